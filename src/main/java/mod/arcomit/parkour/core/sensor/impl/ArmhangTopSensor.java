/*
 * Checks for a ledge just above the head, using the eye sensor's reach, clearance rise and ledge
 * rule.
 */
package mod.arcomit.parkour.core.sensor.impl;

import java.util.List;

import mod.arcomit.parkour.utils.BlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class ArmhangTopSensor {
    private ArmhangTopSensor() {}

    public static List<AABB> getBoxes(Player player, Direction side) {
        // The band runs from 1.0 to 1.3 of the player's height, in the same fraction units that
        // ArmhangEyeSensor passes.
        var box = BlockCollisions.buildBox(player, side, 1.0, 1.3, ArmhangEyeSensor.REACH);
        return List.of(box, box.move(0.0, ArmhangEyeSensor.CLEARANCE_RISE, 0.0));
    }

    public static boolean isValidCollision(Player player, Direction side) {
        return ArmhangEyeSensor.isLedge(player, getBoxes(player, side));
    }
}
