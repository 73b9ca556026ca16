// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.LevelAccessor (with CommonLevelAccessor and LevelWriter folded in, not the real classes):
// block writes, scheduled ticks, sounds.
package net.minecraft.world.level;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelAccessor extends LevelReader, EntityGetter {
    @Override
    default List<VoxelShape> getEntityCollisions(@Nullable Entity entity, AABB collisionBox) {
        return EntityGetter.super.getEntityCollisions(entity, collisionBox);
    }

    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    boolean removeBlock(BlockPos pos, boolean isMoving);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    long getGameTime();

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
