// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.EntityCollisionContext (not the real class): collision context of an entity.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(false, -Double.MAX_VALUE, null) {
        @Override public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) { return defaultValue; }
    };
    private final boolean descending;
    private final double entityBottom;
    @Nullable private final Entity entity;

    protected EntityCollisionContext(boolean descending, double entityBottom, @Nullable Entity entity) {
        this.descending = descending;
        this.entityBottom = entityBottom;
        this.entity = entity;
    }

    protected EntityCollisionContext(Entity entity) { this(entity.isDescending(), entity.getY(), entity); }

    @Override public boolean isDescending() { return descending; }
    @Override public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
        return entityBottom > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5F;
    }
    @Nullable public Entity getEntity() { return entity; }
}
