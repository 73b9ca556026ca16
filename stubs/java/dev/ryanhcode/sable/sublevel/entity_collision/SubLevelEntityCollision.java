// Stand-in for Sable's dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision (not the real class):
// a small plain solver shaped so SubLevelEntityCollisionMixin's targets exist.
package dev.ryanhcode.sable.sublevel.entity_collision;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.math.LevelReusedVectors;
import dev.ryanhcode.sable.api.math.OrientedBoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.util.LevelAccelerator;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SubLevelEntityCollision {
    public static class CollisionInfo {
        public boolean horizontalCollision;
        public boolean verticalCollision;
        public boolean verticalCollisionBelow;
        public boolean minorHorizontalCollision;
        public Vec3 motion = Vec3.ZERO;
        @Nullable
        public Vec3 inheritedMotion;
        @Nullable
        public SubLevel trackingSubLevel;
    }

    public static double getHitBoxYaw(Pose3dc pose) {
        Vector3d x = pose.orientation().transform(new Vector3d(1, 0, 0));
        return Math.atan2(-x.z, x.x);
    }

    public static CollisionInfo collide(Entity entity, Vec3 collisionMotion, Vec3 velocityMotion, LevelReusedVectors sink) {
        CollisionInfo info = new CollisionInfo();
        SubLevel tracking = ((EntityMovementExtension) entity).sable$getTrackingSubLevel();
        Vec3 requested = tracking == null ? collisionMotion.add(velocityMotion) : collisionMotion;
        Vector3d motion = new Vector3d(requested.x, requested.y, requested.z);
        AABB bounds = entity.getBoundingBox();
        Vec3 boxCenter = bounds.getCenter();
        Vector3d center = new Vector3d(boxCenter.x, boxCenter.y, boxCenter.z);
        LevelAccelerator accel = new LevelAccelerator(entity.level());
        AABB reach = bounds.expandTowards(requested).inflate(1.0);
        for (SubLevel subLevel : Sable.HELPER.getAllIntersecting(entity.level(), new BoundingBox3d(reach))) {
            Pose3d pose = subLevel.logicalPose();
            Pose3d previousPose = new Pose3d(subLevel.lastPose());
            if (subLevel == tracking) {
                center.set(pose.transformPosition(previousPose.transformPositionInverse(new Vector3d(center))));
            }
            Quaterniond yaw = new Quaterniond().rotationY(getHitBoxYaw(pose));
            Vector3d dimensions = new Vector3d(bounds.getXsize(), bounds.getYsize(), bounds.getZsize());
            Vector3d moved = new Vector3d(center).add(motion);
            OrientedBoundingBox3d body = new OrientedBoundingBox3d(moved, dimensions, yaw);
            OrientedBoundingBox3d cube = new OrientedBoundingBox3d(center, new Vector3d(dimensions).mul(2.0), yaw);
            Iterable<BlockPos> blocks = plotBlocks(subLevel.getPlot().getBoundingBox());
            if (!hasCollision(accel, sink, pose, blocks, body, cube, moved)) continue;

            // Vertically first, as vanilla does; landing on the sub-level tracks it.
            double vertical = clearFraction(accel, sink, pose, blocks, body, cube, center, new Vector3d(0, motion.y, 0));
            if (vertical < 1) {
                info.verticalCollision = true;
                info.verticalCollisionBelow = motion.y < 0;
                if (motion.y < 0) info.trackingSubLevel = subLevel;
                motion.y *= vertical;
            }
            // Then horizontally: the ground holds a grounded entity up, a face pushes it back (together the mtv).
            Vector3d mtv = new Vector3d(0, entity.onGround() ? Math.max(0, -motion.y) : 0, 0);
            Vector3d horizontal = new Vector3d(motion.x, 0, motion.z);
            double allowed = clearFraction(accel, sink, pose, blocks, body, cube, new Vector3d(center).add(mtv).add(0, motion.y, 0), horizontal);
            if (allowed == 1) continue;
            mtv.add(horizontal.mul(allowed - 1));
            Vector3d normal = new Vector3d(-motion.x, 0, -motion.z);
            if (normal.lengthSquared() > 1.0e-12) normal.normalize();
            if (motion.y <= 0 && tryStepUp(entity, accel, sink, pose, blocks, center, bounds, body, cube, mtv, normal, motion)) {
                motion.add(mtv);
                continue;
            }
            info.horizontalCollision = true;
            info.minorHorizontalCollision = allowed > 0.5;
            if (!info.minorHorizontalCollision) entity.setSprinting(false);
            motion.mul(allowed, 1, allowed);
        }
        if (info.trackingSubLevel == null) info.trackingSubLevel = tracking;
        Vec3 carried = new Vec3(center.x, center.y, center.z).subtract(boxCenter);
        if (carried.lengthSqr() > 1.0e-8) info.inheritedMotion = carried;
        info.motion = new Vec3(motion.x, motion.y, motion.z);
        return info;
    }

    public static boolean tryStepUp(Entity entity, LevelAccelerator accel, LevelReusedVectors sink, Pose3dc pose,
            Iterable<BlockPos> blocks, Vector3dc center, AABB bounds, OrientedBoundingBox3d body,
            OrientedBoundingBox3d cube, Vector3dc mtv, Vector3dc normal, Vector3d motion) {
        Vector3d dimensions = new Vector3d(bounds.getXsize(), bounds.getYsize(), bounds.getZsize()).add(0.0, 0.0625, 0.0);
        // The mixin targets these double locals and the second 0.0625.
        double horizontalReach = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        if (horizontalReach < 1.0e-7) return false;
        double maximumHeight = entity.maxUpStep();
        double currentHeight = 0.0;
        Vector3d raised = new Vector3d();
        while (currentHeight + 1.0e-9 < maximumHeight) {
            currentHeight += 0.0625;
            if (currentHeight > maximumHeight + 1.0e-9) break;
            // A sixteenth past the face, where the raised body goes.
            raised.set(center).add(motion).add(mtv).fma(currentHeight, sink.entityUpDirection).fma(-0.0625, normal);
            // The taller probe keeps its feet where the body's are.
            Vector3d probeCenter = new Vector3d(raised).fma((dimensions.y - bounds.getYsize()) / 2, sink.entityUpDirection);
            OrientedBoundingBox3d probe = new OrientedBoundingBox3d(probeCenter, dimensions, body.getOrientation());
            if (!hasCollision(accel, sink, pose, blocks, probe, cube, probeCenter)) {
                motion.fma(currentHeight, sink.entityUpDirection).fma(-0.0625, normal);
                return true;
            }
        }
        return false;
    }

    public static boolean hasCollision(LevelAccelerator accel, LevelReusedVectors sink, Pose3dc pose,
            Iterable<BlockPos> blocks, OrientedBoundingBox3d body, OrientedBoundingBox3d cube, Vector3d center) {
        Vector3d plotCenter = pose.transformPositionInverse(new Vector3d(center));
        Quaterniond plotOrientation = new Quaterniond(pose.orientation()).conjugate().mul(body.getOrientation());
        Vector3d plotDimensions = new Vector3d(body.getDimensions()).div(pose.scale());
        OrientedBoundingBox3d plotBody = new OrientedBoundingBox3d(plotCenter, plotDimensions, plotOrientation);
        for (BlockPos pos : blocks) {
            BlockState state = accel.getBlockState(pos);
            if (state.isAir()) continue;
            for (AABB box : state.getCollisionShape(accel, pos).toAabbs()) {
                if (plotBody.intersects(box.move(pos))) return true;
            }
        }
        return false;
    }

    // The largest eighth of the motion from the start that keeps the body clear of the blocks.
    private static double clearFraction(LevelAccelerator accel, LevelReusedVectors sink, Pose3dc pose, Iterable<BlockPos> blocks,
            OrientedBoundingBox3d body, OrientedBoundingBox3d cube, Vector3dc start, Vector3dc motion) {
        for (double fraction = 1.0; fraction > 0; fraction -= 0.125) {
            Vector3d candidate = new Vector3d(motion).mul(fraction).add(start);
            OrientedBoundingBox3d moved = new OrientedBoundingBox3d(candidate, body.getDimensions(), body.getOrientation());
            if (!hasCollision(accel, sink, pose, blocks, moved, cube, candidate)) return fraction;
        }
        return 0;
    }

    private static Iterable<BlockPos> plotBlocks(BoundingBox3ic bounds) {
        return BlockPos.betweenClosed(bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ());
    }
}
