// Stand-in for Create's com.simibubi.create.content.contraptions.Contraption (not the real class): blocks by local position.
package com.simibubi.create.content.contraptions;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;

public class Contraption {
    @Nullable
    public AABB bounds;
    public boolean disassembled;
    public AbstractContraptionEntity entity;
    protected final Map<BlockPos, StructureBlockInfo> blocks = new HashMap<>();
    @Nullable
    private ContraptionWorld world;

    public Contraption addBlock(BlockPos localPos, BlockState state) {
        BlockPos pos = localPos.immutable();
        blocks.put(pos, new StructureBlockInfo(pos, state));
        AABB box = new AABB(pos);
        bounds = bounds == null ? box : bounds.minmax(box);
        return this;
    }

    public Map<BlockPos, StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public boolean isHiddenInPortal(BlockPos localPos) {
        return false;
    }

    public ContraptionWorld getContraptionWorld() {
        if (world == null) world = new ContraptionWorld(entity.level(), this);
        return world;
    }
}
