/*
 * Performs a jump off a nearby entity while airborne, using one method that both the client
 * handler and the server payload call. It returns true only after changing motion and jump
 * bookkeeping.
 */
package mod.arcomit.parkour.content.action.entityjump;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupport;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class EntityJumpAction {
    public static boolean execute(Player player) {
        var context = ParkourContext.get(player);
        var jumpData = context.jump();
        // Once set below, the used flag blocks further entity jumps until other code clears it.
        if (!ParkourConfig.enableEntityJump || !player.isAlive() || player.onGround()
            || jumpData.isEntityJumpUsed() || !(context.state().getState() instanceof DefaultState)
            || !EntitySupport.isParkourEnabled(player) || !ParkourChecks.canPerformBehavior(player)
            || player.onClimbable() || player.isInWater() || player.isInLava()
            || player.isCrouching() || ParkourProxies.INPUT_PROXY.getShiftKeyDown(player)) return false;
        // On the client, skip the tick in which a jump was just performed.
        if (player.isLocalPlayer() && jumpData.getTicksSinceLastJump() == 0) return false;
        if (!EntitySupport.hasJumpContact(player, ParkourConfig.entityJumpReach)) return false;

        // The upward velocity becomes the larger of the current one and the jump strength, e.g. y
        // 0.6 with strength 0.42 stays 0.6, so an existing climb is never slowed.
        var jumpStrength = player.getAttributeValue(Attributes.JUMP_STRENGTH) + player.getJumpBoostPower();
        if (jumpStrength <= 0) return false;

        var motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, Math.max(motion.y, jumpStrength), motion.z);
        player.setOnGround(false);
        player.hasImpulse = true;
        player.resetFallDistance();
        // This closes the speed-vault window and records a fresh jump at tick zero.
        jumpData.setEntityJumpUsed(true);
        jumpData.setSpeedVaultJumpWindow(0);
        jumpData.setJumped(true);
        jumpData.setTicksSinceLastJump(0);
        return true;
    }
}
