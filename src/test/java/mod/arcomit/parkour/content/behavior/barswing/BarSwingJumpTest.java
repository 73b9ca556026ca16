/*
 * Covers jumping off the horizontal bar, reusing BarSwingTest's world and swing helpers. The
 * client path presses jump and compares the result with BarSwingMath.launch computed from the
 * swing data just before the press. The server path uses a second player whose move and state
 * packets go straight to its connection. Results are checked on both the client player and its
 * server counterpart.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import static mod.arcomit.parkour.content.behavior.barswing.BarSwingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import mod.arcomit.parkour.content.behavior.barswing.network.BarSwingJumpC2SPayload;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BarSwingJumpTest {
    @Test
    void jumpLaunchesOffTheBar() {
        var h = swing();
        var o = h.minecraft.options;
        // Pumping for 15 ticks builds swing speed so the launch vector is clearly non-zero.
        h.press(o.keyUp).tick(15);
        h.release(o.keyUp);
        var d = BarSwingData.get(h.player);
        // The expected launch is computed before the jump, since leaving the bar changes the swing
        // data.
        var launch = BarSwingMath.launch(d.forward, d.angle, d.angularVelocity, h.player.getLookAngle(), 1);
        h.press(o.keyJump);
        for (var p : new net.minecraft.world.entity.player.Player[] {h.player, h.serverPlayer}) {
            assertFalse(swinging(p));
            assertTrue(p.getDeltaMovement().distanceTo(launch) < 1e-6);
            // A zero jump counter on each side shows the launch was recorded as a fresh jump.
            assertEquals(0, ParkourContext.get(p).jump().getTicksSinceLastJump());
        }
    }

    @Test
    void releaseAssistDoesNotSpeedUpAJumpTheBarDidNotBlock() {
        var h = swing();
        var o = h.minecraft.options;
        // Holding back for 80 ticks brakes the swing; releasing it and pressing jump then sets
        // releaseAssist.
        h.press(o.keyDown).tick(80);
        h.release(o.keyDown).press(o.keyJump);
        assertTrue(BarSwingData.get(h.player).releaseAssist);
        double speed = h.player.getDeltaMovement().horizontalDistance();
        // Over 12 ticks horizontal speed may only stay the same or fall, so the assist adds no
        // speed.
        for (int i = 0; i < 12; i++) {
            h.tick();
            assertTrue(h.player.getDeltaMovement().horizontalDistance() <= speed + 1e-6, "tick " + i);
            speed = h.player.getDeltaMovement().horizontalDistance();
        }
    }

    @Test
    void jumpIgnoredWhenSneakingOrNotSwinging() {
        var h = swing();
        var o = h.minecraft.options;
        // Jumping while sneaking keeps the player on the bar on both sides.
        h.press(o.keyShift).press(o.keyJump);
        assertTrue(swinging(h.player) && swinging(h.serverPlayer));
        h = world();
        h.tick();
        // Clearing the server's received-packet log first means only packets caused by the jump
        // press are counted; a player not on a bar sends none.
        h.serverPlayer.connection.received.clear();
        h.press(h.minecraft.options.keyJump);
        assertTrue(h.serverPlayer.connection.received.isEmpty());
    }

    @Test
    void serverLaunchesBackwardWhenLookingBack() {
        var h = world();
        var other = h.addPlayer("Other", new Vec3(2.5, 1, -3));
        h.tick();
        // Moves the second player to a grip position facing yaw 0 and enters the bar state through
        // the state transition payload.
        other.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(2.5, 1.44, -0.26, 0, 0, false));
        h.send(other, new StateTransitionC2SPayload(ParkourStates.id(ParkourStates.BAR_SWING.get())));
        // Turning to yaw 180 faces negative z before the jump payload, so the launch heads that
        // way with an upward part.
        other.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(2.5, 1.44, -0.26, 180, 0, false));
        h.send(other, new BarSwingJumpC2SPayload());
        assertFalse(swinging(other));
        assertTrue(other.getDeltaMovement().z < -0.5 && other.getDeltaMovement().y > 0.5);
    }
}
