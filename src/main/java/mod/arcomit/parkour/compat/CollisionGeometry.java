/*
 * Gives box geometry for collision sources whose blocks sit in their own moved or rotated frame,
 * with each frame given as a point-mapping function. At its core is a separating-axis overlap test
 * between two boxes mapped into a shared frame. Support and exposed-face checks reduce to that
 * test by building zero-thickness face boxes. Exposed-face checks first clip a face rectangle
 * against neighbouring boxes and then test what is left. Bounds and basis helpers sample mapped
 * corners or unit steps, so their results are exact only for affine mappings; the class holds no
 * state.
 */
package mod.arcomit.parkour.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Rigid-body transform bounds and intersection helpers shared by dynamic collision providers.
 */
public final class CollisionGeometry {
    /**
     * Tolerance shared by the plane-coverage, patch-splitting and separation tests.
     */
    private static final double EPSILON = 1.0E-7D;

    private CollisionGeometry() {
    }

    /**
     * Gap along toward from point to the box face it would reach first: positive while the point
     * is still short of that face, negative once past it. Example: EAST with point.x 2.5 and minX
     * 3 gives 0.5.
     */
    public static double faceDistance(Vec3 point, AABB box, Direction toward) {
        return switch (toward) {
            case EAST -> box.minX - point.x;
            case WEST -> point.x - box.maxX;
            case SOUTH -> box.minZ - point.z;
            case NORTH -> point.z - box.maxZ;
            case UP -> box.minY - point.y;
            case DOWN -> point.y - box.maxY;
        };
    }

