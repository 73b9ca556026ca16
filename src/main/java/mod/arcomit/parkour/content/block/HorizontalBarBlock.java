/*
 * Defines a waterloggable bar that lies along the X or Z axis and stretches each end to meet what
 * sits beside it. Placement and neighbor updates both call connection, which classifies the
 * neighbor at each end of the axis into a Connection value. Those two end values and the axis
 * decide the shape, which shape builds and SHAPES caches per state. Rotation and mirroring keep
 * each end tied to the correct neighbor by swapping NEGATIVE and POSITIVE whenever the bar's
 * positive direction is reversed.
 */
package mod.arcomit.parkour.content.block;

import com.mojang.serialization.MapCodec;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HorizontalBarBlock extends Block implements SimpleWaterloggedBlock {
    public static final MapCodec<HorizontalBarBlock> CODEC = simpleCodec(HorizontalBarBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * NEGATIVE describes the end facing the negative direction of AXIS (west or north), POSITIVE
     * the end facing east or south.
     */
    public static final EnumProperty<Connection> NEGATIVE = EnumProperty.create("negative", Connection.class);
    public static final EnumProperty<Connection> POSITIVE = EnumProperty.create("positive", Connection.class);
    /**
     * Lazily filled from getShape and keyed by the full state, so waterlogged and dry states get
     * separate but equal entries; a ConcurrentHashMap lets computeIfAbsent run from concurrent
     * callers without extra locking.
     */
    private static final Map<BlockState, VoxelShape> SHAPES = new ConcurrentHashMap<>();

    public HorizontalBarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(AXIS, Direction.Axis.X)
            .setValue(WATERLOGGED, false)
            .setValue(NEGATIVE, Connection.OPEN)
            .setValue(POSITIVE, Connection.OPEN));
    }

    @Override
    public MapCodec<HorizontalBarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, WATERLOGGED, NEGATIVE, POSITIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Clicking a side face lays the bar along that face's axis; clicking a top or bottom face
        // lays it across the player's view, e.g. facing north gives east, so the X axis.
        Direction.Axis axis = face.getAxis().isHorizontal()
            ? face.getAxis()
            : context.getHorizontalDirection().getClockWise().getAxis();
        // Only a water source matches Fluids.WATER; flowing water has its own fluid type and
        // leaves the bar dry.
        BlockState state = defaultBlockState()
            .setValue(AXIS, axis)
            .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        for (Direction.AxisDirection sign : Direction.AxisDirection.values()) {
            Direction direction = Direction.fromAxisAndDirection(axis, sign);
            state = state.setValue(
                sign == Direction.AxisDirection.POSITIVE ? POSITIVE : NEGATIVE,
                connection(context.getLevel(), context.getClickedPos(), direction)
            );
        }
        return state;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each distinct state builds its shape once; later calls reuse the cached, optimized
        // shape.
        return SHAPES.computeIfAbsent(state, HorizontalBarBlock::shape);
    }

    private static VoxelShape shape(BlockState state) {
        boolean x = state.getValue(AXIS) == Direction.Axis.X;
        // Core rod spans pixels 2 to 14 along the axis with a 2 by 2 cross-section centered at 7
        // to 9.
        VoxelShape result = x ? box(2, 7, 7, 14, 9, 9) : box(7, 7, 2, 9, 9, 14);
        for (boolean positive : new boolean[]{false, true}) {
            Connection end = state.getValue(positive ? POSITIVE : NEGATIVE);
            // The end rod grows outward by the connection's extension: a positive FENCE end runs
            // from 14 to 22, reaching 6 pixels into the neighbor cell, while a negative one runs
            // from -6 to 2.
            double min = positive ? 14 : -end.extension;
            double max = positive ? 16 + end.extension : 2;
            result = Shapes.or(result, x
                ? box(min, 7, 7, max, 9, 9)
                : box(7, 7, min, 9, 9, max));
            if (end != Connection.BAR) {
                // The collar is a 4 by 4 block two pixels long at the rod's tip, e.g. 20 to 22 for
                // a positive FENCE end or 14 to 16 for an OPEN one; BAR ends skip it so joined
                // bars read as one rod.
                double collarMin = positive ? max - 2 : min;
                double collarMax = collarMin + 2;
                result = Shapes.or(result, x
                    ? box(collarMin, 6, 6, collarMax, 10, 10)
                    : box(6, 6, collarMin, 10, 10, collarMax));
            }
        }
        return result.optimize();
    }

    private static Connection connection(BlockGetter level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        BlockState neighbor = level.getBlockState(neighborPos);
        // Only a bar on the same axis joins as BAR; a crossing bar falls through to the
        // sturdy-face test below.
        if (neighbor.getBlock() instanceof HorizontalBarBlock && neighbor.getValue(AXIS) == direction.getAxis()) {
            return Connection.BAR;
        }
        if (!neighbor.is(BlockTags.FENCES) && !neighbor.is(BlockTags.WALLS) && !(neighbor.getBlock() instanceof IronBarsBlock)) {
            // Ordinary blocks give FULL when their facing side is sturdy, otherwise OPEN, as for
            // air.
            return neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite()) ? Connection.FULL : Connection.OPEN;
        }
        // Smallest distance from the shared face to a neighbor box crossing the bar's center line
        double gap = 1;
        Direction.Axis across = direction.getAxis() == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        for (var box : neighbor.getShape(level, neighborPos).toAabbs()) {
            // Only boxes straddling both the center height and the center across the bar would be
            // hit by the rod; the rest are ignored.
            if (box.minY > .5 || box.maxY < .5 || box.min(across) > .5 || box.max(across) < .5) {
                continue;
            }
            // Toward positive, the neighbor's near face is at its local 0, so the gap is the box
            // minimum; toward negative it is 1 minus the maximum. A fence post spanning 6/16 to
            // 10/16 to the east gives 0.375.
            gap = Math.min(gap, direction.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? box.min(direction.getAxis())
                : 1 - box.max(direction.getAxis()));
        }
        // No qualifying box means there is nothing for the rod to reach.
        if (gap >= 1) {
            return Connection.OPEN;
        }
        // The gap in sixteenths picks the connection whose extension matches it: 0.375 rounds to 6
        // and gives FENCE. Any distance not listed falls back to PANE, which extends 7.
        return switch ((int)Math.round(gap * 16)) {
            case 0 -> Connection.FULL;
            case 6 -> Connection.FENCE;
            case 4 -> Connection.WALL;
            case 5 -> Connection.WALL_SIDE;
            default -> Connection.PANE;
        };
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        Direction positive = Direction.fromAxisAndDirection(state.getValue(AXIS), Direction.AxisDirection.POSITIVE);
        Direction rotated = rotation.rotate(positive);
        BlockState result = state.setValue(AXIS, rotated.getAxis());
        // If rotation turns the old positive direction into a negative one, the ends swap:
        // clockwise takes EAST to SOUTH (no swap), counterclockwise takes it to NORTH (swap).
        return rotated.getAxisDirection() == Direction.AxisDirection.NEGATIVE ? swapEnds(result) : result;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction side) {
        // Two same-axis bars touching along that axis hide their shared face.
        if (adjacent.getBlock() instanceof HorizontalBarBlock
            && side.getAxis() == state.getValue(AXIS)
            && adjacent.getValue(AXIS) == state.getValue(AXIS)) {
            return true;
        }
        return super.skipRendering(state, adjacent, side);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        Direction positive = Direction.fromAxisAndDirection(state.getValue(AXIS), Direction.AxisDirection.POSITIVE);
        // A mirror that reverses the axis's positive direction also reverses which neighbor each
        // end touches.
        return mirror.mirror(positive) == positive ? state : swapEnds(state);
    }

    private static BlockState swapEnds(BlockState state) {
        // Both values are read from the unchanged input state, so the swap does not overwrite one
        // end before reading it.
        return state.setValue(NEGATIVE, state.getValue(POSITIVE)).setValue(POSITIVE, state.getValue(NEGATIVE));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // The water tick keeps neighboring water flowing against a waterlogged bar.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Only neighbors on the bar's axis affect its ends; updates from other sides leave the
        // ends as they are.
        if (direction.getAxis() == state.getValue(AXIS)) {
            state = state.setValue(
                direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? POSITIVE : NEGATIVE,
                connection(level, pos, direction)
            );
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    public enum Connection implements StringRepresentable {
        OPEN(0),
        BAR(0),
        FULL(0),
        FENCE(6),
        WALL(4),
        WALL_SIDE(5),
        PANE(7);

        /**
         * Pixels the rod reaches past the block edge into the neighbor cell, matching the rounded
         * gap that connection maps to this value.
         */
        public final int extension;

        Connection(int extension) {
            this.extension = extension;
        }

        @Override
        public String getSerializedName() {
            // Lowercase constant names become the blockstate property values, e.g. wall_side.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
