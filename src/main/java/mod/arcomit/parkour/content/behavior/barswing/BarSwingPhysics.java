/*
 * Moves a player along a swing arc around a bar, and helps the motion right after letting go.
 * travel runs each tick while the bar-swing state is current and active. On the local player it
 * advances the angle with BarSwingMath, trims it to the farthest angle that collisions allow, and
 * moves the player toward that point on the arc. finishReleaseTravel runs after a release and may
 * restore horizontal release speed lost to collisions or add a one-time lift. Both share
 * per-player state through BarSwingData.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.core.statemachine.ParkourStateMachine;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class BarSwingPhysics {
    private BarSwingPhysics() {
    }

    public static void finishReleaseTravel(Player player) {
        var data = BarSwingData.get(player);
        if (data.releaseAssist && player.isLocalPlayer()) {
            // The assist stops once the player grabs a bar again, once more than 7 ticks have
            // passed since release, or once the bar is gone; otherwise it is retried on each call.
            if (data.active || player.tickCount - data.releaseTick > 7 || !BarSwingCollision.hasBar(player, data)) {
                data.releaseAssist = false;
            } else {
                var horizontal = data.releaseMotion.multiply(1.0, 0.0, 1.0);
                var actual = player.getDeltaMovement();
                // Restores speed only when forward progress is under half of the intended amount
                // and that path is clear. For example, an intended 0.4 against an actual 0.15
                // falls below 0.2 and triggers it; vertical motion is kept.
                if (actual.dot(data.forward) < horizontal.dot(data.forward) * 0.5 && BarSwingCollision.clearTravel(player, player.position(), player.position().add(horizontal))) {
                    player.setDeltaMovement(horizontal.x, actual.y, horizontal.z);
                    data.releaseAssist = false;
                }
            }
        }

        // The lift is consumed before any check, so it can act on this call at most and never
        // carries over.
        var lift = data.releaseLift;
        data.releaseLift = 0.0;
        // The lift applies only within one tick of release, while airborne, not on a bar, and not
        // already rising faster than 0.01.
        if (lift <= 0.0
                || !player.isLocalPlayer()
                || data.active
                || player.onGround()
                || player.tickCount - data.releaseTick > 1
                || player.getDeltaMovement().y > 0.01
                || !BarSwingCollision.hasBar(player, data)) {
            return;
        }

        // Lifts only if the hitbox stretched upward by the lift distance is free.
        if (BarSwingCollision.clear(player, player.getBoundingBox().expandTowards(0.0, lift, 0.0))) {
            var actual = player.getDeltaMovement();
            player.setDeltaMovement(actual.x, lift, actual.z);
        }
    }

    /**
     * Returns true whenever the swing is active, even for non-local players, for whom no movement
     * is applied here.
     */
    public static boolean travel(Player player) {
        if (!(ParkourContext.get(player).state().getState() instanceof BarSwingState)) {
            return false;
        }

        var data = BarSwingData.get(player);
        if (!data.active) {
            return false;
        }

        player.resetFallDistance();
        if (player.isLocalPlayer()) {
            DynamicCollisions.clearSurfaceInertia(player);
            var input = ParkourProxies.INPUT_PROXY.getForwardImpulse(player);
            var next = BarSwingMath.step(data.angle, data.angularVelocity, input);
            data.previousAngle = data.angle;
            data.angle = reachableAngle(player, data, next.angle());
            // If the angle was trimmed by more than 1e-5, the speed is reversed and cut to 12% as
            // a small bounce: 0.1 becomes -0.012.
            data.angularVelocity = Math.abs(data.angle - next.angle()) > 1.0e-5 ? -next.speed() * 0.12 : next.speed();
            var target = BarSwingMath.position(data.anchor, data.forward, data.down, data.angle);
            var movement = target.subtract(player.position());
            // Allows 0.55 per tick plus the anchor's own motion, capped at 1.5, so the player can
            // keep up with a moving anchor; the most is 2.05.
            var travelLimit = 0.55 + Math.min(1.5, data.anchorMotion.length());
            if (movement.length() > travelLimit) {
                movement = movement.normalize().scale(travelLimit);
            }

            var before = player.position();
            player.setDeltaMovement(movement);
            DynamicCollisions.move(player, MoverType.SELF, movement);
            // The velocity is the displacement actually achieved after collision, not the
            // requested movement.
            data.velocity = player.position().subtract(before);
            player.setDeltaMovement(data.velocity);
            // If the real move strays from the intended one by more than 0.05 blocks (0.0025
            // squared), the angle is re-derived from the actual arm and swinging stops.
            if (data.velocity.distanceToSqr(movement) > 0.0025) {
                var arm = player.position().subtract(data.anchor);
                data.angle = Math.atan2(arm.dot(data.forward), arm.dot(data.down));
                data.angularVelocity = 0.0;
            }
            if (DynamicCollisions.isOnGround(player)) {
                ParkourStateMachine.localTransitionTo(player, ParkourStates.DEFAULT.get());
            }
        }
        return true;
    }

    /**
     * Walks from the current angle toward the requested one in chords of at most 0.025 rad; 0 to
     * 0.06 gives ceil(2.4)=3 chords of 0.02. At the first blocked chord it bisects between the
     * last clear angle and the blocked one.
     */
    private static double reachableAngle(Player player, BarSwingData data, double requested) {
        var safe = data.angle;
        var start = BarSwingMath.position(data.anchor, data.forward, data.down, safe);
        var segments = Math.max(1, (int) Math.ceil(Math.abs(requested - safe) / 0.025));
        for (var i = 1; i <= segments; ++i) {
            var candidate = data.angle + (requested - data.angle) * i / segments;
            var end = BarSwingMath.position(data.anchor, data.forward, data.down, candidate);
            if (!clearSegment(player, start, end)) {
                var low = safe;
                var high = candidate;
                // Nine halvings narrow the gap to 1/512 of one chord, testing each midpoint from
                // the start of the blocked chord.
                for (var iteration = 0; iteration < 9; ++iteration) {
                    var mid = (low + high) * 0.5;
                    var point = BarSwingMath.position(data.anchor, data.forward, data.down, mid);
                    if (clearSegment(player, start, point)) {
                        low = mid;
                    } else {
                        high = mid;
                    }
                }
                // low only ever moves to clear midpoints, so it stays reachable.
                return low;
            }
            safe = candidate;
            start = end;
        }
        return requested;
    }

    private static boolean clearSegment(Player player, Vec3 start, Vec3 end) {
        return BarSwingCollision.clearTravel(player, start, end);
    }
}
