// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.FlowingFluid (not the real class): a fluid with source and flowing forms
// (no spreading simulation here).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING); }

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().setValue(FALLING, falling); }

    @Override public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }
    @Override public boolean isSource(FluidState state) { return state.getType() == getSource(); }
    @Override public int getAmount(FluidState state) { return isSource(state) ? 8 : state.getValue(LEVEL); }
    @Override public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0F; }
    @Override public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        return state.getType().isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : state.getOwnHeight();
    }
    @Override public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        float h = state.getHeight(level, pos);
        return h >= 1.0F ? Shapes.block() : Shapes.box(0.0, 0.0, 0.0, 1.0, h, 1.0);
    }
}
