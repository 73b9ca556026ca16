// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.CrossCollisionBlock (not the real class): post + four arms blocks (fences, panes) with vanilla shapes.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Handles placement and neighbour updates itself, which Minecraft leaves to FenceBlock and
 * IronBarsBlock. It also does not override rotate or mirror, so a rotated or mirrored state keeps
 * its NORTH, EAST, SOUTH and WEST values, where Minecraft swaps them.
 */
public abstract class CrossCollisionBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION =
            Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
    protected final VoxelShape[] collisionShapeByIndex;
    protected final VoxelShape[] shapeByIndex;

    protected CrossCollisionBlock(float nodeWidth, float extensionWidth, float nodeHeight, float extensionHeight, float collisionHeight,
                                  BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false)
                .setValue(WEST, false).setValue(WATERLOGGED, false));
        this.collisionShapeByIndex = makeShapes(nodeWidth, extensionWidth, collisionHeight, 0.0F, collisionHeight);
        this.shapeByIndex = makeShapes(nodeWidth, extensionWidth, nodeHeight, 0.0F, extensionHeight);
    }

    // index bit 1 << 2D data value (SOUTH 0, WEST 1, NORTH 2, EAST 3) per connected side
    protected VoxelShape[] makeShapes(float nodeWidth, float extensionWidth, float nodeHeight, float extensionBottom, float extensionHeight) {
        float p0 = 8.0F - nodeWidth, p1 = 8.0F + nodeWidth, e0 = 8.0F - extensionWidth, e1 = 8.0F + extensionWidth;
        VoxelShape post = Block.box(p0, 0.0, p0, p1, nodeHeight, p1);
        VoxelShape[] arms = {
                Block.box(e0, extensionBottom, e0, e1, extensionHeight, 16.0),  // south
                Block.box(0.0, extensionBottom, e0, e1, extensionHeight, e1),   // west
                Block.box(e0, extensionBottom, 0.0, e1, extensionHeight, e1),   // north
                Block.box(e0, extensionBottom, e0, 16.0, extensionHeight, e1)   // east
        };
        VoxelShape[] shapes = new VoxelShape[16];
        for (int i = 0; i < 16; i++) {
            VoxelShape s = post;
            for (int j = 0; j < 4; j++) if ((i & 1 << j) != 0) s = Shapes.or(s, arms[j]);
            shapes[i] = s;
        }
        return shapes;
    }

    protected int getAABBIndex(BlockState state) {
        int i = 0;
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            if (state.getValue(e.getValue())) i |= 1 << e.getKey().get2DDataValue();
        }
        return i;
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeByIndex[getAABBIndex(state)];
    }
    @Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return collisionShapeByIndex[getAABBIndex(state)];
    }
    @Override protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    protected abstract boolean connectsTo(BlockState neighbor, boolean sideSolid, Direction direction);

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
        return withConnections(state, context.getLevel(), context.getClickedPos());
    }

    protected BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        for (Map.Entry<Direction, BooleanProperty> e : PROPERTY_BY_DIRECTION.entrySet()) {
            BlockPos n = pos.relative(e.getKey());
            BlockState ns = level.getBlockState(n);
            state = state.setValue(e.getValue(), connectsTo(ns, ns.isFaceSturdy(level, n, e.getKey().getOpposite()), e.getKey()));
        }
        return state;
    }

    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        if (direction.getAxis().isHorizontal()) {
            return state.setValue(PROPERTY_BY_DIRECTION.get(direction),
                    connectsTo(neighbor, neighbor.isFaceSturdy(level, neighborPos, direction.getOpposite()), direction));
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, WEST, SOUTH, WATERLOGGED);
    }
}
