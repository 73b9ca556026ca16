/*
 * Wraps Sable's sub-level collision solver so that Parkour movement survives it. The `collide`
 * wrapper runs Sable's solver first and then passes its motion to
 * `SableWallSeamCompat.slideDynamic`. When that changes the motion, it also patches the entity's
 * velocity, ground flag and the returned collision info. Inner hooks keep sprinting through wall
 * slides and stop a correction move from being carried by the sub-level twice. When
 * `SableStepHeightCompat.isEnabled` is true, the `tryStepUp` hooks swap in the Parkour step probe,
 * its size, height and scan increment, and re-check each accepted upward step for clearance. When
 * it is false, those hooks call the original unchanged.
 */
package mod.arcomit.parkour.compat.sable.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.ryanhcode.sable.api.math.LevelReusedVectors;
import dev.ryanhcode.sable.api.math.OrientedBoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;
import dev.ryanhcode.sable.util.LevelAccelerator;

import mod.arcomit.parkour.compat.sable.SableMovementCompat;
import mod.arcomit.parkour.compat.sable.SableStepClearance;
import mod.arcomit.parkour.compat.sable.SableStepHeightCompat;
import mod.arcomit.parkour.compat.sable.SableWallSeamCompat;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Applies Parkour corrections around Sable's multi-pass dynamic wall and ground solver.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision", remap = false)
public abstract class SubLevelEntityCollisionMixin {
    /**
     * Repairs seam clipping in the motion Sable's solver returned, then restores the player's previous
     * speed on every horizontal axis that the repair actually regained.
     */
    @WrapMethod(method = "collide", remap = false)
    private static SubLevelEntityCollision.CollisionInfo parkour$slideAcrossStaticWallSeam(final Entity entity,
            final Vec3 requested, final Vec3 velocity, final LevelReusedVectors sink,
            final Operation<SubLevelEntityCollision.CollisionInfo> original) {
        // Capture the velocity and tracking sub-level before the solver runs. The solver may
        // change both, and they are what gets restored when the repair wins back motion.
        final Vec3 beforeVelocity = entity.getDeltaMovement();
        final SubLevel beforeTracking = ((EntityMovementExtension) entity).sable$getTrackingSubLevel();
        final SubLevelEntityCollision.CollisionInfo result = original.call(entity, requested, velocity, sink);
        // With no tracking sub-level before the call, the intended motion is the requested move
        // plus the velocity. While tracking, only the requested move counts.
        final Vec3 intended = beforeTracking == null ? requested.add(velocity) : requested;
        // When `slideDynamic` hands back the solver's own motion, the block below is skipped and
        // the result is returned untouched.
        final Vec3 repaired = SableWallSeamCompat.slideDynamic(entity, intended, result.motion);

        if (!repaired.equals(result.motion)) {
            final Vec3 afterVelocity = entity.getDeltaMovement();
            // Each horizontal axis is restored on its own, with a 0.002 margin. Example: solver x
            // = 0.0 and repaired x = 0.15 gives 0.15 > 0.002, so x takes the pre-call velocity. If
            // repaired x were 0.001, x would keep the post-solver velocity. The vertical velocity
            // is left as the solver set it here.
            entity.setDeltaMovement(
                    Math.abs(repaired.x) > Math.abs(result.motion.x) + 0.002 ? beforeVelocity.x : afterVelocity.x,
                    afterVelocity.y,
                    Math.abs(repaired.z) > Math.abs(result.motion.z) + 0.002 ? beforeVelocity.z : afterVelocity.z);
            // The repair restored the intended vertical motion, so drop the vertical contact it replaced.
            if (Math.abs(repaired.y - result.motion.y) > 1.0E-7 && Math.abs(repaired.y - intended.y) <= 1.0E-7) {
                // Reached only when the repair changed y by more than 1e-7 and y now matches the
                // intended motion. Example: solver y = 0.0, intended y = -0.08, repaired y =
                // -0.08. The ground contact the solver reported no longer applies.
                result.verticalCollision = false;
                result.verticalCollisionBelow = false;
                // The result reports the tracking sub-level from before the call.
                result.trackingSubLevel = beforeTracking;
                entity.setOnGround(false);
                // Re-reads the delta movement so the x and z values chosen above are kept. Only y
                // goes back to its pre-call value.
                entity.setDeltaMovement(entity.getDeltaMovement().x, beforeVelocity.y, entity.getDeltaMovement().z);
            }
            // The motion is replaced last because every check above compares against the solver's
            // original motion.
            result.motion = repaired;
        }
        return result;
    }

