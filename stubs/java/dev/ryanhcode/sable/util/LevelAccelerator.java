// Stand-in for Sable's dev.ryanhcode.sable.util.LevelAccelerator (not the real class): reads the level directly.
package dev.ryanhcode.sable.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelAccelerator implements BlockGetter {
    private final Level level;

    public LevelAccelerator(Level level) {
        this.level = level;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return level.getFluidState(pos);
    }
}
