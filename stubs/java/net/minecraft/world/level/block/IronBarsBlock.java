// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.IronBarsBlock (not the real class): panes and bars, 7..9 px, linking to bars, walls and sturdy faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(1.0F, 1.0F, 16.0F, 16.0F, 16.0F, properties);
    }

    @Override protected boolean connectsTo(BlockState state, boolean sideSolid, Direction direction) { return attachsTo(state, sideSolid); }
    public final boolean attachsTo(BlockState state, boolean solidSide) {
        // Vanilla skips exception blocks such as leaves for sturdy sides.
        return solidSide || state.getBlock() instanceof IronBarsBlock || state.is(BlockTags.WALLS);
    }
}
