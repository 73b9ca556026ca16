/*
 * Axis-aligned box tests that decide whether a player's feet rest on, or are near, an entity's
 * box. Heights are compared within the 0.025 CONTACT_TOLERANCE, and horizontal overlap must exceed
 * EPSILON on each side. interpolateSupport builds an in-between box for a surface that moved past
 * foot height between two samples.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport;

import javax.annotation.Nullable;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Bounding-box geometry shared by entity collision and support lookup. */
public final class EntitySupportGeometry {
    public static final double EPSILON = 1.0E-7;
    /** Allowed vertical gap between the player's feet and a supporting surface. */
    public static final double CONTACT_TOLERANCE = 0.025;

    private EntitySupportGeometry() {
    }

    public static boolean isAbove(AABB body, AABB surface) {
        // True when the feet are at or above the top of the surface, allowing EPSILON of overlap.
        return body.minY >= surface.maxY - EPSILON;
    }

    public static boolean isSupported(AABB body, AABB surface) {
        // The feet must be within 0.025 of the top, above or below, with strict horizontal
        // overlap, so boxes that only touch at an edge do not count.
        return Math.abs(body.minY - surface.maxY) <= CONTACT_TOLERANCE
                && body.maxX > surface.minX + EPSILON && body.minX < surface.maxX - EPSILON
                && body.maxZ > surface.minZ + EPSILON && body.minZ < surface.maxZ - EPSILON;
    }

    /** Interpolates between two surfaces to where the top reaches the player's bottom. */
    @Nullable
    public static AABB interpolateSupport(AABB body, AABB before, AABB after) {
        double deltaY = after.maxY - before.maxY;
        // A surface whose top did not move vertically has no point where it crosses the feet.
        if (Math.abs(deltaY) < EPSILON) return null;
        // Example: tops at 1.0 then 2.0 with the feet at 1.25 give a fraction of 0.25, so each
        // side moves a quarter of the way and the top is set exactly at the feet.
        double fraction = (body.minY - before.maxY) / deltaY;
        if (fraction < 0.0 || fraction > 1.0) return null;
        AABB surface = new AABB(
                before.minX + (after.minX - before.minX) * fraction,
                before.minY + (after.minY - before.minY) * fraction,
                before.minZ + (after.minZ - before.minZ) * fraction,
                before.maxX + (after.maxX - before.maxX) * fraction, body.minY,
                before.maxZ + (after.maxZ - before.maxZ) * fraction);
        return isSupported(body, surface) ? surface : null;
    }

    public static Vec3 closestPoint(AABB bounds, Vec3 point) {
        return new Vec3(Math.clamp(point.x, bounds.minX, bounds.maxX),
                Math.clamp(point.y, bounds.minY, bounds.maxY),
                Math.clamp(point.z, bounds.minZ, bounds.maxZ));
    }

    public static double distanceSquared(AABB first, AABB second) {
        // Gap between the boxes on each axis, zero where they overlap, so overlapping boxes have a
        // distance of 0.
        double x = Math.max(0.0, Math.max(first.minX - second.maxX, second.minX - first.maxX));
        double y = Math.max(0.0, Math.max(first.minY - second.maxY, second.minY - first.maxY));
        double z = Math.max(0.0, Math.max(first.minZ - second.maxZ, second.minZ - first.maxZ));
        return x * x + y * y + z * z;
    }
}
