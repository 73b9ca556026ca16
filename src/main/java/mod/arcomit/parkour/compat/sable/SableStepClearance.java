/*
 * Tests whether a box can step from one centre to another along a path given in a rotated local
 * frame, checking static level blocks, blocks of one Sable sub-level at a given pose, and other
 * dynamic collision sources. isStepClear turns the centre difference into local motion, builds a
 * centred, slightly shrunk box and a local-to-world mapping, then gives isStepPathClear a
 * collision predicate built on hasCollision. isStepPathClear sweeps the box up and then sideways,
 * and otherwise may retry from a point retreated 0.002 against the horizontal motion.
 * candidateBlocks separately gives a padded block range, in the pose's local space, around an
 * oriented body.
 */
package mod.arcomit.parkour.compat.sable;

import dev.ryanhcode.sable.api.math.OrientedBoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.util.LevelAccelerator;

import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import mod.arcomit.parkour.compat.CollisionGeometry;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Checks whether a step-up movement of a player's box, expressed in a rotated
 * local frame, is free of static blocks, blocks of the current Sable sub-level
 * and other dynamic collision sources.
 */
public final class SableStepClearance {
    /**
     * Largest distance the box may back off against the horizontal motion before rising; 0.002
     * block, the 2 millimetres named in isStepPathClear.
     */
    private static final double MAX_STEP_RETREAT = 0.002;
    /**
     * Amount the local box is shrunk on every side, so faces that only touch do not count as
     * collisions; it is also the threshold below which horizontal motion counts as none.
     */
    private static final double CONTACT_EPSILON = 1.0E-6;

    private SableStepClearance() {
    }

    /**
     * Rotates each of the eight body corners about the body centre, maps them into the pose's
     * local frame, takes their axis-aligned min and max, and widens that by one block on every
     * side. Example: dimensions (1, 2, 1), identity orientation and pose, centre (0.5, 1, 0.5)
     * gives x 0..1, so floors 0 and 1 widen to the block range -1..2.
     */
    public static Iterable<BlockPos> candidateBlocks(final Pose3dc pose, final OrientedBoundingBox3d body, final Vector3dc bodyCenter) {
        final Vector3dc dimensions = body.getDimensions();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        // Bit 0 of i picks the sign of the x half-size, bit 1 the y and bit 2 the z, so i = 0..7
        // covers every corner once.
        for (int i = 0; i < 8; i++) {
            final Vector3d corner = new Vector3d(
                    ((i & 1) == 0 ? -0.5 : 0.5) * dimensions.x(),
                    ((i & 2) == 0 ? -0.5 : 0.5) * dimensions.y(),
                    ((i & 4) == 0 ? -0.5 : 0.5) * dimensions.z()
            );
            // The orientation has to be applied while the corner is still relative to the body
            // centre; only after adding bodyCenter is it a world point that the inverse pose can
            // map.
            body.getOrientation().transform(corner);
            pose.transformPositionInverse(corner.add(bodyCenter));
            minX = Math.min(minX, corner.x);
            maxX = Math.max(maxX, corner.x);
            minY = Math.min(minY, corner.y);
            maxY = Math.max(maxY, corner.y);
            minZ = Math.min(minZ, corner.z);
            maxZ = Math.max(maxZ, corner.z);
        }

        return BlockPos.betweenClosed(Mth.floor(minX) - 1, Mth.floor(minY) - 1, Mth.floor(minZ) - 1,
                Mth.floor(maxX) + 1, Mth.floor(maxY) + 1, Mth.floor(maxZ) + 1);
    }

