/*
 * Tests parkour movement against Sable sub-levels in a game host. It covers grabbing a bar and
 * climbing a pole on turned sub-levels, stepping up with and without headroom, being carried,
 * sliding along a wall past a seam, choosing the nearer wall, and sky light inside a plot. world
 * builds the same sub-level on both the server level and the client level.
 */
package mod.arcomit.parkour.compat.sable;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import host.GameHost;
import java.util.ArrayList;
import java.util.List;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.compat.DynamicSurfaceFacing;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SableCompatTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();
    GameHost host;
    /**
     * Collects both copies of every sub-level made, so the carry test can move the server and
     * client copies together.
     */
    final List<SubLevel> subs = new ArrayList<>();

    /**
     * Each level gets a sub-level in plot plotX, posed at `at` and turned by yaw about the centre
     * of the plot's first cell. Cells are written in plot coordinates offset by plotX * 64. The
     * client sub-level is built last and is the one returned.
     */
    SubLevel world(Vec3 spawn, int plotX, Vec3 at, double yaw, BlockState state, BlockPos... cells) {
        host = GameHost.start(spawn);
        host.fill(new BlockPos(-6, 0, -6), new BlockPos(8, 0, 6), STONE);
        SubLevel sub = null;
        for (var level : List.of(host.serverLevel, host.clientLevel)) {
            var pose = new Pose3d();
            pose.position().set(at.x, at.y, at.z);
            pose.orientation().rotateY(Math.toRadians(yaw));
            pose.rotationPoint().set(plotX * 64 + 0.5, 0, 0.5);
            sub = SubLevelContainer.getOrCreateContainer(level).allocateNewSubLevel(plotX, 0, pose);
            subs.add(sub);
            for (var cell : cells) sub.setBlock(cell.offset(plotX * 64, 0, 0), state);
        }
        return sub;
    }

    @Test
    void grabsBarOnTurnedSubLevel() {
        var sub = world(new Vec3(2.5, 1, -1.232), 10, new Vec3(3.5, 3, 0.5), 30,
                ParkourBlocks.HORIZONTAL_BAR.get().defaultBlockState(), BlockPos.ZERO);
        var keys = host.minecraft.options;
        host.look(-30, 0);
        host.press(keys.keyUp).press(keys.keyJump).tick(12);
        assertEquals(sub.getUniqueId(), BarSwingData.get(host.player).source.identity());
    }

    @Test
    void sprintClimbsPoleOnSubLevel() {
        world(new Vec3(-2.275, 1, 0.89), 12, new Vec3(-2.5, 1, 0.5), 30, Blocks.OAK_FENCE.defaultBlockState(),
                BlockPos.ZERO, new BlockPos(0, 1, 0), new BlockPos(0, 2, 0));
        host.press(host.minecraft.options.keySprint).press(host.minecraft.options.keyJump).tick(6);
        assertNotNull(DynamicCollisions.findClimbablePole(host.player));
        assertTrue(DynamicCollisions.findUpwardClimbBoostFactor(host.player) > 0);
        assertTrue(host.player.getDeltaMovement().y > 0.25);
    }

    double sprintOrWalkAtStep(boolean sprint, BlockPos... above) {
        // Builds a four-block row along z whose first block lands at world z 3 to 4, one block
        // higher than the floor the player stands on. Extra cells in `above` can take away
        // headroom.
        var cells = new ArrayList<>(List.of(BlockPos.ZERO, new BlockPos(0, 0, 1), new BlockPos(0, 0, 2), new BlockPos(0, 0, 3)));
        cells.addAll(List.of(above));
        world(new Vec3(0.5, 1, 0.5), 14, new Vec3(0.5, 1, 3.5), 0, STONE, cells.toArray(BlockPos[]::new));
        host.press(host.minecraft.options.keyUp);
        if (sprint) host.press(host.minecraft.options.keySprint);
        host.tick(15);
        return host.player.getY();
    }

    @Test
    void sprintStepsOntoSubLevelWithRoomWalkingStopsAtItsFace() {
        // Walking stays at y 1 and stops at z 2.7, which is the step face at 3 minus the 0.3 half
        // width. Sprinting climbs to 2, unless a block at plot (0, 2, 0) takes away the headroom.
        assertEquals(1, sprintOrWalkAtStep(false), 1e-6);
        assertEquals(2.7, host.player.getZ(), 0.01);
        assertEquals(2, sprintOrWalkAtStep(true), 1e-6);
        assertEquals(1, sprintOrWalkAtStep(true, new BlockPos(0, 2, 0)), 1e-6);
    }

    @Test
    void standingOnAMovingSubLevelCarriesThePlayer() {
        world(new Vec3(0.5, 2, 0.5), 20, new Vec3(0.5, 1, 0.5), 0, STONE, BlockPos.ZERO);
        host.tick(2);
        for (int i = 0; i < 20; i++) {
            subs.forEach(sub -> sub.logicalPose().position().x += 0.1);
            host.tick();
        }
        // Twenty shifts of 0.1 carry the player from x 0.5 to 2.5, and the server position must
        // match exactly.
        assertEquals(2.5, host.player.getX(), 1e-6);
        assertEquals(host.player.position(), host.serverPlayer.position());
    }

    @Test
    void slidesAlongSubLevelWallPastAStaticSeam() {
        world(new Vec3(1.7005, 1, 2.5), 16, new Vec3(2.501, 1, 0.5), 0, STONE, new BlockPos(0, 0, 1), new BlockPos(0, 0, 2));
        host.setBlock(new BlockPos(2, 1, 3), STONE);
        host.look(0, 0);
        host.press(host.minecraft.options.keyUp).tick(8);
        // The sub-level wall ends at z 3, where a static block continues it. The player must get
        // past z 3 and end at x 1.6985.
        assertTrue(host.player.getZ() > 3);
        assertEquals(1.6985, host.player.getX(), 1e-6);
    }

    @Test
    void runDirectionPicksTheNearerOfAStaticAndASubLevelWall() {
        world(new Vec3(0.62, 1, 0.5), 22, new Vec3(-0.34, 1, 0.5), 0, STONE,
                new BlockPos(0, 0, -1), BlockPos.ZERO, new BlockPos(0, 0, 1), new BlockPos(0, 1, -1), new BlockPos(0, 1, 0), new BlockPos(0, 1, 1));
        host.fill(new BlockPos(1, 1, -1), new BlockPos(1, 2, 1), STONE);
        host.look(0, 0);
        host.tick();
        // The static wall's face at x 1 is 0.08 from the player's east side at 0.92. The sub-level
        // wall (x -0.84 to 0.16) is 0.16 from the west side at 0.32, so EAST wins.
        assertEquals(Direction.EAST, DynamicSurfaceFacing.runDirection(host.player));
    }

    @Test
    void skyLightFollowsEyeIntoSubLevelBlock() {
        world(new Vec3(0.5, 1, 0.5), 18, new Vec3(3.5, 1, 0.5), 0, STONE, BlockPos.ZERO, new BlockPos(0, 3, 0));
        host.player.setPos(18 * 64 + 0.5, 0.5, 0.5);
        // 15 << 20 packs sky light 15 with block light 0.
        assertEquals(15 << 20, host.packedLight(host.player, 1));
        host.setBlock(new BlockPos(18 * 64 + 3, 9, 0), STONE);
        host.player.setPos(18 * 64 + 3.5, 0.5, 0.5);
        // After stone is placed in the plot and the player is moved, the packed light reads 0.
        assertEquals(0, host.packedLight(host.player, 1));
    }
}
