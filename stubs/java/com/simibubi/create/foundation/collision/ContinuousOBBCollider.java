// Stand-in for Create's com.simibubi.create.foundation.collision.ContinuousOBBCollider (not the real class): a small SAT collider.
package com.simibubi.create.foundation.collision;

import net.minecraft.world.phys.Vec3;

public class ContinuousOBBCollider {
    private static final double CONTACT = 1.0e-7;
    private static final double PUSH = 1.0e-6;

    public static class CollisionResponse {
        public boolean surfaceCollision;
        public Vec3 collisionResponse = Vec3.ZERO;
        public Vec3 normal = Vec3.ZERO;
        public double temporalResponse = 1;
    }

    // viable is not filled (no broad phase).
    public static CollisionResponse collideMany(CollisionList collidableBBs, CollisionList viable, OrientedBB obb,
            Vec3 motion, float entityMaxStep, boolean doHorizontalPass) {
        CollisionResponse out = new CollisionResponse();
        Vec3[] obbAxes = {obb.rotation.column(0).normalize(), obb.rotation.column(1).normalize(),
                obb.rotation.column(2).normalize()};
        Vec3[] axes = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1), obbAxes[0], obbAxes[1], obbAxes[2]};
        double[] obbRadius = new double[6];
        for (int a = 0; a < 6; a++) {
            Vec3 l = axes[a];
            obbRadius[a] = obb.extents.x * Math.abs(obbAxes[0].dot(l)) + obb.extents.y * Math.abs(obbAxes[1].dot(l))
                    + obb.extents.z * Math.abs(obbAxes[2].dot(l));
        }

        Vec3 c = obb.center;
        // Discrete pass: push out of the boxes overlapped now.
        Vec3 response = Vec3.ZERO;
        Vec3 up = obbAxes[1];
        for (int i = 0; i < collidableBBs.size; i++) {
            Vec3 center = c.add(response);
            Vec3 boxCenter = new Vec3(collidableBBs.centerX[i], collidableBBs.centerY[i], collidableBBs.centerZ[i]);
            Vec3 boxExtents = new Vec3(collidableBBs.extentsX[i], collidableBBs.extentsY[i], collidableBBs.extentsZ[i]);
            double leastPenetration = Double.MAX_VALUE;
            Vec3 leastAxis = null;
            double lift = Double.MAX_VALUE;
            for (int a = 0; a < 6 && leastPenetration > 0; a++) {
                Vec3 l = axes[a];
                double d = center.subtract(boxCenter).dot(l);
                double r = obbRadius[a] + boxRadius(boxExtents, l);
                double penetration = r - Math.abs(d);
                if (penetration <= CONTACT) {
                    leastPenetration = 0;
                    break;
                }
                if (penetration < leastPenetration) {
                    leastPenetration = penetration;
                    leastAxis = d >= 0 ? l : l.scale(-1);
                }
                double k = up.dot(l);
                if (Math.abs(k) > 1.0e-9) {
                    lift = Math.min(lift, k > 0 ? (r - d) / k : (-r - d) / k);
                }
            }
            if (leastPenetration <= 0 || leastAxis == null) continue;
            out.surfaceCollision = true;
            Vec3 push = entityMaxStep > 0 && lift <= entityMaxStep
                    ? up.scale(lift + PUSH)
                    : leastAxis.scale(leastPenetration + PUSH);
            response = response.add(push);
            out.normal = leastAxis.scale(leastPenetration);
        }
        out.collisionResponse = response;

        // Continuous pass: the earliest hit along the motion from the separated position.
        if (motion.lengthSqr() < 1.0e-14) return out;
        Vec3 start = c.add(response);
        for (int i = 0; i < collidableBBs.size; i++) {
            Vec3 boxCenter = new Vec3(collidableBBs.centerX[i], collidableBBs.centerY[i], collidableBBs.centerZ[i]);
            Vec3 boxExtents = new Vec3(collidableBBs.extentsX[i], collidableBBs.extentsY[i], collidableBBs.extentsZ[i]);
            double entry = Double.NEGATIVE_INFINITY;
            double exit = Double.POSITIVE_INFINITY;
            Vec3 entryNormal = null;
            boolean miss = false;
            for (int a = 0; a < 6; a++) {
                Vec3 l = axes[a];
                double d = start.subtract(boxCenter).dot(l);
                double r = obbRadius[a] + boxRadius(boxExtents, l) - CONTACT;
                double v = motion.dot(l);
                if (Math.abs(v) < 1.0e-12) {
                    if (Math.abs(d) >= r) {
                        miss = true;
                        break;
                    }
                    continue;
                }
                double t1 = (-r - d) / v;
                double t2 = (r - d) / v;
                double low = Math.min(t1, t2);
                if (low > entry) {
                    entry = low;
                    entryNormal = (d != 0 ? d > 0 : v < 0) ? l : l.scale(-1);
                }
                exit = Math.min(exit, Math.max(t1, t2));
                if (entry >= exit) {
                    miss = true;
                    break;
                }
            }
            if (miss || entryNormal == null || exit <= 0 || entry >= 1 || entry < 0) continue;
            out.surfaceCollision = true;
            if (entry < out.temporalResponse) {
                out.temporalResponse = entry;
                out.normal = entryNormal;
            }
        }
        return out;
    }

    private static double boxRadius(Vec3 extents, Vec3 axis) {
        return extents.x * Math.abs(axis.x) + extents.y * Math.abs(axis.y) + extents.z * Math.abs(axis.z);
    }
}
