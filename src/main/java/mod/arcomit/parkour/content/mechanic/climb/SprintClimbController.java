/*
 * Adjusts a local player's movement on any climbable except scaffolding during each travel tick: a
 * sprint boost upward that ClimbableEdge scales down near the top, a faster sprint descent, and a
 * full stop while sneaking without jumping. beginTravel reads input and decides whether the
 * controller is active. beforeMove, upwardSpeed and afterMove then shape that tick's movement and
 * update the ramp counters. finishTravel records the upward velocity it produced, so the next
 * beginTravel can tell whether that velocity is still its own. finishTravel keeps state only if
 * afterMove ran since beginTravel, and leaving the climbable while active caps any carried upward
 * speed back to the vanilla 0.2.
 */
package mod.arcomit.parkour.content.mechanic.climb;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Applies sprint-boosted ladder/pole climb speed and sneak braking during a travel tick.
 */
public final class SprintClimbController {
    /**
     * Number of ticks of continuous sprint climbing in one direction before the smoothstep ramp in
     * targetSpeed reaches its full target.
     */
    private static final int RAMP_TICKS = 8;
    private static final double VANILLA_UP_SPEED = 0.2;
    private static final double VANILLA_DOWN_SPEED = 0.15f;
    private static final double MAX_UP_SPEED = 0.5;
    private static final double MAX_DOWN_SPEED = 0.45;

    private static final double EPSILON = 1.0E-6;

    /**
     * Ramp counters, each capped at RAMP_TICKS by afterMove: a tick that climbs up zeroes
     * downTicks, a tick that sprints down zeroes upTicks, and any other tick zeroes both.
     */
    private int upTicks;
    private int downTicks;
    private boolean active;
    private boolean sprint;
    private boolean brake;
    /**
     * Per-tick flags cleared by beginTravel: climbedUp is set when upwardSpeed was consulted,
     * boostedUp when it returned more than vanilla, and carryingUpBoost when the velocity entering
     * the tick is the one finishTravel recorded.
     */
    private boolean climbedUp;
    private boolean boostedUp;
    private boolean carryingUpBoost;
    private boolean processedMovement;
    /**
     * Upward velocity left by the last finishTravel on a climbable, or NaN when there is none; NaN
     * makes the ownership test in beginTravel fail, because any comparison with NaN is false.
     */
    private double lastUpVelocity = Double.NaN;
    private double appliedUpSpeed;

    public void beginTravel(Player player) {
        // The velocity matches the recorded value only if nothing changed it between ticks; only
        // then is the boost carried into this tick.
        boolean ownsVelocity = Math.abs(player.getDeltaMovement().y - lastUpVelocity) < EPSILON;
        lastUpVelocity = Double.NaN;
        active = canControl(player);
        climbedUp = false;
        boostedUp = false;
        processedMovement = false;
        carryingUpBoost = ownsVelocity;
        if (!active) {
            reset();
            return;
        }

        // With both increases disabled, or with the player off a climbable, a carried boost is cut
        // back to vanilla climb speed so it cannot keep lifting the player.
        if (!(ParkourConfig.enableUpClimbSpeedIncrease || ParkourConfig.enableDownClimbSpeedIncrease)
                || !onLadder(player)) {
            if (ownsVelocity) {
                player.setDeltaMovement(limitUp(player.getDeltaMovement(), VANILLA_UP_SPEED));
            }
            reset();
            return;
        }

        boolean sneaking = ParkourProxies.INPUT_PROXY.getShiftKeyDown(player);
        // Jumping while sneaking cancels the brake, and sneaking always cancels sprint, so brake
        // and sprint are never both true.
        brake = sneaking && !ParkourProxies.INPUT_PROXY.getJumping(player);
        sprint = !sneaking && ParkourProxies.INPUT_PROXY.getSprintKeyDown(player);
    }

    public Vec3 beforeMove(Player player, Vec3 incoming, Vec3 vanilla) {
        if (!active || !onLadder(player)) return vanilla;
        if (brake) return withY(vanilla, 0);

        double y = vanilla.y;
        // Sprint descent passes the incoming downward speed through in place of vanilla's, limited
        // by the ramped target; for example, an incoming -0.3 with a target of 0.25 gives -0.25.
        if (sprint && ParkourConfig.enableDownClimbSpeedIncrease && ParkourConfig.downClimbSpeedMultiplier > 1.0
                && incoming.y < 0.0
                && !ParkourProxies.INPUT_PROXY.getJumping(player)) {
            double target = targetSpeed(VANILLA_DOWN_SPEED, ParkourConfig.downClimbSpeedMultiplier,
                    downTicks, MAX_DOWN_SPEED);
            y = Math.max(incoming.y, -target);
        }

        // A carried upward velocity is capped at vanilla speed plus the edge-scaled extra, so it
        // stays above 0.2 only while sprinting with jump or movement input.
        if (carryingUpBoost && y > 0.0) {
            boolean hasClimbInput = ParkourProxies.INPUT_PROXY.getJumping(player)
                    || ParkourProxies.INPUT_PROXY.getMoveVector(player).lengthSquared() > EPSILON;
            double target = targetSpeed(VANILLA_UP_SPEED, ParkourConfig.upClimbSpeedMultiplier,
                    upTicks, MAX_UP_SPEED);
            double extra = sprint && hasClimbInput && ParkourConfig.enableUpClimbSpeedIncrease
                    && ParkourConfig.upClimbSpeedMultiplier > 1.0
                    ? (target - VANILLA_UP_SPEED) * ClimbableEdge.upwardBoostFactor(player)
                    : 0.0;
            y = Math.min(y, VANILLA_UP_SPEED + extra);
        }
        return withY(vanilla, y);
    }

