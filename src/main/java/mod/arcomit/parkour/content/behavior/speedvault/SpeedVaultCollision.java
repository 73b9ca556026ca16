/*
 * Tests whether the obstacle on one side can be vaulted: it finds the highest collision top inside
 * a sensor box of reach 1.0 and height limit 0.85, falling back to a dynamic collision source when
 * no block part touches it, then requires that top to sit within the box with room above for the
 * player.
 */
package mod.arcomit.parkour.content.behavior.speedvault;

import mod.arcomit.parkour.compat.CollisionGeometry;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.utils.BlockCollisions;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class SpeedVaultCollision {
    private static final double REACH = 1.0;
    private static final double MAX_HEIGHT = 0.85;

    private SpeedVaultCollision() {}

    public static boolean hasValidVaultPoint(Player player, Direction side) {
        var tag = ParkourTags.Blocks.COMMON_IGNORED_BLOCKS;
        var sensor = BlockCollisions.buildBox(player, side, 0.0, MAX_HEIGHT, REACH);
        double top = Double.NEGATIVE_INFINITY;
        var blocks = new FilteredBlockCollisions<>(player.level(), player, sensor, false, tag, (pos, shape) -> shape);
        while (blocks.hasNext()) {
            for (var part : blocks.next().toAabbs()) {
                // A shape can hold several boxes; only parts that overlap the sensor raise top, so
                // a part beside the box is ignored.
                if (part.intersects(sensor)) top = Math.max(top, part.maxY);
            }
        }
        if (top == Double.NEGATIVE_INFINITY) {
            var hit = DynamicCollisions.findSensorCollision(player.level(), player, sensor, tag);
            if (hit == null) return false;
            top = CollisionGeometry.transformBounds(hit.localBox(), hit.source()::toWorld).maxY;
        }
        // 障碍物要低于检测盒顶部，且顶上放得下玩家的碰撞箱。
        if (top > sensor.maxY) return false;
        // The room box spans the sensor's footprint from the obstacle top up by the player's
        // height, e.g. top 0.5 and height 1.8 give 0.5 to 2.3, and the 0.001 shrink keeps the
        // surface itself from counting as a collision.
        var room = new AABB(sensor.minX, top, sensor.minZ, sensor.maxX, top + player.getBbHeight(), sensor.maxZ)
                .deflate(1.0e-3);
        return !BlockCollisions.hasCollision(player, room, tag);
    }
}
