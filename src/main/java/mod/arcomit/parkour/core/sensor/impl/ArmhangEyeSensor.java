/*
 * Detects a ledge at eye level on one side of the player. getBoxes builds a thin box around eye
 * height that reaches 0.3 outward, plus a copy raised 0.5. isLedge requires a block in the first
 * box and none in the second, and it ignores blocks tagged ARMHANG_IGNORED_BLOCKS.
 * ArmhangTopSensor reuses these constants and isLedge.
 */
package mod.arcomit.parkour.core.sensor.impl;

import java.util.List;

import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.utils.BlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class ArmhangEyeSensor {
    static final double REACH = 0.3;
    static final double HALF_HEIGHT = 0.15;
    static final double CLEARANCE_RISE = 0.5;

    private ArmhangEyeSensor() {}

    public static List<AABB> getBoxes(Player player, Direction side) {
        double height = player.getBbHeight();
        // Heights go to buildBox as fractions of the bounding box height. Example: height 1.8 and
        // eye height 1.62 give eye 0.9 and half about 0.083, so the band runs from about 0.817 to
        // 0.983.
        double eye = player.getEyeHeight() / height;
        double half = HALF_HEIGHT / height;
        var box = BlockCollisions.buildBox(player, side, eye - half, eye + half, REACH);
        // The rise is applied to the built box in blocks, not as a fraction.
        return List.of(box, box.move(0.0, CLEARANCE_RISE, 0.0));
    }

    public static boolean isValidCollision(Player player, Direction side) {
        return isLedge(player, getBoxes(player, side));
    }

    // 第一个盒子碰到方块且第二个盒子为空，即一处可以抓住的边缘。
    static boolean isLedge(Player player, List<AABB> boxes) {
        var tag = ParkourTags.Blocks.ARMHANG_IGNORED_BLOCKS;
        return BlockCollisions.hasCollision(player, boxes.get(0), tag)
                && !BlockCollisions.hasCollision(player, boxes.get(1), tag);
    }
}
