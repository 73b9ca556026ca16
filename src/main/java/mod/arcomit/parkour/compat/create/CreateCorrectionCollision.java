/*
 * Limits player motion against dynamic collision sources and pushes players out of overlaps with
 * them. It rebuilds the player's box as an oriented box in each source's local frame and runs
 * Create's continuous OBB collider against the boxes collected from that source. clip wraps each
 * such target as a motion clipper and alternates it with vanilla block and entity collision until
 * the motion settles. resolveServerPenetration sums push-outs on the server and applies them only
 * when the result clears every target and vanilla collision.
 */
package mod.arcomit.parkour.compat.create;

import com.simibubi.create.foundation.collision.CollisionList;
import com.simibubi.create.foundation.collision.ContinuousOBBCollider;
import com.simibubi.create.foundation.collision.Matrix3d;
import com.simibubi.create.foundation.collision.OrientedBB;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import mod.arcomit.parkour.compat.DynamicCollisionSource;
import mod.arcomit.parkour.compat.create.mixin.Matrix3dAccessor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CreateCorrectionCollision {
    private static final double EPSILON = 1.0e-7;
    /**
     * The player box is shrunk by this much before dynamic tests, and sweeps stop this far short
     * of a contact, so resting contact does not read as overlap.
     */
    private static final double SKIN = 1.0e-5;
    /**
     * Longer motions are split into equal segments no longer than this.
     */
    private static final double MAX_SWEEP_LENGTH = 0.25;
    private static final double MAX_SERVER_SEPARATION = 1.0;
    /**
     * Cap on passes in every iterative loop here, including contacts handled per sweep.
     */
    private static final int MAX_CONTACTS = 4;

    private CreateCorrectionCollision() {
    }

    /**
     * Returns motion unchanged for players that are neither the local client player nor a server
     * player, for noPhysics players, for near-zero motion and when no source yields shapes. The
     * search box grows by the motion length plus the box width so that shapes reachable during
     * this move are collected.
     */
    public static Vec3 clip(Player player, Vec3 worldMotion) {
        if ((!player.isLocalPlayer() && !(player instanceof ServerPlayer)) || player.noPhysics
                || worldMotion.lengthSqr() < EPSILON * EPSILON) {
            return worldMotion;
        }

        AABB originalBounds = player.getBoundingBox();
        AABB bounds = originalBounds.deflate(SKIN);
        AABB search = bounds.inflate(worldMotion.length() + player.getBbWidth());
        List<Target> targets = targets(player, bounds, search);
        if (targets.isEmpty()) {
            return worldMotion;
        }

        List<UnaryOperator<Vec3>> dynamicClippers = new ArrayList<>(targets.size());
        for (Target target : targets) {
            dynamicClippers.add(target::clip);
        }

        // Vanilla collision runs on each candidate motion with the undeflated box, collecting
        // entity boxes along that motion.
        return clipCombined(worldMotion, motion -> Entity.collideBoundingBox(player, motion, originalBounds,
                player.level(), player.level().getEntityCollisions(player, originalBounds.expandTowards(motion))),
                dynamicClippers);
    }

    /**
     * Runs the static clip, then every dynamic clip, for up to MAX_CONTACTS passes until a pass
     * changes the motion by less than EPSILON, since one clipper's result can run into another.
     * The settled motion is kept only if no clipper still shortens it; otherwise the move becomes
     * Vec3.ZERO. With no dynamic clippers, even the static clip is skipped.
     */
    static Vec3 clipCombined(Vec3 motion, UnaryOperator<Vec3> staticClip, List<UnaryOperator<Vec3>> dynamicClippers) {
        if (dynamicClippers.isEmpty()) {
            return motion;
        }

        Vec3 allowed = motion;
        for (int pass = 0; pass < MAX_CONTACTS; pass++) {
            Vec3 before = allowed;
            allowed = staticClip.apply(allowed);
            for (UnaryOperator<Vec3> dynamicClip : dynamicClippers) {
                allowed = dynamicClip.apply(allowed);
            }
            if (allowed.distanceToSqr(before) < EPSILON * EPSILON) {
                break;
            }
        }
        // Reject the motion entirely if any clipper would still shorten it.
        if (staticClip.apply(allowed).distanceToSqr(allowed) >= EPSILON * EPSILON) {
            return Vec3.ZERO;
        }
        for (UnaryOperator<Vec3> dynamicClip : dynamicClippers) {
            if (dynamicClip.apply(allowed).distanceToSqr(allowed) >= EPSILON * EPSILON) {
                return Vec3.ZERO;
            }
        }
        // Returning the caller's own vector when the result is within EPSILON keeps rounding drift
        // out of unclipped motion.
        return allowed.distanceToSqr(motion) < EPSILON * EPSILON ? motion : allowed;
    }

    /**
     * Runs only for server players that have physics and are not riding. Each overlapping target
     * is solved with its body shifted by the separation found so far, so later targets see the
     * earlier pushes. The player stays put if the total leaves MAX_SERVER_SEPARATION or is not
     * finite, is below EPSILON, or still overlaps a target.
     */
    public static void resolveServerPenetration(Player player) {
        if (!(player instanceof ServerPlayer) || player.noPhysics || player.isPassenger()) {
            return;
        }

        AABB bounds = player.getBoundingBox().deflate(SKIN);
        List<Target> targets = targets(player, bounds, bounds.inflate(MAX_SERVER_SEPARATION + player.getBbWidth()));
        Vec3 separation = Vec3.ZERO;
        for (int pass = 0; pass < MAX_CONTACTS; pass++) {
            Vec3 before = separation;
            for (Target target : targets) {
                if (!target.overlaps(player, bounds, separation)) {
                    continue;
                }
                OrientedBB shifted = target.body().copy();
                shifted.move(target.toLocalDisplacement(separation));
                Vec3 local = separationAgainstShapes(shifted, target.shapes(), MAX_SERVER_SEPARATION);
                separation = separation.add(target.toWorldDisplacement(local));
                if (!withinSeparationLimit(separation, MAX_SERVER_SEPARATION)) {
                    return;
                }
            }
            if (separation.distanceToSqr(before) < EPSILON * EPSILON) {
                break;
            }
        }
        if (separation.lengthSqr() < EPSILON * EPSILON) {
            return;
        }
        for (Target target : targets) {
            if (target.overlaps(player, bounds, separation)) {
                return;
            }
        }

        // The push must pass vanilla block and entity collision unshortened and must end in a free
        // box; otherwise no correction is applied.
        Vec3 unobstructed = Entity.collideBoundingBox(player, separation, bounds, player.level(),
                player.level().getEntityCollisions(player, bounds.expandTowards(separation)));
        if (unobstructed.distanceToSqr(separation) > EPSILON * EPSILON
                || !player.level().noCollision(player, bounds.move(separation))) {
            return;
        }
        player.setPos(player.position().add(separation));
    }

    /**
     * One Target is built per valid source that yields at least one box. The body is centred on
     * the sensor-transformed player centre mapped into local space, with half the AABB sizes as
     * half extents. Its rotation columns are the normalized local images of unit steps along world
     * X, Y and Z taken from that centre.
     */
    private static List<Target> targets(Player player, AABB bounds, AABB search) {
        List<Target> targets = new ArrayList<>();
        for (DynamicCollisionSource source : new CreateCollisionProvider().sources(player.level(), search)) {
            if (!source.isValid()) {
                continue;
            }
            CollisionList shapes = new CollisionList();
            CollisionList.Populate populate = new CollisionList.Populate(shapes);
            source.findCollision(search, UnaryOperator.identity(), player, null, hit -> {
                AABB box = hit.localBox();
                populate.consume(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
                return false;
            });
            if (shapes.size == 0) {
                continue;
            }

            UnaryOperator<Vec3> sensor = source.sensorTransform(player);
            Vec3 worldCenter = sensor.apply(bounds.getCenter());
            Vec3 localCenter = source.toLocal(worldCenter);
            UnaryOperator<Vec3> sensorToLocal = point -> source.toLocal(sensor.apply(point));
            Vec3 pivot = bounds.getCenter();
            Matrix3d rotation = matrix(
                    sensorToLocal.apply(pivot.add(1, 0, 0)).subtract(localCenter).normalize(),
                    sensorToLocal.apply(pivot.add(0, 1, 0)).subtract(localCenter).normalize(),
                    sensorToLocal.apply(pivot.add(0, 0, 1)).subtract(localCenter).normalize());
            OrientedBB body = new OrientedBB(localCenter, new Vec3(bounds.getXsize(), bounds.getYsize(),
                    bounds.getZsize()).scale(0.5), rotation);
            targets.add(new Target(source, body, shapes, worldCenter));
        }
        return targets;
    }

    /**
     * Repeatedly applies the collider's zero-motion push-out to a copy of the body, summing the
     * pushes. It returns the sum once a response drops below EPSILON, and returns Vec3.ZERO if the
     * sum leaves the limit or the body still overlaps after the last pass.
     */
    static Vec3 separationAgainstShapes(OrientedBB originalBody, CollisionList shapes, double maximum) {
        OrientedBB body = originalBody.copy();
        CollisionList scratch = new CollisionList();
        Vec3 separation = Vec3.ZERO;

        for (int pass = 0; pass < MAX_CONTACTS; pass++) {
            Vec3 correction = collide(shapes, scratch, body, Vec3.ZERO).collisionResponse;
            if (correction.lengthSqr() < EPSILON * EPSILON) {
                return separation;
            }
            separation = separation.add(correction);
            if (!withinSeparationLimit(separation, maximum)) {
                return Vec3.ZERO;
            }
            body.move(correction);
        }

        return collide(shapes, scratch, body, Vec3.ZERO).collisionResponse.lengthSqr() < EPSILON * EPSILON
                ? separation
                : Vec3.ZERO;
    }

    /**
     * Any non-finite component fails, so NaN collider output is rejected like an over-long push.
     */
    private static boolean withinSeparationLimit(Vec3 separation, double maximum) {
        return Double.isFinite(separation.x) && Double.isFinite(separation.y) && Double.isFinite(separation.z)
                && separation.lengthSqr() <= maximum * maximum;
    }

    /**
     * First pushes a copy of the body out of any starting overlap without counting that push as
     * travel. It then sweeps the motion in equal segments, each starting where the previous one
     * stopped: a motion of length 0.6 gives ceil(0.6 / 0.25) = 3 segments of 0.2.
     */
    static Vec3 clipAgainstShapes(OrientedBB originalBody, CollisionList shapes, Vec3 motion) {
        if (shapes.size == 0 || motion.lengthSqr() < EPSILON * EPSILON) {
            return motion;
        }

        CollisionList scratch = new CollisionList();
        OrientedBB body = originalBody.copy();
        ContinuousOBBCollider.CollisionResponse initial = collide(shapes, scratch, body, Vec3.ZERO);
        body.move(initial.collisionResponse);

        int count = Math.max(1, (int) Math.ceil(motion.length() / MAX_SWEEP_LENGTH));
        Vec3 segment = motion.scale(1.0 / count);
        Vec3 total = Vec3.ZERO;
        for (int part = 0; part < count; part++) {
            Vec3 travel = sweep(shapes, scratch, body, segment);
            total = total.add(travel);
        }
        return total.distanceToSqr(motion) < EPSILON * EPSILON ? motion : total;
    }

    /**
     * Leaves body at the end position, which the next segment in clipAgainstShapes starts from,
     * and returns only the distance actually advanced.
     */
    private static Vec3 sweep(CollisionList shapes, CollisionList scratch, OrientedBB body, Vec3 motion) {
        Vec3 remaining = motion;
        Vec3 travelled = Vec3.ZERO;
        for (int contact = 0; contact < MAX_CONTACTS && remaining.lengthSqr() > EPSILON * EPSILON; contact++) {
            ContinuousOBBCollider.CollisionResponse hit = collide(shapes, scratch, body, remaining);
            // A nonzero response means the body already overlaps; it is pushed out without adding
            // travel, and this uses up one contact.
            if (hit.collisionResponse.lengthSqr() > EPSILON * EPSILON) {
                body.move(hit.collisionResponse);
                continue;
            }
            if (hit.temporalResponse >= 1.0) {
                body.move(remaining);
                return travelled.add(remaining);
            }

            // Backs off SKIN in distance and never goes below zero: with remaining length 0.2 and
            // an impact time of 0.5, the fraction is 0.5 - 0.00005 = 0.49995.
            double fraction = Math.max(0.0, hit.temporalResponse - SKIN / remaining.length());
            Vec3 advance = remaining.scale(fraction);
            body.move(advance);
            travelled = travelled.add(advance);

            // Slide along the contact surface with what is left of the motion.
            Vec3 tail = remaining.scale(1.0 - fraction);
            remaining = removeInward(tail, hit.normal);
            // When sliding removed nothing, the leftover motion was not pressing into the surface,
            // and the sweep ends.
            if (remaining.distanceToSqr(tail) < EPSILON * EPSILON) {
                return travelled;
            }
        }
        return travelled;
    }

    private static ContinuousOBBCollider.CollisionResponse collide(CollisionList shapes, CollisionList scratch,
            OrientedBB body, Vec3 motion) {
        return ContinuousOBBCollider.collideMany(shapes, scratch, body, motion, 0.0F, false);
    }

    /**
     * Strips the part of motion that points against normal. For motion (1, 0, 1) and normal (-1,
     * 0, 0) the dot is -1, giving (1, 0, 1) - (1, 0, 0) = (0, 0, 1). Motion that does not point
     * against the normal, or a near-zero normal, leaves it unchanged.
     */
    private static Vec3 removeInward(Vec3 motion, Vec3 normal) {
        double lengthSquared = normal.lengthSqr();
        if (lengthSquared < EPSILON * EPSILON) {
            return motion;
        }
        double dot = motion.dot(normal);
        return dot < 0 ? motion.subtract(normal.scale(dot / lengthSquared)) : motion;
    }

    /**
     * Pairs a source with the player's body in its local frame, the boxes gathered from it and the
     * world point that the body centre maps from. The displacement helpers convert vectors by
     * mapping points around these centres and subtracting.
     */
    private record Target(DynamicCollisionSource source, OrientedBB body, CollisionList shapes, Vec3 worldCenter) {
        private Vec3 clip(Vec3 motion) {
            Vec3 localMotion = toLocalDisplacement(motion);
            Vec3 localAllowed = clipAgainstShapes(body, shapes, localMotion);
            if (localAllowed.distanceToSqr(localMotion) < EPSILON * EPSILON) {
                return motion;
            }
            return toWorldDisplacement(localAllowed);
        }

        private Vec3 toLocalDisplacement(Vec3 world) {
            return source.toLocal(worldCenter.add(world)).subtract(body.getCenter());
        }

        private Vec3 toWorldDisplacement(Vec3 local) {
            return source.toWorld(body.getCenter().add(local)).subtract(source.toWorld(body.getCenter()));
        }

        private boolean overlaps(Player player, AABB bounds, Vec3 offset) {
            UnaryOperator<Vec3> sensor = source.sensorTransform(player);
            // Tests through the sensor transform plus offset, so a candidate separation is checked
            // before the player moves; any non-null hit counts as overlap.
            return source.findCollision(bounds, point -> sensor.apply(point).add(offset), player, null) != null;
        }
    }

    /**
     * x, y and z become the first, second and third columns.
     */
    private static Matrix3d matrix(Vec3 x, Vec3 y, Vec3 z) {
        Matrix3d matrix = new Matrix3d();
        Matrix3dAccessor access = (Matrix3dAccessor) matrix;
        access.parkour$setM00(x.x);
        access.parkour$setM10(x.y);
        access.parkour$setM20(x.z);
        access.parkour$setM01(y.x);
        access.parkour$setM11(y.y);
        access.parkour$setM21(y.z);
        access.parkour$setM02(z.x);
        access.parkour$setM12(z.y);
        access.parkour$setM22(z.z);
        return matrix;
    }
}
