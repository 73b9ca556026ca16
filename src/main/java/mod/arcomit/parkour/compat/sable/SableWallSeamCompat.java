/*
 * Lets the local parkour player slide along seams between walls instead of stopping when part of a
 * move is clipped. slideDynamic re-collides the dynamically clipped motion against the level,
 * tries slideOffStackedSeam for a clipped vertical motion and, only when that changes nothing,
 * slide for clipped horizontal motion. Both push the box SEAM_SKIN away from a supporting wall,
 * require the push to be free, re-collide the motion from the shifted box and accept it only when
 * it makes progress and its vertical then horizontal sweeps miss dynamic blocks. Every entry point
 * returns the clipped motion it was given when the entity is not the local player in a non-vanilla
 * parkour state that can perform behaviour.
 */
package mod.arcomit.parkour.compat.sable;

import java.util.List;

import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Lets the local parkour player slide along wall seams where collision with
 * dynamic blocks leaves part of the requested motion clipped.
 */
public final class SableWallSeamCompat {
    /**
     * Outward push used when sliding off a seam; larger than {@link #EPSILON}.
     */
    private static final double SEAM_SKIN = 0.002D;
    /**
     * Tolerance for comparing motion components, and the amount probe boxes are shrunk so that
     * touching faces are not counted.
     */
    private static final double EPSILON = 1.0E-7D;

    private SableWallSeamCompat() {
    }

    /**
     * Collides the dynamically clipped motion against the level again and
     * tries the seam slides on that result. Returns the dynamic motion
     * unchanged unless a slide applies; a horizontal-only slide keeps the
     * dynamic vertical motion.
     */
    public static Vec3 slideDynamic(final Entity entity, final Vec3 requested,
                                    final Vec3 dynamicallyClipped) {
        if (!isLocalParkourPlayer(entity)) {
            return dynamicallyClipped;
        }
        // Every component is within EPSILON of the request, so nothing was clipped and there is no
        // seam to repair.
        if (Math.abs(requested.x - dynamicallyClipped.x) <= EPSILON
                && Math.abs(requested.y - dynamicallyClipped.y) <= EPSILON
                && Math.abs(requested.z - dynamicallyClipped.z) <= EPSILON) {
            return dynamicallyClipped;
        }

        final AABB box = entity.getBoundingBox();
        // Entity collision shapes are gathered over the swept box widened by SEAM_SKIN, so pushes
        // of that size stay inside the gathered area.
        final List<VoxelShape> entityShapes = entity.level()
                .getEntityCollisions(entity, box.expandTowards(dynamicallyClipped)
                        .inflate(SEAM_SKIN));
        final Vec3 clipped = Entity.collideBoundingBox(
                entity, dynamicallyClipped, box, entity.level(), entityShapes);

        final Vec3 stackedSeamSlid = slideOffStackedSeam(
                entity, requested, clipped);
        // The stacked-seam slide has priority; the horizontal slide is tried only when it left the
        // motion unchanged.
        final Vec3 repaired = stackedSeamSlid.equals(clipped)
                ? slide(entity, requested, clipped)
                : stackedSeamSlid;
        // When neither slide applies, the dynamically clipped motion is returned rather than the
        // re-collided one.
        if (repaired.equals(clipped)) {
            return dynamicallyClipped;
        }
        final double y = stackedSeamSlid.equals(clipped)
                ? dynamicallyClipped.y : repaired.y;
        return new Vec3(repaired.x, y, repaired.z);
    }

    private static boolean isLocalParkourPlayer(final Entity entity) {
        return entity instanceof final Player player
                && player.isLocalPlayer()
                && !ParkourChecks.isVanillaState(ParkourContext.get(player))
                && ParkourChecks.canPerformBehavior(player);
    }

