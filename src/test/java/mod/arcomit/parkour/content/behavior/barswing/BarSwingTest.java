/*
 * Builds the shared bar swing fixture and tests grabbing, pumping, braking, release, collision,
 * grip limits, cooldown, tracking and the disable switch. world sets up the bar and player, swing
 * goes on from there until the player hangs, and other test classes import these helpers
 * statically. BarSwingData.get returns per-player swing data, and several tests compare the client
 * player's copy with the server player's to check that both sides agree.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.content.behavior.barswing.network.SyncBarSwingS2CPayload;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

public class BarSwingTest {
    // Bar along X at (2,3,0), anchor (2.5,3.5,0.5); the player runs and jumps at it from the south.
    public static GameHost world() {
        // Starts on the floor top 1.5 blocks south of z 0, and look(0, 0) faces positive z toward
        // the bar.
        var h = GameHost.start(new Vec3(2.5, 1, -1.5));
        h.fill(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6), Blocks.STONE.defaultBlockState());
        // The stone column gives the bar item a west face at y 3 to be placed against.
        h.fill(new BlockPos(3, 1, 0), new BlockPos(3, 3, 0), Blocks.STONE.defaultBlockState());
        h.useItem(ParkourBlocks.HORIZONTAL_BAR.get().asItem(), new BlockPos(3, 3, 0), Direction.WEST);
        h.look(0, 0);
        return h;
    }

    public static GameHost swing() {
        var h = world();
        var o = h.minecraft.options;
        h.press(o.keyUp).press(o.keyJump);
        // Ticks at most 20 times and stops once the client reports swinging; keys are then
        // released so callers start from a free, unpumped swing.
        for (int i = 0; i < 20 && !swinging(h.player); i++) h.tick();
        h.release(o.keyJump).release(o.keyUp);
        return h;
    }

    public static boolean swinging(Player p) {
        // Reads the state machine of whichever player is passed, so the same check serves client,
        // server and tracked copies.
        return ParkourContext.get(p).state().getState() instanceof BarSwingState;
    }

    static double amplitude(GameHost h, int ticks) {
        double max = 0;
        for (int i = 0; i < ticks; i++) {
            h.tick();
            // Keeps the largest absolute swing angle seen over the ticks as a measure of
            // amplitude.
            max = Math.max(max, Math.abs(BarSwingData.get(h.player).angle));
        }
        return max;
    }

    @Test
    void grabPumpBrakeRelease() {
        var h = swing();
        var o = h.minecraft.options;
        var d = BarSwingData.get(h.player);
        assertTrue(swinging(h.player) && swinging(h.serverPlayer));
        // The player hangs 2.2 blocks from the anchor.
        assertEquals(2.2, h.player.position().distanceTo(d.anchor), 0.01);
        double a1 = amplitude(h, 30), a2 = amplitude(h, 30);
        // Left alone the swing decays, but by less than 15 percent over 30 ticks.
        assertTrue(a2 < a1 && a2 > 0.85 * a1);
        h.press(o.keyUp);
        assertTrue(amplitude(h, 60) > a2 + 0.2);
        // d is the client's data object read before these ticks; its angle must still match the
        // server's after pumping.
        assertEquals(d.angle, BarSwingData.get(h.serverPlayer).angle, 1e-6);
        // Braking with back for 40 ticks leaves almost no amplitude; forward is then held for 30
        // ticks to build speed for the release.
        h.release(o.keyUp).press(o.keyDown).tick(40);
        assertTrue(amplitude(h, 20) < 0.1);
        h.release(o.keyDown).press(o.keyUp);
        h.tick(30);
        h.release(o.keyUp).press(o.keyShift).tick();
        // v is the swing velocity after one tick with sneak held; on the next tick the player
        // leaves the bar and moves exactly by v, so the release keeps the swing's momentum.
        var v = d.velocity;
        var before = h.player.position();
        h.tick();
        assertFalse(swinging(h.player) || swinging(h.serverPlayer));
        assertTrue(h.player.position().subtract(before).distanceTo(v) < 1e-6 && v.length() > 0.1);
    }

    @Test
    void wallStopsTheSwing() {
        var h = world();
        // A two-block-high wall at z 2 lies in the swing path.
        h.fill(new BlockPos(1, 1, 2), new BlockPos(4, 2, 2), Blocks.STONE.defaultBlockState());
        var o = h.minecraft.options;
        h.press(o.keyUp).press(o.keyJump).tick(12);
        double maxZ = 0;
        for (int i = 0; i < 80; i++, h.tick()) maxZ = Math.max(maxZ, h.player.getZ());
        // The furthest z reached is 1.7, the wall face at z 2 minus the player's 0.3 half-width,
        // and the player is still hanging.
        assertEquals(1.7, maxZ, 1e-3);
        assertTrue(swinging(h.player));
    }

    @Test
    void hangingOverTheVoidIsNotKickedForFlying() {
        var h = swing();
        // Removing the floor and braking for 140 ticks checks that a long hang over empty space
        // does not get the player kicked by the server.
        h.fill(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6), Blocks.AIR.defaultBlockState());
        h.press(h.minecraft.options.keyDown).tick(140);
        assertTrue(swinging(h.serverPlayer) && !h.kicked());
    }

    @Test
    void gripSearchLimits() {
        var h = world();
        // Each pair brackets one grip limit: distance in z, height, distance past the bar's west
        // end in x, and yaw, where 60 degrees still grips and 75 does not.
        assertTrue(grip(h, 2.5, 1.6, 1.45, 0) && !grip(h, 2.5, 1.6, 1.55, 0));
        assertTrue(grip(h, 2.5, 1.75, 1.4, 0) && !grip(h, 2.5, 1.85, 1.4, 0));
        assertTrue(grip(h, 1.7, 1.3, 0.5, 0) && !grip(h, 1.63, 1.3, 0.5, 0));
        assertTrue(grip(h, 2.5, 1.3, 0.5, 60) && !grip(h, 2.5, 1.3, 0.5, 75));
    }

    private static boolean grip(GameHost h, double x, double y, double z, float yaw) {
        h.player.moveTo(x, y, z, yaw, 0);
        return BarSwingCollision.findGrip(h.player) != null;
    }

    @Test
    void releaseCooldown() {
        var h = world();
        var p = h.player;
        var state = ParkourStates.BAR_SWING.get();
        var context = ParkourContext.get(p);
        // This position grips the bar, so canEnter is true before the exit.
        p.moveTo(2.5, 1.44, -0.26, 0, 0);
        assertTrue(state.canEnter(p, context));
        state.onSimulationExit(p, context);
        // After the exit, nine ticks are not enough to re-enter; the tenth tick allows it.
        p.tickCount += 9;
        assertFalse(state.canEnter(p, context));
        p.tickCount++;
        assertTrue(state.canEnter(p, context));
    }

    @Test
    void trackerSeesOtherPlayersSwing() {
        var h = world();
        var other = h.addPlayer("Other", new Vec3(2.5, 1, -3));
        h.tick();
        // Puts the second player at the grip position and sends the transition as that player
        // would.
        other.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(2.5, 1.44, -0.26, 0, 0, false));
        h.send(other, new StateTransitionC2SPayload(ParkourStates.id(ParkourStates.BAR_SWING.get())));
        // The watching player's connection must receive a swing sync payload, and its client copy
        // of the other player must show the same anchor.
        assertTrue(h.serverPlayer.connection.received.stream().anyMatch(SyncBarSwingS2CPayload.class::isInstance));
        Player copy = h.clientCopy(other);
        assertTrue(swinging(copy));
        assertEquals(BarSwingData.get(other).anchor, BarSwingData.get(copy).anchor);
    }

    @Test
    void disabledBarSwingNeverGrabs() {
        ParkourConfig.enableBarSwing = false;
        try {
            var h = world();
            h.press(h.minecraft.options.keyUp).press(h.minecraft.options.keyJump);
            // Checks and then ticks, 30 times, with forward and jump held.
            for (int i = 0; i < 30; i++, h.tick()) assertFalse(swinging(h.player));
        } finally {
            ParkourConfig.enableBarSwing = true;
        }
    }
}
