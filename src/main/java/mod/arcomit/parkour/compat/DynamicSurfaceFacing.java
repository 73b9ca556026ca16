/*
 * Decides which horizontal side counts as the wall ahead of or beside a player for hanging,
 * climbing, wall running and blocking, mixing static block walls with walls on dynamic sources.
 * Each side is probed through the player's sensor boxes. A static collision yields a `Candidate`
 * with the grid normal, and otherwise a dynamic hit yields a `Candidate` whose normal is the hit's
 * local face mapped back to world space and flattened. Static walls follow grid rules (the facing
 * direction, or strictly left or right), while dynamic walls are ranked by the dot product of
 * their normal with the horizontal look vector. Dynamic hits pass through `facesPlayer`, so faces
 * behind the player or covered by neighbours are ignored.
 */
package mod.arcomit.parkour.compat;

import java.util.ArrayList;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.core.sensor.impl.ArmhangEyeSensor;
import mod.arcomit.parkour.core.sensor.impl.ArmhangTopSensor;
import mod.arcomit.parkour.core.sensor.impl.HeadFeetSensor;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Player-relative facing for static and dynamic wall sensors. */
public final class DynamicSurfaceFacing {

    /**
     * This is cos 45°: a normal whose dot product with the look exceeds it lies within 45 degrees
     * of the look. The epsilon makes an exact 45 degree normal count as in front in
     * `frontDirection` and as beside in `runDirection`.
     */
    private static final double FRONT_DOT = Math.sqrt(0.5);
    private static final double ANGLE_EPSILON = 1.0e-12;

    private DynamicSurfaceFacing() {}

    @Nullable
    public static Direction hangDirection(Player player) {
        return frontDirection(player, true);
    }

    @Nullable
    public static Direction climbDirection(Player player) {
        return frontDirection(player, false);
    }

    /** Decides the front by projecting the look direction onto each local horizontal normal. */
    @Nullable
    private static Direction frontDirection(Player player, boolean hanging) {
        // A static wall on the grid facing wins outright. Static walls on other sides are never
        // chosen here, and only dynamic candidates compete on alignment.
        var fallback = player.getDirection();
        var fallbackCandidate = wallCandidate(player, fallback, hanging);
        if (fallbackCandidate != null && !fallbackCandidate.dynamic()) return fallback;

        var look = horizontalLook(player);
        Direction best = null;
        // Starting just below the threshold means `null` is returned when no dynamic normal is
        // within 45 degrees. For a look of (0,0,1), a normal of (0.6,0,0.8) gives 0.8 > 0.707 and
        // qualifies.
        double bestDot = FRONT_DOT - ANGLE_EPSILON;
        for (var direction : Direction.Plane.HORIZONTAL) {
            // The fallback side's probe is reused rather than run a second time.
            var candidate = direction == fallback ? fallbackCandidate : wallCandidate(player, direction, hanging);
            if (candidate == null || !candidate.dynamic()) continue;

            double facing = look.dot(candidate.normal());
            if (facing > bestDot) {
                bestDot = facing;
                best = direction;
            }
        }
        return best;
    }

    /**
     * Picks the nearest side wall: static walls only to the player's left or right, dynamic walls
     * whose normal is not within 45 degrees of the look direction. Ties favour the left side.
     */
    @Nullable
    public static Direction runDirection(Player player) {
        var facing = player.getDirection();
        var right = facing.getClockWise();
        var left = facing.getCounterClockWise();
        var look = horizontalLook(player);
        Candidate best = null;
        for (var direction : Direction.Plane.HORIZONTAL) {
            var candidate = wallCandidate(player, direction, false);
            if (candidate == null) continue;
            if (candidate.dynamic()) {
                // Dynamic walls mostly in front or behind are dropped. For a look of (0,0,1) and a
                // normal of (0.5,0,0.866), |dot| = 0.866 > 0.707, so the wall is skipped.
                if (Math.abs(look.dot(candidate.normal())) > FRONT_DOT + ANGLE_EPSILON) continue;
            } else if (direction != right && direction != left) {
                continue;
            }

            // Distance must be strictly smaller to replace, but an equal distance is replaced when
            // the candidate is on the left. Left therefore wins ties in either iteration order.
            if (best == null || candidate.distanceSquared() < best.distanceSquared()
                    || (candidate.distanceSquared() == best.distanceSquared() && direction == left)) {
                best = candidate;
            }
        }
        return best == null ? null : best.direction();
    }

