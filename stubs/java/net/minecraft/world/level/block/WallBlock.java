// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.WallBlock (not the real class): wall post 4..12 px, sides 5..11 px,
// 24 px collision; connections and post recomputed from the neighbours.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Does not override rotate or mirror, so rotated or mirrored walls keep their side values, where
 * Minecraft's WallBlock swaps them.
 */
public class WallBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final EnumProperty<WallSide> EAST_WALL = BlockStateProperties.EAST_WALL;
    public static final EnumProperty<WallSide> NORTH_WALL = BlockStateProperties.NORTH_WALL;
    public static final EnumProperty<WallSide> SOUTH_WALL = BlockStateProperties.SOUTH_WALL;
    public static final EnumProperty<WallSide> WEST_WALL = BlockStateProperties.WEST_WALL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private static final Map<Direction, EnumProperty<WallSide>> SIDES =
            Map.of(Direction.NORTH, NORTH_WALL, Direction.EAST, EAST_WALL, Direction.SOUTH, SOUTH_WALL, Direction.WEST, WEST_WALL);
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();
    private final Map<BlockState, VoxelShape> collisionShapes = new ConcurrentHashMap<>();

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(UP, true).setValue(NORTH_WALL, WallSide.NONE).setValue(EAST_WALL, WallSide.NONE)
                .setValue(SOUTH_WALL, WallSide.NONE).setValue(WEST_WALL, WallSide.NONE).setValue(WATERLOGGED, false));
    }

    private static VoxelShape makeShape(BlockState state, float postHeight, float lowHeight, float tallHeight) {
        VoxelShape s = state.getValue(UP) ? Block.box(4, 0, 4, 12, postHeight, 12) : Shapes.empty();
        for (Map.Entry<Direction, EnumProperty<WallSide>> e : SIDES.entrySet()) {
            WallSide side = state.getValue(e.getValue());
            if (side == WallSide.NONE) continue;
            double h = side == WallSide.LOW ? lowHeight : tallHeight;
            s = Shapes.or(s, switch (e.getKey()) {
                case NORTH -> Block.box(5, 0, 0, 11, h, 11);
                case SOUTH -> Block.box(5, 0, 5, 11, h, 16);
                case WEST -> Block.box(0, 0, 5, 11, h, 11);
                default -> Block.box(5, 0, 5, 16, h, 11);
            });
        }
        return s;
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.computeIfAbsent(state, s -> makeShape(s, 16, 14, 16));
    }
    @Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return collisionShapes.computeIfAbsent(state, s -> makeShape(s, 24, 24, 24));
    }
    @Override protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    /**
     * Lacks Minecraft's fence-gate link and the blocks Minecraft excludes from sturdy-face
     * connections, so any block with a sturdy facing side connects here.
     */
    private boolean connectsTo(BlockState state, boolean sideSolid) {
        return state.is(BlockTags.WALLS) || sideSolid || state.getBlock() instanceof IronBarsBlock;
    }

    private BlockState computeState(BlockGetter level, BlockPos pos, boolean waterlogged) {
        BlockPos abovePos = pos.above();
        BlockState above = level.getBlockState(abovePos);
        // One full-face test decides TALL for all four sides. Minecraft instead checks whether the
        // shape under the block above covers each side, so walls stacked on walls stay LOW here
        // but become TALL in Minecraft.
        boolean aboveCovers = above.isFaceSturdy(level, abovePos, Direction.DOWN);
        BlockState state = defaultBlockState().setValue(WATERLOGGED, waterlogged);
        for (Map.Entry<Direction, EnumProperty<WallSide>> e : SIDES.entrySet()) {
            BlockPos n = pos.relative(e.getKey());
            BlockState ns = level.getBlockState(n);
            boolean connects = connectsTo(ns, ns.isFaceSturdy(level, n, e.getKey().getOpposite()));
            state = state.setValue(e.getValue(), !connects ? WallSide.NONE : aboveCovers ? WallSide.TALL : WallSide.LOW);
        }
        return state.setValue(UP, shouldRaisePost(state, above, aboveCovers));
    }

    private static boolean shouldRaisePost(BlockState state, BlockState above, boolean aboveCovers) {
        if (above.getBlock() instanceof WallBlock && above.getValue(UP)) return true;
        boolean n = state.getValue(NORTH_WALL) == WallSide.NONE, s = state.getValue(SOUTH_WALL) == WallSide.NONE;
        boolean e = state.getValue(EAST_WALL) == WallSide.NONE, w = state.getValue(WEST_WALL) == WallSide.NONE;
        if (n && s && e && w || n != s || e != w) return true;
        if (state.getValue(NORTH_WALL) == WallSide.TALL && state.getValue(SOUTH_WALL) == WallSide.TALL
                || state.getValue(EAST_WALL) == WallSide.TALL && state.getValue(WEST_WALL) == WallSide.TALL) return false;
        // Raises the post only under a full sturdy face, where Minecraft asks only that the shape
        // under the block above cover the middle of the post.
        return above.is(BlockTags.WALL_POST_OVERRIDE) || aboveCovers;
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        return computeState(context.getLevel(), context.getClickedPos(),
                context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }
    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        return direction == Direction.DOWN ? super.updateShape(state, direction, neighbor, level, pos, neighborPos)
                : computeState(level, pos, state.getValue(WATERLOGGED));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(UP, NORTH_WALL, EAST_WALL, WEST_WALL, SOUTH_WALL, WATERLOGGED);
    }
}
