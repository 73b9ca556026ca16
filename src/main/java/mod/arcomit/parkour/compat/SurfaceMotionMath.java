/*
 * Gives the part of a surface's per-tick motion still to apply after subtracting how far the
 * player already moved along it.
 */
package mod.arcomit.parkour.compat;

import net.minecraft.world.phys.Vec3;

public final class SurfaceMotionMath {
    private SurfaceMotionMath() {}

    public static Vec3 remainingMotion(Vec3 advertised, Vec3 observed) {
        double lengthSqr = advertised.lengthSqr();
        if (lengthSqr < 1.0E-14D) return Vec3.ZERO;
        // Projects the observed offset onto the advertised motion as a clamped fraction: (2,0,0)
        // with (0.5,0,0) observed gives 0.25, leaving (1.5,0,0).
        double observedFraction = Math.clamp(observed.dot(advertised) / lengthSqr, 0.0D, 1.0D);
        return advertised.scale(1.0D - observedFraction);
    }
}
