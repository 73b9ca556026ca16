/*
 * Carries a standing player along with the entity under them, one tick at a time. afterTravel
 * records the supporting entity, its top-face centre and the player's position. On the next tick,
 * beforeTravel compares the entity's new top-face centre with that anchor and moves the player by
 * the difference. beforeTravel must run before afterTravel within a tick, because afterTravel
 * overwrites the state that beforeTravel reads.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport;

import mod.arcomit.parkour.compat.DynamicCollisions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 以实体顶面中心作为每 tick 的参考点, 把支撑实体的位移同步给站在其上的玩家.
 *
 * <p>支撑实体与锚点只在 afterTravel 中记录; beforeTravel 无论是否补偿都会清除上一 tick 的支撑状态.
 */
public class EntitySupportMotion {
    // 上一 tick 结束时识别到的支撑实体
    private Entity support;
    // 上一 tick 结束时支撑实体的顶面中心
    private Vec3 anchor;
    // 上一 tick 结束时的玩家位置
    private Vec3 playerAnchor;

    /**
     * 补偿支撑实体的移动, 移动后仍有支撑时把 onGround 置为真.
     *
     * @param player 本地玩家
     */
    public void beforeTravel(Player player) {
        if (!player.isLocalPlayer()) {
            return;
        }
        if (support == null || !EntitySupport.isEnabled(player) || !EntitySupport.canSupport(player, support)) {
            support = null;
            return;
        }
        // 只接管未上升且站在地面上的玩家.
        if (player.getDeltaMovement().y > 0.0 || !player.onGround()) {
            support = null;
            return;
        }
        // 玩家自上一 tick 起移动过远时不做补偿.
        if (player.position().distanceToSqr(playerAnchor) > 4.0) {
            support = null;
            return;
        }

        Vec3 next = topCenter(support);
        Vec3 motion = next.subtract(anchor);
        // Support is cleared before the checks below, so an early return still leaves no stale
        // support; afterTravel detects it again afresh.
        support = null;
        // 过大的位移视为瞬移, 不做补偿.
        if (motion.lengthSqr() > 4.0) {
            return;
        }
        // A delta shorter than 1e-7 counts as no movement, so no move call is made.
        if (motion.lengthSqr() < 1.0E-14) {
            return;
        }

        DynamicCollisions.move(player, MoverType.SELF, motion);
        // 移动后重查支撑, 仍有支撑则保持站立状态.
        if (EntitySupport.findSupport(player) != null) {
            player.setOnGround(true);
        }
    }

    /**
     * 重新识别支撑实体并推进锚点.
     *
     * @param player 本地玩家
     */
    public void afterTravel(Player player) {
        if (!player.isLocalPlayer()) {
            return;
        }
        // A player who is rising or in the air gets null, which also nulls the anchor below.
        support = player.onGround() && player.getDeltaMovement().y <= 0.0
            ? EntitySupport.findSupport(player)
            : null;
        anchor = support == null ? null : topCenter(support);
        // Recorded every tick, even with no support, so the distance check always compares against
        // the previous tick.
        playerAnchor = player.position();
    }

    /**
     * 实体碰撞箱的顶面中心点.
     */
    private static Vec3 topCenter(Entity entity) {
        AABB box = entity.getBoundingBox();
        // For a box from (0,0,0) to (1,2,1) this gives (0.5, 2, 0.5).
        return new Vec3((box.minX + box.maxX) * 0.5, box.maxY, (box.minZ + box.maxZ) * 0.5);
    }
}
