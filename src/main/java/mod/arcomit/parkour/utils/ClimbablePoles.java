/*
 * Decides whether the block at a position counts as a climbable pole: any fence or iron-bars
 * block, including their subclasses.
 */
package mod.arcomit.parkour.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;

public final class ClimbablePoles {
    private ClimbablePoles() {}

    public static boolean isClimbable(BlockGetter level, BlockPos pos) {
        var block = level.getBlockState(pos).getBlock();
        return block instanceof FenceBlock || block instanceof IronBarsBlock;
    }
}