    /**
     * True when some part of the localBox face met while moving toward is left uncovered by
     * occluders and overlaps query. query is mapped into the local frame by queryToLocal, and
     * occluders share that frame.
     */
    public static boolean hasExposedFace(
            AABB query,
            UnaryOperator<Vec3> queryToLocal,
            AABB localBox,
            Direction toward,
            List<AABB> occluders
    ) {
        Direction.Axis axis = toward.getAxis();
        // u and v span the face: X gives (Y,Z), Y gives (X,Z), Z gives (X,Y).
        Direction.Axis u = axis == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis v = axis == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        boolean positive = toward.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // Moving in the positive direction reaches the min side first, so that side is the face
        // tested.
        double plane = positive ? localBox.min(axis) : localBox.max(axis);
        FacePatch root = new FacePatch(
                localBox.min(u),
                localBox.min(v),
                localBox.max(u),
                localBox.max(v)
        );
        List<FacePatch> remaining = List.of(root);
        for (AABB occluder : occluders) {
            // An occluder hides the face only if it reaches the plane from the approaching side,
            // starting more than EPSILON before it and ending at or past it.
            boolean coversPlane = positive
                    ? occluder.min(axis) < plane - EPSILON && occluder.max(axis) >= plane - EPSILON
                    : occluder.max(axis) > plane + EPSILON && occluder.min(axis) <= plane + EPSILON;
            if (!coversPlane) {
                continue;
            }
            List<FacePatch> next = new ArrayList<>();
            for (FacePatch patch : remaining) {
                patch.subtract(
                        occluder.min(u),
                        occluder.min(v),
                        occluder.max(u),
                        occluder.max(v),
                        next
                );
            }
            // The whole face is covered, so no later occluder or query test can expose anything.
            if (next.isEmpty()) {
                return false;
            }
            remaining = next;
        }
        // Each leftover patch becomes a zero-thickness box on the plane, compared in the local
        // frame.
        for (FacePatch patch : remaining) {
            if (intersects(
                    query,
                    queryToLocal,
                    patch.box(axis, plane),
                    UnaryOperator.identity()
            )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rectangle in the face's (u,v) coordinates; subtraction yields disjoint patches.
     */
    private record FacePatch(double minU, double minV, double maxU, double maxV) {
        private void subtract(
                double otherMinU,
                double otherMinV,
                double otherMaxU,
                double otherMaxV,
                List<FacePatch> result
        ) {
            double interMinU = Math.max(this.minU, otherMinU);
            double interMaxU = Math.min(this.maxU, otherMaxU);
            double interMinV = Math.max(this.minV, otherMinV);
            double interMaxV = Math.min(this.maxV, otherMaxV);
            // An overlap thinner than EPSILON on either axis leaves the patch whole.
            if (interMaxU - interMinU <= EPSILON || interMaxV - interMinV <= EPSILON) {
                result.add(this);
                return;
            }
            // Splits the remainder into up to four strips. Left and right span the full V height,
            // while bottom and top span only the overlap's U range, so no two strips overlap.
            // Example: [0,1]x[0,1] minus [0.25,0.75]x[0.5,2] leaves [0,0.25]x[0,1], [0.75,1]x[0,1]
            // and [0.25,0.75]x[0,0.5].
            if (interMinU - this.minU > EPSILON) {
                result.add(new FacePatch(this.minU, this.minV, interMinU, this.maxV));
            }
            if (this.maxU - interMaxU > EPSILON) {
                result.add(new FacePatch(interMaxU, this.minV, this.maxU, this.maxV));
            }
            if (interMinV - this.minV > EPSILON) {
                result.add(new FacePatch(interMinU, this.minV, interMaxU, interMinV));
            }
            if (this.maxV - interMaxV > EPSILON) {
                result.add(new FacePatch(interMinU, interMaxV, interMaxU, this.maxV));
            }
        }

        private AABB box(Direction.Axis axis, double plane) {
            return switch (axis) {
                case X -> new AABB(plane, this.minU, this.minV, plane, this.maxU, this.maxV);
                case Y -> new AABB(this.minU, plane, this.minV, this.maxU, plane, this.maxV);
                case Z -> new AABB(this.minU, this.minV, plane, this.maxU, this.maxV, plane);
            };
        }
    }

    /**
     * Maps the pivot and a one-block step in each horizontal direction through sensorToWorld, then
     * returns the direction whose mapped step has the largest dot product with worldDirection.
     */
    public static Direction sensorDirection(Vec3 worldDirection, Vec3 pivot, UnaryOperator<Vec3> sensorToWorld) {
        Vec3 origin = sensorToWorld.apply(pivot);
        Direction nearest = Direction.NORTH;
        double nearestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Vec3 basis = sensorToWorld.apply(pivot.add(direction.getStepX(), 0.0D, direction.getStepZ())).subtract(origin);
            double dot = worldDirection.dot(basis);
            // The strict comparison keeps the first of equally scored directions.
            if (dot > nearestDot) {
                nearestDot = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    /**
     * Maps all eight corners and returns the axis-aligned box enclosing them, which is the tight
     * bound for an affine transform.
     */
    public static AABB transformBounds(AABB box, UnaryOperator<Vec3> transform) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        // Bits 0, 1 and 2 of corner pick max over min for X, Y and Z, so corner 0 is the min
        // corner and corner 7 the max corner.
        for (int corner = 0; corner < 8; corner++) {
            Vec3 point = transform.apply(new Vec3(
                    (corner & 1) == 0 ? box.minX : box.maxX,
                    (corner & 2) == 0 ? box.minY : box.maxY,
                    (corner & 4) == 0 ? box.minZ : box.maxZ
            ));
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
            minZ = Math.min(minZ, point.z);
            maxZ = Math.max(maxZ, point.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * worldBox is already in world space; only localBox is mapped, by toWorld.
     */
    public static boolean intersects(AABB worldBox, AABB localBox, UnaryOperator<Vec3> toWorld) {
        return intersects(worldBox, UnaryOperator.identity(), localBox, toWorld);
    }

    /**
     * True when footProbe, mapped by probeToWorld, touches a face of localBox that points mostly
     * upward after boxToWorld.
     */
    public static boolean hasSupport(
            AABB footProbe,
            UnaryOperator<Vec3> probeToWorld,
            AABB localBox,
            UnaryOperator<Vec3> boxToWorld
    ) {
        Vec3 center = localBox.getCenter();
        Vec3 worldCenter = boxToWorld.apply(center);
        Vec3[] basis = new Vec3[] {
                boxToWorld.apply(center.add(1.0D, 0.0D, 0.0D)).subtract(worldCenter),
                boxToWorld.apply(center.add(0.0D, 1.0D, 0.0D)).subtract(worldCenter),
                boxToWorld.apply(center.add(0.0D, 0.0D, 1.0D)).subtract(worldCenter)
        };
        for (int axis = 0; axis < 3; axis++) {
            // The world normal of this axis's faces is the cross product of the other two mapped
            // axes. It is flipped to point along the mapped axis, so mirroring transforms still
            // give the max face's outward normal. With identity, axis 1 gives z cross x = (0,1,0).
            Vec3 normal = basis[(axis + 1) % 3].cross(basis[(axis + 2) % 3]).normalize();
            if (normal.dot(basis[axis]) < 0.0D) {
                normal = normal.scale(-1.0D);
            }
            // A normal y above 0.6, meaning under about 53 degrees of tilt, makes the max face a
            // floor. Below -0.6 the max face points down, so the min face is the floor.
            if (normal.y > 0.6D && intersects(footProbe, probeToWorld, face(localBox, axis, true), boxToWorld)) {
                return true;
            }
            if (normal.y < -0.6D && intersects(footProbe, probeToWorld, face(localBox, axis, false), boxToWorld)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a zero-thickness slab at the min or max side of axis 0 (X), 1 (Y) or any other value
     * (Z).
     */
    private static AABB face(AABB box, int axis, boolean maximum) {
        return switch (axis) {
            case 0 -> new AABB(maximum ? box.maxX : box.minX, box.minY, box.minZ,
                    maximum ? box.maxX : box.minX, box.maxY, box.maxZ);
            case 1 -> new AABB(box.minX, maximum ? box.maxY : box.minY, box.minZ,
                    box.maxX, maximum ? box.maxY : box.minY, box.maxZ);
            default -> new AABB(box.minX, box.minY, maximum ? box.maxZ : box.minZ,
                    box.maxX, box.maxY, maximum ? box.maxZ : box.minZ);
        };
    }

    /**
     * Separating-axis test for two boxes each mapped to world space, where an affine mapping turns
     * a box into a parallelepiped. It tries each box's three face normals and the nine edge-pair
     * cross products, 15 axes in all, and reports overlap only if none of them separates the
     * boxes.
     */
    public static boolean intersects(
            AABB firstBox,
            UnaryOperator<Vec3> firstToWorld,
            AABB secondBox,
            UnaryOperator<Vec3> secondToWorld
    ) {
        Vec3 firstCenter = firstToWorld.apply(firstBox.getCenter());
        Vec3 secondCenter = secondToWorld.apply(secondBox.getCenter());
        Vec3 offset = secondCenter.subtract(firstCenter);
        Vec3[] firstEdges = transformedHalfEdges(firstBox, firstToWorld, firstCenter);
        Vec3[] secondEdges = transformedHalfEdges(secondBox, secondToWorld, secondCenter);

        for (int i = 0; i < 3; i++) {
            if (separated(firstEdges[i].cross(firstEdges[(i + 1) % 3]), offset, firstEdges, secondEdges)) {
                return false;
            }
            if (separated(secondEdges[i].cross(secondEdges[(i + 1) % 3]), offset, firstEdges, secondEdges)) {
                return false;
            }
            for (Vec3 secondEdge : secondEdges) {
                if (separated(firstEdges[i].cross(secondEdge), offset, firstEdges, secondEdges)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns vectors from the mapped center to the mapped centers of the +X, +Y and +Z faces; a
     * zero-size side gives a zero vector.
     */
    private static Vec3[] transformedHalfEdges(AABB box, UnaryOperator<Vec3> transform, Vec3 center) {
        Vec3 localCenter = box.getCenter();
        return new Vec3[] {
                transform.apply(localCenter.add(box.getXsize() * 0.5D, 0.0D, 0.0D)).subtract(center),
                transform.apply(localCenter.add(0.0D, box.getYsize() * 0.5D, 0.0D)).subtract(center),
                transform.apply(localCenter.add(0.0D, 0.0D, box.getZsize() * 0.5D)).subtract(center)
        };
    }

    /**
     * axis is not normalized, so the projected radii and the tolerance are both scaled by its
     * length.
     */
    private static boolean separated(Vec3 axis, Vec3 offset, Vec3[] firstEdges, Vec3[] secondEdges) {
        double length = axis.length();
        // Axes built from parallel or zero-length edges are near zero and separate nothing; flat
        // face boxes rely on this.
        if (length < 1.0E-12D) {
            return false;
        }
        double radius = 0.0D;
        for (Vec3 edge : firstEdges) {
            radius += Math.abs(axis.dot(edge));
        }
        for (Vec3 edge : secondEdges) {
            radius += Math.abs(axis.dot(edge));
        }
        // A gap of zero, or an overlap thinner than EPSILON, counts as separated. A flat face
        // therefore only registers when the other box crosses its plane by more than EPSILON.
        return Math.abs(axis.dot(offset)) >= radius - EPSILON * length;
    }
}