    public static boolean wallOnLeft(Player player, Direction side) {
        var candidate = wallCandidate(player, side, false);
        if (candidate != null && candidate.dynamic()) {
            var look = horizontalLook(player);
            var normal = candidate.normal();
            // This is the sign of the horizontal cross product. For a look of (0,0,1) facing south
            // and a normal of (1,0,0) the value is 1, so the wall is on the left, matching the
            // static rule where counter-clockwise of south is east.
            return look.z * normal.x - look.x * normal.z > 0.0;
        }
        return side == player.getDirection().getCounterClockWise();
    }

    public static boolean blockedAhead(Player player, @Nullable TagKey<Block> skipTag) {
        var look = horizontalLook(player);
        for (var direction : Direction.Plane.HORIZONTAL) {
            // Each probe is the player box shrunk by 1e-3 and pushed 0.05 toward one side.
            var box = player.getBoundingBox().deflate(1.0e-3)
                    .expandTowards(direction.getStepX() * 0.05, 0.0, direction.getStepZ() * 0.05);
            // Static blocks block only on the grid facing, whereas a dynamic source counts only
            // for the one direction its sensor mapping assigns to the current look.
            if (direction == player.getDirection() && hasStaticCollision(player, box, skipTag)) return true;
            if (DynamicCollisions.findSensorCollision(
                            player.level(), player, box, skipTag,
                            source -> direction == CollisionGeometry.sensorDirection(
                                    look, player.position(), source.sensorTransform(player)),
                            hit -> facesPlayer(player, direction, hit, box, skipTag))
                    != null) return true;
        }
        return false;
    }

    @Nullable
    private static Candidate wallCandidate(Player player, Direction side, boolean hanging) {
        AABB box;
        TagKey<Block> skipTag;
        // Hanging tries the eye sensor before the top sensor with the armhang ignore tag; other
        // uses take the head-feet sensor. Only the first box of each sensor is probed.
        if (hanging) {
            skipTag = ParkourTags.Blocks.ARMHANG_IGNORED_BLOCKS;
            if (ArmhangEyeSensor.isValidCollision(player, side)) {
                box = ArmhangEyeSensor.getBoxes(player, side).getFirst();
            } else if (ArmhangTopSensor.isValidCollision(player, side)) {
                box = ArmhangTopSensor.getBoxes(player, side).getFirst();
            } else {
                return null;
            }
        } else {
            if (!HeadFeetSensor.isValidCollision(player, side)) return null;
            box = HeadFeetSensor.getBoxes(player, side).getFirst();
            skipTag = ParkourTags.Blocks.COMMON_IGNORED_BLOCKS;
        }

        if (hasStaticCollision(player, box, skipTag)) {
            // The distance is measured to the side face of the adjacent block cell and then
            // squared, so it ranks against dynamic distances only in `runDirection`.
            double distance = CollisionGeometry.faceDistance(
                    player.position(), new AABB(player.blockPosition().relative(side)), side);
            return new Candidate(side, Vec3.atLowerCornerOf(side.getNormal()), false, distance * distance);
        }

        // Hanging uses the exact sensor query. Climbing and running allow a gap of up to 0.3, and
        // `facesPlayer` is then checked against the query as widened for that particular source.
        DynamicBlockHit hit = hanging
                ? DynamicCollisions.findSensorCollision(player.level(), player, box, skipTag,
                        source -> true, candidate -> facesPlayer(player, side, candidate, box, skipTag))
                : DynamicCollisions.findRelaxedSensorCollision(
                        player.level(), player, box, side, 0.3, skipTag, source -> true,
                        candidate -> facesPlayer(
                                player, side, candidate,
                                relaxedWallQuery(player, side, box, candidate.source()), skipTag));
        if (hit == null) return null;
        var source = hit.source();
        var local = source.toLocal(player.position());
        var toWorld = source.sensorTransform(player);
        var sensorFacing = toWorld.apply(player.position().add(Vec3.atLowerCornerOf(side.getNormal())))
                .subtract(toWorld.apply(player.position()));
        var localSide = source.toLocal(player.position().add(sensorFacing))
                .subtract(local);
        var localFace = Direction.getNearest(localSide.x, localSide.y, localSide.z);
        var normal = source.toWorld(local.add(Vec3.atLowerCornerOf(localFace.getNormal())))
                .subtract(source.toWorld(local)).normalize();
        // If the local face maps to a near-vertical world direction, as on a steeply tilted
        // source, there is no horizontal wall and no candidate.
        if (normal.horizontalDistanceSqr() < 1.0e-8) return null;
        normal = new Vec3(normal.x, 0.0, normal.z).normalize();
        double distance = CollisionGeometry.faceDistance(local, hit.localBox(), localFace);
        // Negative distances are clamped to zero, so walls the sensor already overlaps rank as the
        // nearest.
        return new Candidate(side, normal, true, Math.max(0.0, distance) * Math.max(0.0, distance));
    }