    /**
     * When the vertical motion was clipped, tries each outward push of
     * {@link #SEAM_SKIN} next to a wall that continues in the requested
     * direction and slides from there. Returns {@code clipped} when no push
     * applies.
     */
    public static Vec3 slideOffStackedSeam(final Entity entity, final Vec3 requested,
                                           final Vec3 clipped) {
        // +1 for an upward request and -1 for a downward one; it turns vertical gains into
        // progress in the requested direction.
        final double verticalDirection = Math.signum(requested.y);
        if (!isLocalParkourPlayer(entity) || Math.abs(requested.y) <= EPSILON
                || Math.abs(requested.y - clipped.y) <= EPSILON) {
            return clipped;
        }

        // A downward request that was clipped into a rise above the seam skin
        // is a step; keep it.
        if (requested.y < 0.0D && clipped.y > SEAM_SKIN) {
            return clipped;
        }

        final AABB original = entity.getBoundingBox();
        final List<VoxelShape> collisions = entity.level().getEntityCollisions(
                entity, original.expandTowards(requested).inflate(SEAM_SKIN));
        // Pushes are tried in the order -x, +x, -z, +z and the first accepted one wins.
        final Vec3[] pushes = {
                new Vec3(-SEAM_SKIN, 0.0D, 0.0D),
                new Vec3(SEAM_SKIN, 0.0D, 0.0D),
                new Vec3(0.0D, 0.0D, -SEAM_SKIN),
                new Vec3(0.0D, 0.0D, SEAM_SKIN)
        };

        for (final Vec3 push : pushes) {
            // The support probe is the box shrunk by EPSILON horizontally and by min(0.05, height
            // / 4) at top and bottom, moved against the push, so it reaches the wall being left
            // and not the floor or ceiling. Example: a height of 1.8 gives 0.45, so 0.05 is
            // trimmed from each end.
            final AABB vanillaSupport = original
                    .deflate(EPSILON, Math.min(0.05D,
                            original.getYsize() / 4.0D), EPSILON)
                    .move(push.scale(-1.0D));
            if (!hasWallContinuation(entity, vanillaSupport, requested)) {
                continue;
            }

            // Vanilla collision must allow the whole push and the pushed box must not overlap a
            // dynamic block.
            final Vec3 available = Entity.collideBoundingBox(
                    entity, push, original, entity.level(), collisions);
            if (available.distanceToSqr(push) > EPSILON * EPSILON
                    || DynamicCollisions.hasBlockCollision(entity.level(), entity,
                    original.move(push).deflate(EPSILON), null)) {
                continue;
            }

            // The pushed axis is zeroed, the other horizontal axis keeps its clipped value, and
            // the requested vertical motion is tried again.
            final Vec3 offsetSlide = push.x != 0.0D
                    ? new Vec3(0.0D, requested.y, clipped.z)
                    : new Vec3(clipped.x, requested.y, 0.0D);
            final AABB offset = original.move(push);
            final Vec3 sliding = Entity.collideBoundingBox(
                    entity, offsetSlide, offset, entity.level(), collisions);
            // Accept only a slide that restores the requested vertical motion
            // or gets further in its direction than the clipped motion.
            final boolean restoresGravity = Math.abs(sliding.y - requested.y) <= EPSILON;
            // Example for a fall: requested -0.5, clipped -0.1, sliding -0.3 gives -1 * (-0.3 +
            // 0.1) = 0.2, above EPSILON, so the slide is kept.
            if (!restoresGravity && verticalDirection * (sliding.y - clipped.y) <= EPSILON) {
                continue;
            }

            // The vertical and then horizontal sweep of the shifted box must be
            // free of dynamic block collisions.
            final AABB afterVertical = offset.move(0.0D, sliding.y, 0.0D);
            if (DynamicCollisions.hasBlockCollision(entity.level(), entity,
                    offset.expandTowards(0.0D, sliding.y, 0.0D).deflate(EPSILON), null)
                    || DynamicCollisions.hasBlockCollision(entity.level(), entity,
                    afterVertical.expandTowards(sliding.x, 0.0D, sliding.z)
                            .deflate(EPSILON), null)) {
                continue;
            }

            // The push is added back so the returned motion includes the sideways shift.
            return sliding.add(push);
        }

        return clipped;
    }