    /**
     * Returns whether moving the box from {@code baseCenter} to
     * {@code proposedCenter}, first vertically and then horizontally in the
     * frame of {@code baseOrientation}, is free of static blocks, blocks of
     * {@code sableSubLevel} at {@code currentPose}, and other dynamic collision
     * sources.
     */
    public static boolean isStepClear(
            final Entity host,
            final AABB localBounds,
            final Quaterniondc baseOrientation,
            final Vector3dc baseCenter,
            final Vector3dc proposedCenter,
            final LevelAccelerator levelAccelerator,
            final SubLevel sableSubLevel,
            final Pose3dc currentPose) {
        final Quaterniond rotation = new Quaterniond(baseOrientation);
        final Vector3d base = new Vector3d(baseCenter);
        // The world-space displacement is rotated back into the base frame, so its y component is
        // the rise along that frame's up axis and x, z are the horizontal motion.
        final Vector3d localMotion = new Vector3d(proposedCenter).sub(base);
        rotation.transformInverse(localMotion);

        // Only the sizes of localBounds are used; the box is rebuilt around the local origin,
        // which toWorld maps to baseCenter. Example: a width of 0.6 gives -0.3..0.3, deflated to
        // -0.299999..0.299999.
        final double halfX = localBounds.getXsize() * 0.5D;
        final double halfY = localBounds.getYsize() * 0.5D;
        final double halfZ = localBounds.getZsize() * 0.5D;
        final AABB localBox = new AABB(-halfX, -halfY, -halfZ, halfX, halfY, halfZ)
                .deflate(CONTACT_EPSILON);
        // Local points are rotated by the base orientation and then offset by the base centre; the
        // rotation and base copies are never changed afterwards, so the mapping stays fixed for
        // every query.
        final UnaryOperator<Vec3> toWorld = local -> {
            final Vector3d rotated = rotation.transform(new Vector3d(local.x, local.y, local.z));
            return new Vec3(rotated.x + base.x, rotated.y + base.y, rotated.z + base.z);
        };

        // The predicate answers true on a collision, while isStepPathClear answers true when the
        // path is clear.
        return isStepPathClear(localBox, localMotion,
                path -> hasCollision(host, path, toWorld,
                        levelAccelerator, sableSubLevel, currentPose));
    }

    /**
     * Works only through the predicate, so the sweep logic needs no level. A sweep is the box
     * grown towards a motion, so it covers the whole path, not just the end point.
     */
    static boolean isStepPathClear(final AABB localBox, final Vector3dc localMotion,
                                   final Predicate<AABB> collides) {
        // Rise first, then move horizontally at the raised height.
        if (!collides.test(localBox.expandTowards(0.0D, localMotion.y(), 0.0D))
                && !collides.test(localBox.move(0.0D, localMotion.y(), 0.0D)
                .expandTowards(localMotion.x(), 0.0D, localMotion.z()))) {
            return true;
        }

        // A fall or a rise with no horizontal part (length at most 1.0E-6) has nothing to retreat
        // from, so a blocked direct path is final.
        final double horizontalStep = Math.hypot(localMotion.x(), localMotion.z());
        if (localMotion.y() <= 0.0D || horizontalStep <= CONTACT_EPSILON) {
            return false;
        }

        // Allow at most 2 millimetres of retreat against the horizontal motion,
        // but verify that the retreated box is free and can still complete the
        // rise and the full horizontal move.
        final double retreatX = -localMotion.x() / horizontalStep * MAX_STEP_RETREAT;
        // The retreat is the reversed unit horizontal direction scaled to MAX_STEP_RETREAT.
        // Example: motion x 0.3, z 0.4 has length 0.5, giving a retreat of (-0.0012, -0.0016).
        final double retreatZ = -localMotion.z() / horizontalStep * MAX_STEP_RETREAT;
        // Backing off must itself be free of collisions, otherwise the retreated start is
        // unreachable.
        if (collides.test(localBox.expandTowards(retreatX, 0.0D, retreatZ)))
            return false;

        final AABB retreated = localBox.move(retreatX, 0.0D, retreatZ);
        if (collides.test(retreated.expandTowards(0.0D, localMotion.y(), 0.0D)))
            return false;

        // The horizontal sweep is lengthened by the retreat so it still ends at the proposed
        // centre: with the example above, x becomes 0.3 + 0.0012 = 0.3012.
        final double retreatedHorizontalX = localMotion.x() - retreatX;
        final double retreatedHorizontalZ = localMotion.z() - retreatZ;
        return !collides.test(retreated.move(0.0D, localMotion.y(), 0.0D)
                .expandTowards(retreatedHorizontalX, 0.0D, retreatedHorizontalZ));
    }

