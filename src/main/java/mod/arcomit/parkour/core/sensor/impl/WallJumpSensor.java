/*
 * Tests for a wall on one side across the player's full height, reaching 0.35 outward and ignoring
 * blocks tagged COMMON_IGNORED_BLOCKS.
 */
package mod.arcomit.parkour.core.sensor.impl;

import java.util.List;

import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.utils.BlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class WallJumpSensor {
    private static final double REACH = 0.35;

    private WallJumpSensor() {}

    public static List<AABB> getBoxes(Player player, Direction side) {
        return List.of(BlockCollisions.buildBox(player, side, 0.0, 1.0, REACH));
    }

    public static boolean isValidCollision(Player player, Direction side) {
        // getBoxes always holds exactly one box, so getFirst returns that band.
        return BlockCollisions.hasWallCollision(player, getBoxes(player, side).getFirst(), side,
                ParkourTags.Blocks.COMMON_IGNORED_BLOCKS);
    }
}
