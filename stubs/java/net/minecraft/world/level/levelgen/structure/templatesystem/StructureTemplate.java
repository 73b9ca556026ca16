// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate (not the real class).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    /**
     * Vanilla's record also carries a nullable nbt tag; this one has none.
     */
    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}