    /**
     * Checks in order static shapes, the current sub-level, then remaining dynamic sources,
     * returning on the first hit. queryBounds is a world AABB enclosing the rotated box and only
     * gathers candidate shapes; each candidate box is then tested against the rotated box itself
     * with CollisionGeometry.intersects.
     */
    private static boolean hasCollision(
            final Entity host,
            final AABB localBox,
            final UnaryOperator<Vec3> toWorld,
            final LevelAccelerator levelAccelerator,
            final SubLevel sableSubLevel,
            final Pose3dc currentPose) {
        final AABB queryBounds = CollisionGeometry.transformBounds(localBox, toWorld);
        final FilteredBlockCollisions<VoxelShape> staticShapes = new FilteredBlockCollisions<>(
                host.level(), host, queryBounds, false,
                null, (pos, shape) -> shape);
        while (staticShapes.hasNext()) {
            final VoxelShape shape = staticShapes.next();
            for (final AABB shapeBox : shape.toAabbs()) {
                // Static collision boxes are already in world coordinates, hence the identity
                // mapping on their side.
                if (CollisionGeometry.intersects(localBox, toWorld, shapeBox, UnaryOperator.identity())) {
                    return true;
                }
            }
        }

        if (hasCurrentSubLevelCollision(localBox, toWorld, levelAccelerator, sableSubLevel, currentPose)) {
            return true;
        }

        // The current sub-level is excluded by its unique id here because it was just tested
        // against currentPose.
        return DynamicCollisions.hasTransformedBlockCollision(
                host.level(), host, localBox, toWorld,
                null, source -> !source.identity().equals(sableSubLevel.getUniqueId()));
    }

    /**
     * Maps the rotated box into the sub-level's plot space through the inverse pose, bounds it by
     * one extra block and clips it to the plot, then tests each non-air block's collision boxes,
     * mapped back to world space by the pose, against the rotated box.
     */
    private static boolean hasCurrentSubLevelCollision(
            final AABB localBox,
            final UnaryOperator<Vec3> toWorld,
            final LevelAccelerator levelAccelerator,
            final SubLevel sableSubLevel,
            final Pose3dc currentPose) {
        final BoundingBox3ic plotBounds = sableSubLevel.getPlot().getBoundingBox();
        if (sableSubLevel.isRemoved() || plotBounds == null) {
            return false;
        }

        final AABB plotBox = CollisionGeometry.transformBounds(localBox, local -> {
            final Vec3 world = toWorld.apply(local);
            final Vector3d plot = currentPose.transformPositionInverse(
                    new Vector3d(world.x, world.y, world.z));
            return new Vec3(plot.x, plot.y, plot.z);
        });
        final int minX = Math.max(plotBounds.minX(), Mth.floor(plotBox.minX) - 1);
        final int minY = Math.max(plotBounds.minY(), Mth.floor(plotBox.minY) - 1);
        final int minZ = Math.max(plotBounds.minZ(), Mth.floor(plotBox.minZ) - 1);
        final int maxX = Math.min(plotBounds.maxX(), Mth.floor(plotBox.maxX) + 1);
        final int maxY = Math.min(plotBounds.maxY(), Mth.floor(plotBox.maxY) + 1);
        final int maxZ = Math.min(plotBounds.maxZ(), Mth.floor(plotBox.maxZ) + 1);
        // The query lies wholly outside the plot, so no block of it can collide.
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            return false;
        }

        final UnaryOperator<Vec3> plotToWorld = plot -> {
            final Vector3d world = currentPose.transformPosition(new Vector3d(plot.x, plot.y, plot.z));
            return new Vec3(world.x, world.y, world.z);
        };

        for (final BlockPos pos : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
            final BlockState state = levelAccelerator.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }

            final VoxelShape shape = state.getCollisionShape(levelAccelerator, pos);
            for (final AABB shapeBox : shape.toAabbs()) {
                if (CollisionGeometry.intersects(
                        localBox, toWorld, shapeBox.move(pos), plotToWorld)) {
                    return true;
                }
            }
        }

        return false;
    }
}
