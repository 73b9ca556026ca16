// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.FenceBlock (not the real class): fence post 6..10 px, 24 px collision, linking to fences and sturdy faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(2.0F, 2.0F, 16.0F, 16.0F, 24.0F, properties);
    }

    public boolean connectsTo(BlockState state, boolean sideSolid, Direction direction) {
        // Vanilla also skips exception blocks such as leaves for sturdy sides and links to fence
        // gates.
        return sideSolid || isSameFence(state);
    }
    private boolean isSameFence(BlockState state) {
        return state.is(BlockTags.FENCES) && state.is(BlockTags.WOODEN_FENCES) == defaultBlockState().is(BlockTags.WOODEN_FENCES);
    }
}
