/*
 * Builds thin probe boxes beside an entity and tests them for block contact, covering both static
 * blocks and the moving surfaces that DynamicCollisions searches. buildBox yields a slab on one
 * face. hasCollision and hasWallCollision report a hit if either the static scan or the dynamic
 * lookup finds one, and they try the static scan first.
 */
package mod.arcomit.parkour.utils;

import javax.annotation.Nullable;

import mod.arcomit.parkour.compat.DynamicCollisions;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public final class BlockCollisions {
    // 收窄截面，仅贴着的面（地面、侧邻）不算碰撞
    private static final double SKIN = 1.0e-3;
    // 移动墙面允许的额外间隙
    private static final double WALL_SENSOR_GAP = 0.3;

    private BlockCollisions() {}

    /**
     * fromHeight and toHeight are fractions of the entity's height. Take a 0.6 by 1.8 box at minX
     * 0, minY 64, with side EAST, fractions 0.5 and 1.0 and reach 0.2: the result spans x 0.6 to
     * 0.8, y 64.901 to 65.799 and z 0.001 to 0.599. The slab starts at the face and is inset by
     * SKIN on the other axes.
     */
    public static AABB buildBox(Entity entity, Direction side, double fromHeight, double toHeight, double reach) {
        var bounds = entity.getBoundingBox();
        double height = bounds.getYsize();
        double minY = bounds.minY + height * fromHeight + SKIN;
        double maxY = bounds.minY + height * toHeight - SKIN;
        double minX = bounds.minX + SKIN, maxX = bounds.maxX - SKIN;
        double minZ = bounds.minZ + SKIN, maxZ = bounds.maxZ - SKIN;
        // The switch covers all six directions, so it needs no default branch.
        return switch (side) {
            case EAST -> new AABB(bounds.maxX, minY, minZ, bounds.maxX + reach, maxY, maxZ);
            case WEST -> new AABB(bounds.minX - reach, minY, minZ, bounds.minX, maxY, maxZ);
            case SOUTH -> new AABB(minX, minY, bounds.maxZ, maxX, maxY, bounds.maxZ + reach);
            case NORTH -> new AABB(minX, minY, bounds.minZ - reach, maxX, maxY, bounds.minZ);
            case UP -> new AABB(minX, bounds.maxY, minZ, maxX, bounds.maxY + reach, maxZ);
            case DOWN -> new AABB(minX, bounds.minY - reach, minZ, maxX, bounds.minY, maxZ);
        };
    }

    public static boolean hasCollision(Entity entity, AABB box, @Nullable TagKey<Block> skipTag) {
        return hasStaticCollision(entity, box, skipTag)
                || DynamicCollisions.findSensorCollision(entity.level(), entity, box, skipTag) != null;
    }

    public static boolean hasWallCollision(Entity entity, AABB box, Direction side, @Nullable TagKey<Block> skipTag) {
        return hasStaticCollision(entity, box, skipTag)
                || DynamicCollisions.findRelaxedSensorCollision(
                        entity.level(), entity, box, side, WALL_SENSOR_GAP, skipTag) != null;
    }

    public static boolean hasStaticCollision(Entity entity, AABB box, @Nullable TagKey<Block> skipTag) {
        return new FilteredBlockCollisions<>(entity.level(), entity, box, false, skipTag, (pos, shape) -> shape)
                .hasNext();
    }
}
