package mod.arcomit.parkour.compat.sable;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.mechanic.stepheight.StepHeightIncreaseMechanic;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Step-height helpers for players moving on Sable sub-levels.
 */
public final class SableStepHeightCompat {
    private SableStepHeightCompat() {
    }

    /**
     * Returns false for anything but a player. It is also false when the option is off, when the
     * player is in the vanilla state, or when the player cannot perform parkour behaviour.
     */
    public static boolean isEnabled(final Entity entity) {
        return ParkourConfig.enableStepHeightIncrease
                && entity instanceof final Player player
                && (!ParkourChecks.isVanillaState(ParkourContext.get(player))
                && ParkourChecks.canPerformBehavior(player));
    }

    public static void refreshStepHeight(final Entity entity) {
        if (isEnabled(entity)) {
            StepHeightIncreaseMechanic.handle((Player) entity);
        }
    }

    /**
     * Returns how far the requested motion goes down along {@code gravityUp}
     * beyond the upward part of the contact correction, or zero.
     */
    public static double groundedStepReferenceCorrection(final Vector3dc requestedMotion,
                                                         final Vector3dc contactCorrection,
                                                         final Vector3dc gravityUp) {
        // With gravityUp (0,1,0), motion y -0.08 and correction y 0.03, the result is 0.05. A
        // correction that lifts more than the drop gives 0.
        final double requestedDrop = -requestedMotion.dot(gravityUp);
        final double contactLift = contactCorrection.dot(gravityUp);
        return Math.max(0.0D, requestedDrop - contactLift);
    }

    /**
     * Returns the part of {@code scaledNormal} perpendicular to {@code scaledUp},
     * scaled to remove the penetration {@code -correction * (normal . up)}.
     * Returns zero when there is no penetration, no horizontal normal, or the
     * retreat would exceed 2 millimetres.
     */
    public static Vector3d groundedContactRetreat(final double correction,
                                                  final Vector3dc scaledNormal,
                                                  final Vector3dc scaledUp) {
        final double upAmount = scaledNormal.dot(scaledUp);
        // This is positive only when correction and the normal's up component have opposite signs.
        final double requiredSeparation = -correction * upAmount;
        if (requiredSeparation <= 0.0D) {
            return new Vector3d();
        }

        // Removing the up component leaves a purely horizontal part only when scaledUp has unit
        // length.
        final Vector3d horizontalNormal = new Vector3d(scaledNormal)
                .fma(-upAmount, scaledUp);
        final double normalLengthSquared = horizontalNormal.lengthSquared();
        // A normal almost parallel to up has no usable horizontal direction, and dividing by its
        // tiny length would explode.
        if (normalLengthSquared < 1.0E-12D) {
            return new Vector3d();
        }

        // Dividing by the squared length makes the retreat's dot product with scaledNormal equal
        // requiredSeparation. Normal (0.6,-0.8,0), up (0,1,0) and correction 0.001 give a
        // separation of 0.0008 and a retreat of (0.00133,0,0).
        horizontalNormal.mul(requiredSeparation / normalLengthSquared);
        final double retreatLengthSquared = horizontalNormal.lengthSquared();
        // 4.0E-6 is 0.002 squared, which is the 2 millimetre limit.
        if (retreatLengthSquared <= 4.0E-6D) {
            return horizontalNormal;
        }
        return horizontalNormal.zero();
    }

    /**
     * Limits the increment to the height remaining below the maximum; at or
     * above the maximum the increment is returned unchanged.
     */
    public static double stepIncrement(final double currentStepHeight,
                                       final double targetStepHeight,
                                       final double attemptedIncrement) {
        // With current 0.6, target 1.0 and attempt 0.5, this returns 0.4.
        if (currentStepHeight < targetStepHeight) {
            return Math.min(attemptedIncrement, targetStepHeight - currentStepHeight);
        }
        return attemptedIncrement;
    }
}
