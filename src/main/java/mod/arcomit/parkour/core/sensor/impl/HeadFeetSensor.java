/*
 * Tests whether a wall stands beside the player on one side at both head level and foot level.
 */
package mod.arcomit.parkour.core.sensor.impl;

import java.util.List;

import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.utils.BlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class HeadFeetSensor {
    private static final double REACH = 0.2;

    private HeadFeetSensor() {}

    /**
     * The upper band covers 0.55 to 1.0 of the height and the lower band covers 0.0 to 0.45, so
     * the span between 0.45 and 0.55 is never checked.
     */
    public static List<AABB> getBoxes(Player player, Direction side) {
        return List.of(
                BlockCollisions.buildBox(player, side, 0.55, 1.0, REACH),
                BlockCollisions.buildBox(player, side, 0.0, 0.45, REACH));
    }

    public static boolean isValidCollision(Player player, Direction side) {
        // Returns false as soon as either band misses a wall, so both bands must touch one.
        for (var box : getBoxes(player, side)) {
            if (!BlockCollisions.hasWallCollision(player, box, side, ParkourTags.Blocks.COMMON_IGNORED_BLOCKS))
                return false;
        }
        return true;
    }
}