    /**
     * Sable lets vanilla's physics update clear sprint when an automatic wall slide opposes its intended
     * contact velocity. For active Parkour wall movement, keep the motion decision but preserve the flag.
     */
    @WrapOperation(
            method = "collide",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;setSprinting(Z)V",
                    remap = false),
            remap = false
    )
    private static void parkour$preserveWallSprint(final Entity entity, final boolean sprinting,
            final Operation<Void> original) {
        // Only a request to clear sprint is intercepted; setting it to true always goes through.
        // The player must already be sprinting, be in a non-vanilla Parkour state and be able to
        // perform a behavior.
        if (!sprinting && entity instanceof final Player player && player.isSprinting()
                && !ParkourChecks.isVanillaState(ParkourContext.get(player))
                && ParkourChecks.canPerformBehavior(player)) {
            // Skipping the original call leaves the sprint flag as it was.
            return;
        }
        original.call(entity, sprinting);
    }

    /**
     * During a correction move, transform the tracked position with the previous pose so the entity
     * is not carried along by the sub-level a second time.
     */
    @WrapOperation(
            method = "collide",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/companion/math/Pose3d;transformPosition(Lorg/joml/Vector3d;)Lorg/joml/Vector3d;",
                    ordinal = 0,
                    remap = false),
            remap = false
    )
    private static Vector3d parkour$avoidRepeatedTrackingTransport(final Pose3d currentPose,
            final Vector3d localPosition, final Operation<Vector3d> original,
            @Local(argsOnly = true) final Entity entity, @Local(ordinal = 1) final Pose3d previousPose) {
        // Only the first `transformPosition` call in `collide` is wrapped. `previousPose` is the
        // second `Pose3d` local of that method.
        if (SableMovementCompat.isCorrectionMove(entity)) {
            // Uses the pose from before the sub-level moved, so the position is mapped back
            // without adding this tick's carry.
            return previousPose.transformPosition(localPosition);
        }
        return original.call(currentPose, localPosition);
    }

    /**
     * With the Parkour step height active, test the step probe against blocks around the raised body
     * instead of Sable's own block snapshot.
     */
    @WrapOperation(
            method = "tryStepUp",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/entity_collision/SubLevelEntityCollision;hasCollision("
                            + "Ldev/ryanhcode/sable/util/LevelAccelerator;Ldev/ryanhcode/sable/api/math/LevelReusedVectors;"
                            + "Ldev/ryanhcode/sable/companion/math/Pose3dc;Ljava/lang/Iterable;"
                            + "Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;"
                            + "Lorg/joml/Vector3d;)Z",
                    remap = false),
            remap = false
    )
    private static boolean parkour$includeRaisedBodyBlocks(final LevelAccelerator accel,
            final LevelReusedVectors sink, final Pose3dc pose, final Iterable<BlockPos> blocks,
            final OrientedBoundingBox3d body, final OrientedBoundingBox3d cube, final Vector3d center,
            final Operation<Boolean> original, @Local(argsOnly = true) final Entity entity) {
        // The blocks around the raised body, built from the pose, body box and center, replace
        // Sable's block list. Every other argument passes through unchanged.
        final Iterable<BlockPos> candidates = SableStepHeightCompat.isEnabled(entity)
                ? SableStepClearance.candidateBlocks(pose, body, center)
                : blocks;
        return original.call(accel, sink, pose, candidates, body, cube, center);
    }

    /**
     * After Sable accepts a step, re-check that the path from the grounded position to the raised
     * position is clear; otherwise restore the original motion and reject the step.
     */
    @WrapOperation(
            method = "collide",
            at = @At(value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/entity_collision/SubLevelEntityCollision;tryStepUp("
                            + "Lnet/minecraft/world/entity/Entity;Ldev/ryanhcode/sable/util/LevelAccelerator;"
                            + "Ldev/ryanhcode/sable/api/math/LevelReusedVectors;Ldev/ryanhcode/sable/companion/math/Pose3dc;"
                            + "Ljava/lang/Iterable;Lorg/joml/Vector3dc;Lnet/minecraft/world/phys/AABB;"
                            + "Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;Ldev/ryanhcode/sable/api/math/OrientedBoundingBox3d;"
                            + "Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;Lorg/joml/Vector3d;)Z",
                    remap = false),
            remap = false
    )
    private static boolean parkour$validateStepBeforeMovement(final Entity entity,
            final LevelAccelerator accel, final LevelReusedVectors sink,
            final Pose3dc pose, final Iterable<BlockPos> blocks,
            final Vector3dc center, final AABB bounds,
            final OrientedBoundingBox3d body, final OrientedBoundingBox3d cube,
            final Vector3dc mtv, final Vector3dc normal, final Vector3d motion,
            final Operation<Boolean> original, @Local(name = "subLevel") final SubLevel subLevel) {
        // With Parkour step height off, this is a plain pass-through with no validation.
        if (!SableStepHeightCompat.isEnabled(entity)) {
            return original.call(entity, accel, sink, pose, blocks, center, bounds, body, cube, mtv, normal, motion);
        }

        // The pre-step motion, orientation and up direction are copied first. `motion` is a
        // mutable vector that the original call can change in place, and it is compared against
        // these values afterwards.
        final Vector3d before = new Vector3d(motion);
        final Quaterniond orientation = new Quaterniond(body.getOrientation());
        final Vector3d up = new Vector3d(sink.entityUpDirection);

        final boolean stepped = original.call(entity, accel, sink, pose, blocks, center, bounds, body, cube, mtv, normal, motion);
        // Only steps that actually raised the motion, by more than 1e-7, are validated. Rejected
        // or level steps return as the original decided.
        if (stepped && motion.y > before.y + 1.0E-7) {
            // A scalar distance along `up`, used by both positions below so they share the same
            // grounded reference.
            final double pendingGroundCorrection =
                    SableStepHeightCompat.groundedStepReferenceCorrection(before, mtv, up);
            // The start of the checked path is the pre-step position, plus the solver's separation
            // vector, plus the ground correction along `up`. A contact retreat along the collision
            // normal is then added to that.
            final Vector3d baseline = new Vector3d(center)
                    .add(before)
                    .add(mtv)
                    .fma(pendingGroundCorrection, up)
                    .add(SableStepHeightCompat.groundedContactRetreat(pendingGroundCorrection, normal, up));
            // The end of the path uses the stepped motion with the same separation and ground
            // correction but no retreat.
            final Vector3d proposed = new Vector3d(center)
                    .add(motion)
                    .add(mtv)
                    .fma(pendingGroundCorrection, up);
            // The step is kept only if the body can travel from the grounded baseline to the
            // raised position without hitting blocks.
            if (!SableStepClearance.isStepClear(entity, bounds, orientation, baseline, proposed,
                    accel, subLevel, pose)) {
                // The caller's motion vector is restored in place, because the caller reads this
                // same object. Returning false then rejects the step.
                motion.set(before);
                return false;
            }
        }

        return stepped;
    }

    /**
     * With the Parkour step height active, drop the extra offset Sable adds to the probe dimensions so
     * the step probe uses the entity's actual size.
     */
    @WrapOperation(
            method = "tryStepUp",
            at = @At(value = "INVOKE",
                    target = "Lorg/joml/Vector3d;add(DDD)Lorg/joml/Vector3d;",
                    remap = false),
            remap = false
    )
    private static Vector3d parkour$useActualStepHeight(final Vector3d dimensions, final double x, final double y,
            final double z, final Operation<Vector3d> original, @Local(argsOnly = true) final Entity entity) {
        if (SableStepHeightCompat.isEnabled(entity)) {
            // A zero offset leaves the probe dimensions at the entity's own size.
            return original.call(dimensions, 0.0, 0.0, 0.0);
        }
        return original.call(dimensions, x, y, z);
    }

    /**
     * The sprint flag can change during the tick, so refresh the step height right where Sable reads
     * the maximum step height.
     */
    @WrapOperation(
            method = "tryStepUp",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;maxUpStep()F",
                    remap = false),
            remap = false
    )
    private static float parkour$refreshSprintStepHeight(final Entity entity,
            final Operation<Float> original) {
        // Refreshed just before the read, so the maximum step height reflects the sprint state at
        // this moment in the tick.
        SableStepHeightCompat.refreshStepHeight(entity);
        return original.call(entity);
    }

    /**
     * Lets the Parkour step height choose the scan increment so the step scan can reach the
     * maximum height.
     */
    @ModifyConstant(
            method = "tryStepUp",
            constant = @Constant(doubleValue = 0.0625, ordinal = 1),
            remap = false
    )
    private static double parkour$includeMaximumStepHeight(final double increment,
            @Local(argsOnly = true) final Entity entity,
            @Local(ordinal = 1) final double maximumHeight,
            @Local(ordinal = 2) final double currentHeight) {
        // Replaces the second 0.0625 constant in `tryStepUp`. `maximumHeight` and `currentHeight`
        // are the second and third double locals there. With Parkour step height off, the constant
        // is left as it is.
        return SableStepHeightCompat.isEnabled(entity)
                ? SableStepHeightCompat.stepIncrement(currentHeight, maximumHeight, increment)
                : increment;
    }
}
