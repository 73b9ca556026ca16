// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.CollisionGetter (not the real class): block collision shapes in a box and free-space checks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    List<VoxelShape> getEntityCollisions(@Nullable Entity entity, AABB collisionBox);

    default boolean noCollision(@Nullable Entity entity, AABB collisionBox) {
        for (VoxelShape shape : this.getBlockCollisions(entity, collisionBox)) {
            if (!shape.isEmpty()) return false;
        }
        // Ends after the entity check; for a non-null entity vanilla also fails when the box
        // crosses the world border.
        return this.getEntityCollisions(entity, collisionBox).isEmpty();
    }

    // World-space collision shapes of the blocks whose shape overlaps the box (like vanilla BlockCollisions).
    default Iterable<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB collisionBox) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> shapes = new ArrayList<>();
        // Each block in the padded range is tested; vanilla tests edge blocks only for large
        // shapes or a moving piston.
        int minX = Mth.floor(collisionBox.minX - 1.0E-7) - 1, maxX = Mth.floor(collisionBox.maxX + 1.0E-7) + 1;
        int minY = Mth.floor(collisionBox.minY - 1.0E-7) - 1, maxY = Mth.floor(collisionBox.maxY + 1.0E-7) + 1;
        int minZ = Mth.floor(collisionBox.minZ - 1.0E-7) - 1, maxZ = Mth.floor(collisionBox.maxZ + 1.0E-7) + 1;
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = this.getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos, context);
                    if (shape.isEmpty()) continue;
                    VoxelShape moved = shape.move(x, y, z);
                    for (AABB box : moved.toAabbs()) {
                        if (box.intersects(collisionBox)) {
                            shapes.add(moved);
                            break;
                        }
                    }
                }
        return shapes;
    }
}
