/*
 * Horizontal direction math for players: the yaw of a vector, whether the player faces a wall
 * normal within an angle, and which of several block faces is nearest.
 */
package mod.arcomit.parkour.utils;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class Directions {
    private Directions() {}

    public static float horizontalYaw(Vec3 vector) {
        return (float) (Math.atan2(-vector.x, vector.z) * Mth.RAD_TO_DEG);
    }

    public static boolean isFacing(Player player, Vec3 wallNormal, float maxAngle) {
        // A vertical or zero normal has no yaw, so it never counts as faced.
        if (wallNormal.horizontalDistanceSqr() < 1.0e-8) return false;
        // Wrapping keeps the difference between -180 and 180. For example, a yaw of 170 against a
        // normal at -170 gives 340, which wraps to -20.
        float difference = Mth.wrapDegrees(player.getYRot() - horizontalYaw(wallNormal));
        return Math.abs(difference) <= maxAngle;
    }

    /**
     * Returns null for an empty collection; on a tie the first side is kept.
     */
    @Nullable
    public static Direction findClosest(Player player, Collection<Direction> sides) {
        Direction closest = null;
        double best = Double.MAX_VALUE;
        for (var side : sides) {
            double distance = faceDistance(player.position(), side);
            if (distance < best) {
                best = distance;
                closest = side;
            }
        }
        return closest;
    }

    // 到所在方块格在该方向上的边界面的距离。
    private static double faceDistance(Vec3 position, Direction side) {
        double coordinate = position.get(side.getAxis());
        double offset = coordinate - Mth.floor(coordinate);
        // For x = 3.25 the offset is 0.25, so EAST gives 0.75 and WEST gives 0.25. Using floor
        // keeps negative coordinates right: x = -0.25 gives an offset of 0.75.
        return side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 - offset : offset;
    }
}
