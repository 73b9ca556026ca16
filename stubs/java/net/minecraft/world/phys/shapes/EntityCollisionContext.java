// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.EntityCollisionContext (not the real class): collision context of an entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

/**
 * Keeps only the entity's bottom Y; Minecraft's class also holds descending state, held item and
 * the entity.
 */
public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext(-Double.MAX_VALUE);
    private final double entityBottom;

    protected EntityCollisionContext(double entityBottom) {
        this.entityBottom = entityBottom;
    }

    protected EntityCollisionContext(Entity entity) { this(entity.getY()); }

    @Override public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
        return entityBottom > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5F;
    }
}
