// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.chunk.LevelChunk (not the real class): a 16x16 column view onto its level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
    }

    public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
}
