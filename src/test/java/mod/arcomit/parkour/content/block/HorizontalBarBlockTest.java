/*
 * Tests the horizontal bar block on a live host: the axis it takes when placed, how each end's
 * Connection follows the neighbour in that direction, the shape that results, rotation and
 * mirroring, and waterlogging. Each test gets a fresh host with a stone floor and one stone block,
 * which is stopped afterwards. place uses an item against a block face and returns the server
 * state where the new block lands; px turns the shape's overhang past one end into sixteenths of a
 * block.
 */
package mod.arcomit.parkour.content.block;

import static mod.arcomit.parkour.content.block.HorizontalBarBlock.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import java.util.List;
import mod.arcomit.parkour.content.block.HorizontalBarBlock.Connection;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HorizontalBarBlockTest {
    /**
     * STONE is a lone target above the floor; BAR is the cell right above FLOOR, where floor
     * placements land.
     */
    private static final BlockPos STONE = new BlockPos(0, 1, 0), FLOOR = new BlockPos(3, 0, 3), BAR = FLOOR.above();
    private GameHost host;

    @BeforeEach
    void start() {
        host = GameHost.start(new Vec3(0.5, 1, 6.5));
        host.fill(new BlockPos(-5, 0, -5), new BlockPos(5, 0, 8), Blocks.STONE.defaultBlockState());
        host.setBlock(STONE, Blocks.STONE.defaultBlockState());
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private BlockState place(Item item, BlockPos against, Direction face) {
        host.useItem(item, against, face);
        return at(against.relative(face));
    }

    private BlockState at(BlockPos pos) {
        return host.serverLevel.getBlockState(pos);
    }

    private static Item bar() {
        return ParkourBlocks.HORIZONTAL_BAR.get().asItem();
    }

    private static double px(BlockState state, Direction end) {
        var shape = state.getShape(null, BlockPos.ZERO);
        // On a positive end the overhang is how far the shape's max passes 1, on a negative end
        // how far its min drops below 0; a max of 1.375 gives 6 pixels.
        return (end.getAxisDirection() == AxisDirection.POSITIVE ? shape.max(end.getAxis()) - 1 : 0 - shape.min(end.getAxis())) * 16;
    }

    @Test
    void twoBarsAndAFenceConnect() {
        // The first bar lands at x 1 against the stone, the second at x 2 against the first, and
        // the fence at x 3.
        place(bar(), STONE, EAST);
        place(bar(), STONE.east(), EAST);
        place(new BlockItem(Blocks.OAK_FENCE, new Item.Properties()), STONE.east(2), EAST);
        BlockState first = at(STONE.east()), second = at(STONE.east(2));
        assertEquals(List.of(Axis.X, Connection.FULL, Connection.BAR, false),
            List.of(first.getValue(AXIS), first.getValue(NEGATIVE), first.getValue(POSITIVE), first.getValue(WATERLOGGED)));
        assertEquals(List.of(Connection.BAR, Connection.FENCE), List.of(second.getValue(NEGATIVE), second.getValue(POSITIVE)));
        // The second bar reaches 6 pixels into the fence block, and the client holds the identical
        // state.
        assertEquals(6, px(second, EAST), 1e-9);
        assertEquals(second, host.clientLevel.getBlockState(STONE.east(2)));
    }

    @Test
    void floorPlacementTakesTheAxisClockwiseOfTheLook() {
        // Looking at yaw 180 gives an X bar, yaw 270 a Z bar.
        host.look(180, 0).tick();
        assertEquals(Axis.X, place(bar(), FLOOR, UP).getValue(AXIS));
        host.removeBlock(BAR);
        host.look(270, 0).tick();
        assertEquals(Axis.Z, place(bar(), FLOOR, UP).getValue(AXIS));
    }

    @Test
    void endsFollowNeighboursByTheirGap() {
        place(bar(), FLOOR, UP);
        // Stone to the north is beside an X bar, not at its ends, so the negative end stays open.
        host.setBlock(BAR.north(), Blocks.STONE.defaultBlockState());
        assertEquals(Connection.OPEN, at(BAR).getValue(NEGATIVE));
        BlockState wall = Blocks.COBBLESTONE_WALL.defaultBlockState();
        host.setBlock(BAR.west(2), wall);
        // A Z-axis bar next to the west end counts as OPEN, since it does not run along the same
        // axis.
        var cases = List.of(Blocks.OAK_FENCE.defaultBlockState(), wall, Blocks.GLASS_PANE.defaultBlockState(),
            at(BAR).setValue(AXIS, Axis.Z), Blocks.STONE.defaultBlockState());
        var expected = List.of(Connection.FENCE, Connection.WALL, Connection.PANE, Connection.OPEN, Connection.FULL);
        for (int i = 0; i < cases.size(); i++) {
            host.setBlock(BAR.west(), cases.get(i));
            assertWestEnd(expected.get(i));
        }
        host.removeBlock(BAR.west(2));
        // Walls north and south of the west neighbour, with nothing past it, turn that wall into a
        // side connection.
        host.fill(BAR.west().north(), BAR.west().south(), wall);
        assertWestEnd(Connection.WALL_SIDE);
        host.removeBlock(BAR.west());
        assertEquals(Connection.OPEN, at(BAR).getValue(NEGATIVE));
    }

    private void assertWestEnd(Connection expected) {
        assertEquals(expected, at(BAR).getValue(NEGATIVE), at(BAR.west()).toString());
        // Each Connection's extension must equal the shape's pixel overhang at that end.
        assertEquals(expected.extension, px(at(BAR), WEST), 1e-9);
    }

    @Test
    void collarsOnlyAtNonBarEndsAlongTheAxis() {
        BlockState open = ParkourBlocks.HORIZONTAL_BAR.get().defaultBlockState().setValue(AXIS, Axis.Z);
        BlockState bars = open.setValue(NEGATIVE, Connection.BAR).setValue(POSITIVE, Connection.BAR);
        // With open ends along Z the shape starts 6 pixels up with no overhang; with bars at both
        // ends the bottom is at 7 pixels, so the lower part belongs only to non-bar ends.
        assertEquals(List.of(6.0, 0.0, 0.0), List.of(open.getShape(null, BAR).min(Axis.Y) * 16, px(open, NORTH), px(open, SOUTH)));
        assertEquals(7.0, bars.getShape(null, BAR).min(Axis.Y) * 16, 1e-9);
    }

    @Test
    void rotateAndMirrorSwapEndsWhenThePositiveEndTurnsNegative() {
        // x has a full connection on its west end.
        BlockState x = ParkourBlocks.HORIZONTAL_BAR.get().defaultBlockState().setValue(NEGATIVE, Connection.FULL);
        BlockState z = x.setValue(AXIS, Axis.Z), zSwapped = z.setValue(NEGATIVE, Connection.OPEN).setValue(POSITIVE, Connection.FULL);
        // Clockwise 90 turns west into north, still the negative end, so NEGATIVE stays FULL;
        // counterclockwise turns west into south and front-back mirroring turns it into east, so
        // the ends swap; left-right mirroring leaves an X bar as is but swaps the ends of a Z bar.
        assertEquals(List.of(z, zSwapped, zSwapped.setValue(AXIS, Axis.X), x, zSwapped),
            List.of(x.rotate(Rotation.CLOCKWISE_90), x.rotate(Rotation.COUNTERCLOCKWISE_90), x.mirror(Mirror.FRONT_BACK),
                x.mirror(Mirror.LEFT_RIGHT), z.mirror(Mirror.LEFT_RIGHT)));
    }

    @Test
    void barPlacedInWaterIsWaterloggedAndSchedulesWater() {
        host.setBlock(BAR, Blocks.WATER.defaultBlockState());
        assertTrue(place(bar(), FLOOR, UP).getValue(WATERLOGGED));
        // The placed bar keeps the water, and a later neighbour update must still schedule a water
        // tick at its position.
        assertEquals(Fluids.WATER, host.serverLevel.getFluidState(BAR).getType());
        host.setBlock(BAR.east(), Blocks.STONE.defaultBlockState());
        assertEquals(Connection.FULL, at(BAR).getValue(POSITIVE));
        assertTrue(host.serverLevel.scheduledTicks.stream().anyMatch(t -> t.pos().equals(BAR) && t.fluid() == Fluids.WATER));
    }
}
