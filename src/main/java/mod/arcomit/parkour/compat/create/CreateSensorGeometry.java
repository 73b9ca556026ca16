/*
 * Rotates sensor points about a pivot by yaw, and derives a wall tolerance from a surface normal's
 * tilt.
 */
package mod.arcomit.parkour.compat.create;

import java.util.function.UnaryOperator;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

final class CreateSensorGeometry {
    private CreateSensorGeometry() {
    }

    static UnaryOperator<Vec3> sensorTransform(Vec3 pivot, float yawOffset) {
        if (yawOffset == 0.0F) {
            return UnaryOperator.identity();
        }
        return point -> VecHelper.rotate(point.subtract(pivot), yawOffset, Direction.Axis.Y).add(pivot);
    }

    /**
     * Reach is height * |y| / horizontal, capped at maximum: normal (0.8, 0.6, 0) with height 0.5
     * gives 0.375. It is zero for near-vertical or near-horizontal normals and non-positive
     * inputs.
     */
    static double wallSensorTolerance(Vec3 normal, double height, double maximum) {
        double horizontal = normal.horizontalDistance();
        if (horizontal < 1.0e-8 || Math.abs(normal.y) < 1.0e-8 || height <= 0.0 || maximum <= 0.0) {
            return 0.0;
        }
        double reach = height * Math.abs(normal.y) / horizontal;
        return Double.isFinite(reach) ? Math.min(maximum, reach) : 0.0;
    }
}
