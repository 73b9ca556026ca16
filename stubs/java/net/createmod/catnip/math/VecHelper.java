// Stand-in for Catnip's net.createmod.catnip.math.VecHelper (not the real class): vector rotation helpers used with Create.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class VecHelper {
    public static Vec3 rotate(Vec3 vec, double deg, Direction.Axis axis) {
        if (deg == 0) return vec;
        double angle = Math.toRadians(deg);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double x = vec.x, y = vec.y, z = vec.z;
        return switch (axis) {
            case X -> new Vec3(x, y * cos - z * sin, z * cos + y * sin);
            case Y -> new Vec3(x * cos + z * sin, y, z * cos - x * sin);
            case Z -> new Vec3(x * cos - y * sin, y * cos + x * sin, z);
        };
    }

    public static Vec3 getCenterOf(net.minecraft.core.Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }
}