    /**
     * Returns the upward climb speed, boosted while sprinting and zero while braking.
     */
    public double upwardSpeed(Player player, double vanilla) {
        if (!active || !onLadder(player)) return vanilla;
        climbedUp = true;
        if (brake) return 0;
        if (!sprint || !ParkourConfig.enableUpClimbSpeedIncrease
                || ParkourConfig.upClimbSpeedMultiplier <= 1.0) return vanilla;
        double target = targetSpeed(vanilla, ParkourConfig.upClimbSpeedMultiplier,
                upTicks, MAX_UP_SPEED);
        // Blends from vanilla toward the ramped target by the remaining-climb factor, so the boost
        // fades out as the top of the climbable nears; for example, vanilla 0.2, target 0.4 and
        // factor 0.5 give 0.3.
        appliedUpSpeed = vanilla + (target - vanilla) * ClimbableEdge.upwardBoostFactor(player);
        boostedUp = appliedUpSpeed > vanilla + EPSILON;
        return appliedUpSpeed;
    }

    public Vec3 afterMove(Player player, Vec3 movement) {
        processedMovement = true;
        if (!active) return movement;
        if (!onLadder(player)) {
            // On leaving the climbable, upward movement is capped only if this controller raised
            // it, and then all state is dropped.
            Vec3 result = carryingUpBoost || boostedUp ? limitUp(movement, VANILLA_UP_SPEED) : movement;
            reset();
            return result;
        }
        // Without this cap, a carried boost on a tick with no climb-up would keep rising faster
        // than vanilla speed.
        if (carryingUpBoost && !climbedUp) movement = limitUp(movement, VANILLA_UP_SPEED);
        if (sprint && climbedUp && ParkourConfig.enableUpClimbSpeedIncrease
                && ParkourConfig.upClimbSpeedMultiplier > 1.0) {
            upTicks = Math.min(upTicks + 1, RAMP_TICKS);
            downTicks = 0;
        } else if (sprint && !climbedUp && movement.y < 0.0 && !player.onGround()
                && ParkourConfig.enableDownClimbSpeedIncrease && ParkourConfig.downClimbSpeedMultiplier > 1.0) {
            downTicks = Math.min(downTicks + 1, RAMP_TICKS);
            upTicks = 0;
        } else {
            upTicks = 0;
            downTicks = 0;
        }
        return movement;
    }

    public void finishTravel(Player player) {
        if (!active || !processedMovement || !canControl(player)) {
            reset();
            return;
        }
        Vec3 velocity = player.getDeltaMovement();
        // The velocity counts as this controller's only if it was boosted this tick, is still
        // positive and is no higher than the speed applied; anything higher came from elsewhere.
        boolean ownsVelocity = boostedUp && velocity.y > 0.0
                && velocity.y <= appliedUpSpeed + EPSILON;
        if (!onLadder(player)) {
            if (ownsVelocity) player.setDeltaMovement(limitUp(velocity, VANILLA_UP_SPEED));
            reset();
            return;
        }
        // Stored for the next beginTravel, which carries the boost only if the velocity is still
        // unchanged.
        lastUpVelocity = ownsVelocity ? velocity.y : Double.NaN;
    }

    private static boolean canControl(Player player) {
        return player.isLocalPlayer() && player.isAlive() && ParkourChecks.canPerformAction(player)
                && !player.isInWater() && !player.isInLava()
                && !ParkourChecks.isVanillaState(ParkourContext.get(player))
                && ParkourContext.get(player).state().getState() instanceof DefaultState;
    }

    /** Climbing anything except scaffolding. */
    private static boolean onLadder(Player player) {
        return player.onClimbable() && !player.getInBlockState().isScaffolding(player);
    }

    private static double targetSpeed(double vanilla, double multiplier, int ticks, double maximum) {
        if (multiplier <= 1.0) return vanilla;
        // A multiplier of 3 on 0.2 would give 0.6, but the result is capped at the 0.5 maximum.
        double target = Math.min(vanilla * multiplier, maximum);
        if (!ParkourConfig.enableClimbAccelerationOverTime) return target;

        // Smoothstep over ticks+1: at ticks 0 the progress is 0.125, which becomes about 0.043, so
        // with vanilla 0.2 and target 0.4 the first boosted tick climbs at about 0.209, and ticks
        // 7 reaches 0.4.
        double progress = Mth.clamp((ticks + 1.0) / RAMP_TICKS, 0.0, 1.0);
        progress = progress * progress * (3.0 - 2.0 * progress);
        return Mth.lerp(progress, vanilla, target);
    }

    private static Vec3 limitUp(Vec3 movement, double limit) {
        return movement.y > limit ? withY(movement, limit) : movement;
    }

    private static Vec3 withY(Vec3 movement, double y) {
        return new Vec3(movement.x, y, movement.z);
    }

    /**
     * Leaves sprint, brake and appliedUpSpeed untouched; they are read only while active or
     * boostedUp is set, and both are cleared here.
     */
    private void reset() {
        upTicks = 0;
        downTicks = 0;
        active = false;
        carryingUpBoost = false;
        boostedUp = false;
        lastUpVelocity = Double.NaN;
    }
}
