/*
 * Launches the player off a held bar when the current state is a valid BarSwingState and sneak is
 * not held. The launch velocity comes from BarSwingMath.launch plus any carrier jump motion. It is
 * tested against the held bar before the state machine is reset, then applied to the player along
 * with jump bookkeeping and the jump animation.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourAnimationIds;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.core.statemachine.ParkourStateMachine;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class BarSwingJump {
    private BarSwingJump() {}

    public static boolean execute(Player player) {
        ParkourContext context = ParkourContext.get(player);
        BarSwingData data = BarSwingData.get(player);
        if (!(context.state().getState() instanceof BarSwingState state) || !state.isValid(player, context)
                || player.isShiftKeyDown()) {
            return false;
        }

        // The look direction only decides whether the launch goes forward or backward along the
        // bar frame.
        Vec3 velocity = BarSwingMath.launch(data.forward, data.angle, data.angularVelocity,
                player.getLookAngle(), ParkourConfig.barSwingJumpStrength);
        if (data.source != null) velocity = velocity.add(data.source.jumpMotion(player, player.position()));
        // Computed before the state reset, while data still describes the held bar.
        data.releaseAssist = BarSwingCollision.blocksRelease(player, data, velocity);
        data.releaseMotion = velocity;
        ParkourStateMachine.resetToDefaultState(player, context);
        context.jump().setJumped(true);
        context.jump().setTicksSinceLastJump(0);
        context.jump().setSpeedVaultJumpWindow(0);
        player.setDeltaMovement(velocity);
        // Keeps the upward speed in releaseLift only for a local player whose box would collide
        // when extended by it.
        data.releaseLift = player.isLocalPlayer()
                && !BarSwingCollision.clear(player, player.getBoundingBox().expandTowards(0, velocity.y, 0))
                ? velocity.y : 0;
        data.releaseTick = player.tickCount;
        player.setOnGround(false);
        player.hasImpulse = true;
        ParkourProxies.PLAYER_ANIM_PROXY.playActionAnimation(player, ParkourAnimationIds.BAR_SWING_JUMP);
        return true;
    }
}
