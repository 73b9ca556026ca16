// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelReader (not the real class): a readable world (every chunk counts as loaded).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends CollisionGetter {
    boolean isClientSide();

    default boolean hasChunkAt(BlockPos pos) { return true; }
}
