/*
 * Tests the mod's changes to vanilla movement: safe fall height, step height while sprinting,
 * climb speed with its ramp, slowdown at the top, braking and fast descent, climbing fence
 * columns, and the upward boost factor near a column's top. Every config flag touched is static
 * and shared, so restore resets the values these tests change after each test. Helpers build a
 * fresh host on each call, which lets one test compare several settings in turn.
 */
package mod.arcomit.parkour.content.mechanic;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import java.util.function.Predicate;
import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.mechanic.climb.ClimbableEdge;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MechanicsTest {
    @AfterEach
    void restore() {
        ClientParkourConfig.enableParkour = true;
        ParkourConfig.enableSafeFallHeightIncrease = ParkourConfig.enableStepHeightIncrease = true;
        ParkourConfig.canClimbMoreBlocks = ParkourConfig.enableClimbAccelerationOverTime = true;
        ParkourConfig.upClimbSpeedMultiplier = 2;
    }

    private static GameHost world(double y, BlockPos from, BlockPos to, net.minecraft.world.level.block.state.BlockState state) {
        var host = GameHost.start(new Vec3(0.5, y, 0.5));
        // The floor runs to z 9 so columns and ledges ahead of the player at z 1 to 6 sit on
        // stone.
        host.fill(new BlockPos(-3, 0, -3), new BlockPos(3, 0, 9), Blocks.STONE.defaultBlockState());
        host.fill(from, to, state);
        return host;
    }

    private static GameHost ladder(double y) {
        // Ladders at z 0 hang on a ten-block stone column at z 1; the player starts in the ladder
        // cell with forward and sprint held.
        var host = world(y, new BlockPos(0, 1, 1), new BlockPos(0, 10, 1), Blocks.STONE.defaultBlockState());
        host.fill(new BlockPos(0, 1, 0), new BlockPos(0, 10, 0), Blocks.LADDER.defaultBlockState());
        host.press(host.minecraft.options.keyUp).press(host.minecraft.options.keySprint);
        return host;
    }

    private static double climbSpeed(GameHost host) {
        // Undoes the 0.08 gravity and 0.98 drag applied after the climb velocity is set, giving
        // the speed the climb logic chose; a stored 0.2156 maps back to 0.3.
        return host.player.getDeltaMovement().y / 0.98 + 0.08;
    }

    private static float fallDamage() {
        // Falls from y 7 onto the floor top at y 1, six blocks, and reports health lost after 40
        // ticks.
        var host = world(7, BlockPos.ZERO, BlockPos.ZERO, Blocks.STONE.defaultBlockState());
        host.tick(40);
        return 20 - host.serverPlayer.getHealth();
    }

    private static double stepOntoLedge(boolean sprint, double stepHeight) {
        // Stone from z 3 to 6 forms a one-block ledge ahead of the player.
        var host = world(1, new BlockPos(0, 1, 3), new BlockPos(0, 1, 6), Blocks.STONE.defaultBlockState());
        host.press(host.minecraft.options.keyUp);
        if (sprint) host.press(host.minecraft.options.keySprint);
        host.tick(15);
        assertEquals(stepHeight, host.player.getAttributeValue(Attributes.STEP_HEIGHT), 1e-6);
        return host.player.getY();
    }

    @Test
    void sixBlockFallCostsOneHealthWithSafeFallHeightElseThree() {
        // Vanilla charges fall distance minus three, so six blocks cost three; losing only one
        // means parkour raised the safe height.
        assertEquals(1, fallDamage());
        ClientParkourConfig.enableParkour = false;
        assertEquals(3, fallDamage());
        ClientParkourConfig.enableParkour = true;
        ParkourConfig.enableSafeFallHeightIncrease = false;
        assertEquals(3, fallDamage());
    }

    @Test
    void sprintStepsOntoBlockWalkingDoesNot() {
        // Sprinting gives step height 1.0, so the player ends on the ledge at y 2; walking keeps
        // vanilla 0.6 and stays at y 1.
        assertEquals(2, stepOntoLedge(true, 1.0), 1e-6);
        assertEquals(1, stepOntoLedge(false, 0.6), 1e-6);
        ParkourConfig.enableStepHeightIncrease = false;
        assertEquals(1, stepOntoLedge(true, 0.6), 1e-6);
    }

    @Test
    void sprintClimbRampsUpSlowsAtTopBrakesAndDescendsFast() {
        var host = ladder(1);
        host.tick(4);
        // Speed ramps from 0.3 after four ticks to 0.4 after eight.
        assertEquals(0.3, climbSpeed(host), 1e-6);
        host.tick(4);
        assertEquals(0.4, climbSpeed(host), 1e-6);
        while (host.player.getY() < 10.2) host.tick();
        // Near the column's top at y 11 the climb slows below its starting speed.
        assertTrue(climbSpeed(host) < 0.3);
        var o = host.minecraft.options;
        double y = host.player.getY();
        // Holding sneak brakes the climb to a standstill; releasing everything then descends at
        // 0.3 per tick.
        host.press(o.keyShift).tick(5);
        assertEquals(y, host.player.getY(), 1e-9);
        host.release(o.keyShift).release(o.keyUp).tick(8);
        y = host.player.getY();
        host.tick();
        assertEquals(-0.3, host.player.getY() - y, 1e-6);
    }

    @Test
    void climbSpeedCappedAndWithoutRampWhenAccelerationOffVanillaWhenParkourOff() {
        ParkourConfig.upClimbSpeedMultiplier = 4;
        ParkourConfig.enableClimbAccelerationOverTime = false;
        var host = ladder(1);
        host.tick();
        // With the multiplier at 4 and no ramp the first tick already runs at 0.5, less than four
        // times the vanilla 0.2 seen when parkour is off.
        assertEquals(0.5, climbSpeed(host), 1e-6);
        ClientParkourConfig.enableParkour = false;
        host = ladder(1);
        host.tick();
        assertEquals(0.2, climbSpeed(host), 1e-6);
    }

    @Test
    void fenceColumnClimbableOnlyWithCanClimbMoreBlocks() {
        for (boolean more : new boolean[] {true, false}) {
            ParkourConfig.canClimbMoreBlocks = more;
            var host = world(1, new BlockPos(0, 1, 1), new BlockPos(0, 10, 1), Blocks.OAK_FENCE.defaultBlockState());
            host.press(host.minecraft.options.keyUp).tick(20);
            // Only with canClimbMoreBlocks does walking into the fence column lift the player
            // above y 2 within 20 ticks.
            assertEquals(more, host.player.getY() > 2);
        }
    }

    @Test
    void edgeFactorFadesOverTheLastBlockOfTheColumn() {
        // The column fills x 0 from y 0 to 9, so y 9 is its last block.
        Predicate<BlockPos> column = pos -> pos.getX() == 0 && pos.getY() >= 0 && pos.getY() < 10;
        var top = new BlockPos(0, 9, 0);
        // The factor is 1 in the bottom block, 0.5 at 9.2 inside the top block, and 0 at 9.7 or
        // for a block above the column.
        assertEquals(1, ClimbableEdge.upwardBoostFactor(0, BlockPos.ZERO, column));
        assertEquals(0.5, ClimbableEdge.upwardBoostFactor(9.2, top, column), 1e-9);
        assertEquals(0, ClimbableEdge.upwardBoostFactor(9.7, top, column));
        assertEquals(0, ClimbableEdge.upwardBoostFactor(5, top.above(), column));
        var feet = new Vec3(0.5, 9.2, 0.5);
        // The vector form scales with direction: straight up gives 0.5 at this feet height, a
        // diagonal with vertical part sqrt(0.5) gives the smaller expected value, and a zero
        // vector gives none.
        assertEquals(0.5, ClimbableEdge.upwardBoostFactor(feet, new Vec3(0, 1, 0), column), 1e-9);
        assertEquals((Math.sqrt(0.5) - 0.35) / 0.9, ClimbableEdge.upwardBoostFactor(feet, new Vec3(1, 1, 0).normalize(), column), 1e-9);
        assertEquals(0, ClimbableEdge.upwardBoostFactor(feet, Vec3.ZERO, column));
    }
}
