/*
 * Tests the parkour state machine end to end in a GameHost. The local player is run into a
 * horizontal bar until it enters BarSwingState, and on every tick the server player must hold the
 * very same state object. Other tests check three further cases: leaving a state when its bar is
 * removed happens on both sides; a transition sent by another player reaches the client copy kept
 * for that player and a player who joins later; and turning parkour off in the client config
 * reaches the server. The client config flag is static, so the test that clears it restores it in
 * finally.
 */
package mod.arcomit.parkour.core.statemachine;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingState;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.network.StateChangeS2CPayload;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import mod.arcomit.parkour.utils.ParkourChecks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ParkourStateMachineTest {
    private static Object state(Player player) {
        // assertSame in grab() compares these objects by identity, so client and server must hold
        // the same state instance, not just equal ones.
        return ParkourContext.get(player).state().getState();
    }

    // Runs and jumps at a bar until the local player grabs it; the server must follow in the same tick.
    private static GameHost grab() {
        var host = GameHost.start(new Vec3(2.5, 1.0, -1.5));
        host.fill(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6), Blocks.STONE.defaultBlockState());
        // A stone column at x 3, z 0 rises to y 3. Using the bar on its west face puts the bar at
        // (2,3,0), the block invalidStateIsLeft later removes.
        host.fill(new BlockPos(3, 1, 0), new BlockPos(3, 3, 0), Blocks.STONE.defaultBlockState());
        host.useItem(ParkourBlocks.HORIZONTAL_BAR.get().asItem(), new BlockPos(3, 3, 0), Direction.WEST);
        // The player starts at x 2.5, in line with the bar and 1.5 blocks short of it along z, and
        // runs forward with jump held.
        host.press(host.minecraft.options.keyUp).press(host.minecraft.options.keyJump);
        // The loop runs for at most 30 ticks and stops once the client is in BarSwingState. If the
        // grab never happens it still returns, and the callers' assertions fail.
        for (int i = 0; i < 30 && !(state(host.player) instanceof BarSwingState); i++) {
            host.tick();
            assertSame(state(host.player), state(host.serverPlayer));
        }
        // Keys are released before returning, so the callers' later ticks run without movement
        // input.
        host.release(host.minecraft.options.keyJump).release(host.minecraft.options.keyUp);
        return host;
    }

    @Test
    void entryFromDefaultTakesStateDimensionsAndTickCountOnBothSides() {
        var host = grab();
        assertInstanceOf(BarSwingState.class, state(host.player));
        // The client's box height and the server's eye height both come from BarSwingState, so
        // each side must have switched dimensions along with the state.
        assertEquals(1.35F, host.player.getBbHeight(), 1e-4);
        assertEquals(1.17F, host.serverPlayer.getEyeHeight(), 1e-4);
        assertEquals(ParkourContext.get(host.player).state().getTicksInState(),
                ParkourContext.get(host.serverPlayer).state().getTicksInState());
    }

    @Test
    void invalidStateIsLeft() {
        var host = grab();
        // Removing the bar at (2,3,0) must send both sides back to DefaultState within one tick.
        host.removeBlock(new BlockPos(2, 3, 0)).tick();
        assertInstanceOf(DefaultState.class, state(host.player));
        assertInstanceOf(DefaultState.class, state(host.serverPlayer));
    }

    @Test
    void trackersAreToldOfAnotherPlayersStates() {
        var host = GameHost.start(new Vec3(0.5, 1.0, 0.5));
        var other = host.addPlayer("Other", new Vec3(3.5, 1.0, 3.5));
        host.tick();
        // The transition is sent as if from Other, and its client copy is checked with no tick in
        // between.
        host.send(other, new StateTransitionC2SPayload(ParkourStates.id(ParkourStates.BAR_SWING.get())));
        assertInstanceOf(BarSwingState.class, state(host.clientCopy(other)));
        // Late joins after Other is already swinging and must be sent Other's current state within
        // its first tick.
        var late = host.addPlayer("Late", new Vec3(-3.5, 1.0, 0.5));
        host.tick();
        assertTrue(late.connection.received.contains(new StateChangeS2CPayload(other.getId(), ParkourStates.id(ParkourStates.BAR_SWING.get()))));
        host.send(other, new StateTransitionC2SPayload(ParkourStates.id(ParkourStates.DEFAULT.get())));
        assertInstanceOf(DefaultState.class, state(host.clientCopy(other)));
    }

    @Test
    void enableSwitchReachesTheServer() {
        var host = GameHost.start(new Vec3(0.5, 1.0, 0.5));
        try {
            host.tick();
            assertTrue(ParkourContext.get(host.serverPlayer).state().isParkourEnabled());
            // Only the client-side flag is cleared, yet after one tick the server's context must
            // also be in a vanilla state.
            ClientParkourConfig.enableParkour = false;
            host.tick();
            assertTrue(ParkourChecks.isVanillaState(ParkourContext.get(host.serverPlayer)));
            assertTrue(ParkourChecks.isVanillaState(ParkourContext.get(host.player)));
        } finally {
            ClientParkourConfig.enableParkour = true;
        }
    }
}
