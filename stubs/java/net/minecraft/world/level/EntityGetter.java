// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.EntityGetter (not the real class): entity queries and the entity collision shapes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface EntityGetter {
    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    List<? extends Player> players();

    default List<VoxelShape> getEntityCollisions(@Nullable Entity entity, AABB collisionBox) {
        if (collisionBox.getSize() < 1.0E-7) return List.of();
        Predicate<Entity> predicate = entity == null
                ? e -> !e.isSpectator() && e.canBeCollidedWith()
                : e -> !e.isSpectator() && entity.canCollideWith(e);
        List<Entity> list = this.getEntities(entity, collisionBox.inflate(1.0E-7), predicate);
        if (list.isEmpty()) return List.of();
        List<VoxelShape> shapes = new ArrayList<>(list.size());
        for (Entity e : list) shapes.add(Shapes.create(e.getBoundingBox()));
        return shapes;
    }
}