    /**
     * Handles clipped horizontal motion: for each push sign, -1 first, a blocked z tries a push
     * along x and a blocked x tries a push along z; the first slide trySlide accepts is returned.
     */
    public static Vec3 slide(final Entity entity, final Vec3 requested, final Vec3 clipped) {
        if (!isLocalParkourPlayer(entity)) {
            return clipped;
        }

        final boolean blockedX = Math.abs(requested.x - clipped.x) > EPSILON;
        final boolean blockedZ = Math.abs(requested.z - clipped.z) > EPSILON;
        if (!blockedX && !blockedZ) {
            return clipped;
        }

        final AABB original = entity.getBoundingBox();
        for (final int direction : new int[]{-1, 1}) {
            if (blockedZ) {
                final Vec3 slide = trySlide(entity, original, requested, clipped,
                        new Vec3(direction * SEAM_SKIN, 0.0D, 0.0D));
                if (slide != null) {
                    return slide;
                }
            }

            if (blockedX) {
                final Vec3 slide = trySlide(entity, original, requested, clipped,
                        new Vec3(0.0D, 0.0D, direction * SEAM_SKIN));
                if (slide != null) {
                    return slide;
                }
            }
        }

        return clipped;
    }

    /**
     * Returns null on rejection. The parallel request keeps the requested motion on the axis that
     * was not pushed, the clipped vertical motion, and zero on the pushed axis.
     */
    private static Vec3 trySlide(final Entity entity,
                                 final AABB box,
                                 final Vec3 requested,
                                 final Vec3 clipped,
                                 final Vec3 push) {
        final Vec3 parallelRequest = push.x != 0.0D
                ? new Vec3(0.0D, clipped.y, requested.z)
                : new Vec3(requested.x, clipped.y, 0.0D);
        // A vanilla or dynamic block must lie beside the box on the side the push leaves.
        final AABB vanillaSupport = box.move(push.scale(-1.0D)).deflate(EPSILON);
        if (!DynamicCollisions.hasBlockCollision(entity.level(), entity, vanillaSupport, null)
                && !entity.level().getBlockCollisions(entity, vanillaSupport).iterator().hasNext()) {
            return null;
        }

        // Sweeping that probe along the parallel request must hit a dynamic block, so a dynamic
        // wall is what stops the motion there.
        if (!DynamicCollisions.hasBlockCollision(entity.level(), entity,
                vanillaSupport.expandTowards(parallelRequest.x, 0.0D, parallelRequest.z), null)) {
            return null;
        }

        final AABB shifted = box.move(push);
        final List<VoxelShape> collisions = entity.level().getEntityCollisions(
                entity, box.expandTowards(requested).inflate(SEAM_SKIN));
        final Vec3 pushAllowed = Entity.collideBoundingBox(
                entity, push, box, entity.level(), collisions);
        if (pushAllowed.distanceToSqr(push) > EPSILON * EPSILON) {
            return null;
        }
        if (DynamicCollisions.hasBlockCollision(entity.level(), entity,
                box.move(push).deflate(EPSILON), null)) {
            return null;
        }

        final Vec3 candidate = Entity.collideBoundingBox(
                entity, parallelRequest, shifted, entity.level(), collisions);
        // Progress is compared by magnitude on the blocked axis. Example: pushed along x, clipped
        // z 0.05 and candidate z 0.2 give 0.15.
        final double parallelProgress = push.x != 0.0D
                ? Math.abs(candidate.z) - Math.abs(clipped.z)
                : Math.abs(candidate.x) - Math.abs(clipped.x);
        // The candidate is rejected unless it progresses, keeps the clipped vertical motion, and
        // its vertical then horizontal sweeps from the shifted box miss dynamic blocks.
        if (parallelProgress <= EPSILON
                || Math.abs(candidate.y - clipped.y) > EPSILON
                || DynamicCollisions.hasBlockCollision(entity.level(), entity,
                shifted.expandTowards(0.0D, candidate.y, 0.0D).deflate(EPSILON), null)
                || DynamicCollisions.hasBlockCollision(entity.level(), entity,
                shifted.move(0.0D, candidate.y, 0.0D).expandTowards(candidate.x, 0.0D, candidate.z)
                        .deflate(EPSILON), null)) {
            return null;
        }

        return candidate.add(push);
    }

    /**
     * True when the support layer touches a vanilla or dynamic block and the same layer swept
     * along the full requested motion hits a dynamic block.
     */
    private static boolean hasWallContinuation(final Entity entity,
                                               final AABB supportLayer,
                                               final Vec3 requested) {
        return (DynamicCollisions.hasBlockCollision(entity.level(), entity, supportLayer, null)
                || entity.level().getBlockCollisions(entity, supportLayer).iterator().hasNext())
                && DynamicCollisions.hasBlockCollision(entity.level(), entity,
                supportLayer.expandTowards(requested), null);
    }
}
