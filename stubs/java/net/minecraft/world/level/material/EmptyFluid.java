// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.EmptyFluid (not the real class): no fluid.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class EmptyFluid extends Fluid {
    @Override public int getTickDelay(LevelReader level) { return 0; }
    @Override protected boolean isEmpty() { return true; }
    @Override public boolean isSource(FluidState state) { return false; }
    @Override public int getAmount(FluidState state) { return 0; }
    @Override public float getHeight(FluidState state, BlockGetter level, BlockPos pos) { return 0.0F; }
    @Override public float getOwnHeight(FluidState state) { return 0.0F; }
    @Override public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) { return Shapes.empty(); }
}