    /** Widens the query toward the wall by the source's wall tolerance, capped at 0.3. */
    private static AABB relaxedWallQuery(
            Player player, Direction side, AABB box, DynamicCollisionSource source) {
        // For a source tolerance of 0.5 on the WEST side, the tolerance is capped to 0.3 and the
        // box's minX moves down by 0.3. A rejected tolerance leaves the query unwidened.
        double providerTolerance = source.wallSensorTolerance(player, side, 0.3);
        if (!Double.isFinite(providerTolerance) || providerTolerance <= 0.0) return box;
        providerTolerance = Math.min(providerTolerance, 0.3);
        return box.expandTowards(side.getStepX() * providerTolerance, 0.0,
                side.getStepZ() * providerTolerance);
    }

    /**
     * Accepts a hit only when the player is not behind its local side facing the player and that side
     * is still exposed to the query once the neighbouring boxes touching it are taken into account.
     */
    private static boolean facesPlayer(
            Player player, Direction side, DynamicBlockHit hit, AABB query,
            @Nullable TagKey<Block> skipTag) {
        var source = hit.source();
        var local = source.toLocal(player.position());
        var toWorld = source.sensorTransform(player);
        var toward = toWorld.apply(player.position().add(Vec3.atLowerCornerOf(side.getNormal())))
                .subtract(toWorld.apply(player.position()));
        var localNormal = source.toLocal(player.position().add(toward))
                .subtract(local);
        var localFace = Direction.getNearest(localNormal.x, localNormal.y, localNormal.z);
        // A 1e-3 allowance lets slight penetration of the face still count as facing the player.
        if (CollisionGeometry.faceDistance(local, hit.localBox(), localFace) < -1.0e-3) return false;
        var occluders = new ArrayList<AABB>();
        // The predicate rejects every neighbour and only records its box, so this call serves to
        // gather the boxes around the face's outside slab.
        source.findCollision(outsideFace(hit.localBox(), localFace), source::toWorld, player, skipTag,
                neighbor -> {
                    occluders.add(neighbor.localBox());
                    return false;
                });
        // Exposure is tested in the source's local frame by carrying the world-space query through
        // the sensor transform and then into local coordinates.
        return CollisionGeometry.hasExposedFace(
                query, world -> source.toLocal(toWorld.apply(world)), hit.localBox(), localFace, occluders);
    }

    /**
     * Builds a 2e-4 thick slab against the face opposite the given direction. That is the face
     * seen from a player looking that way: for EAST, it is the slab just west of minX.
     */
    private static AABB outsideFace(AABB box, Direction direction) {
        double depth = 2.0e-4;
        return switch (direction) {
            case EAST -> new AABB(box.minX - depth, box.minY, box.minZ, box.minX, box.maxY, box.maxZ);
            case WEST -> new AABB(box.maxX, box.minY, box.minZ, box.maxX + depth, box.maxY, box.maxZ);
            case SOUTH -> new AABB(box.minX, box.minY, box.minZ - depth, box.maxX, box.maxY, box.minZ);
            case NORTH -> new AABB(box.minX, box.minY, box.maxZ, box.maxX, box.maxY, box.maxZ + depth);
            case UP -> new AABB(box.minX, box.minY - depth, box.minZ, box.maxX, box.minY, box.maxZ);
            case DOWN -> new AABB(box.minX, box.maxY, box.minZ, box.maxX, box.maxY + depth, box.maxZ);
        };
    }

    private static boolean hasStaticCollision(
            Player player, AABB box, @Nullable TagKey<Block> skipTag) {
        return new FilteredBlockCollisions<>(
                player.level(), player, box, false, skipTag, (pos, shape) -> shape).hasNext();
    }

    private static Vec3 horizontalLook(Player player) {
        // Pitch is fixed at zero, so this is a unit vector in the XZ plane built from yaw alone.
        return Vec3.directionFromRotation(0.0F, player.getYRot());
    }

    /**
     * `dynamic` decides which ranking rules apply. `distanceSquared` is used only to order side
     * walls in `runDirection`.
     */
    private record Candidate(
            Direction direction, Vec3 normal, boolean dynamic, double distanceSquared) {}
}
