// Stand-in for Create's com.simibubi.create.content.contraptions.ContraptionWorld (not the real class): contraption blocks in local coordinates.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public class ContraptionWorld extends Level {
    private final Contraption contraption;

    public ContraptionWorld(Level parent, Contraption contraption) {
        super(parent.dimension(), parent.isClientSide());
        this.contraption = contraption;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        StructureBlockInfo info = contraption.getBlocks().get(pos);
        return info == null ? Blocks.AIR.defaultBlockState() : info.state();
    }
}
