/*
 * Pendulum model of a bar swing, with the angle in radians from straight down toward forward and a
 * fixed length. step advances angle and angular speed by one tick. position and tangent give the
 * body point and its velocity for an angle, and launch and clampYaw shape the release and the
 * view.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class BarSwingMath {
    public static final double LENGTH = 2.2;
    public static final double MAX_ANGLE = 1.0;
    public static final double MAX_ANGULAR_SPEED = 0.23;
    private BarSwingMath() {}

    public record Step(double angle, double speed) {}

    public static Step step(double angle, double speed, double input) {
        // At rest the pump pushes opposite the angle, so from angle 0 and input 1 it gives +0.008.
        // Negative input brakes with factor 0.83 instead of 0.994.
        double pump = input > 0 ? Math.copySign(0.008 * input,
                Math.abs(speed) > 1.0E-5 ? speed : -angle + 0.001) : 0;
        speed = (speed - 0.032 * Math.sin(angle) + pump) * (input < 0 ? .83 : .994);
        speed = Mth.clamp(speed, -MAX_ANGULAR_SPEED, MAX_ANGULAR_SPEED);
        // Caps outward speed at what the remaining height up to MAX_ANGLE allows: about 0.17 at
        // angle 0 and 0.15 at 0.5.
        double energySpeed = Math.sqrt(Math.max(0.0, 0.064 * (Math.cos(angle) - Math.cos(MAX_ANGLE))));
        if (angle * speed > 0) speed = Mth.clamp(speed, -energySpeed, energySpeed);
        double next = angle + speed;
        // Hitting the limit pins the angle there and stops the swing.
        if (Math.abs(next) > MAX_ANGLE) {
            next = Math.copySign(MAX_ANGLE, next);
            speed = 0;
        }
        return new Step(next, speed);
    }

    public static Vec3 position(Vec3 anchor, Vec3 forward, double angle) {
        return position(anchor, forward, new Vec3(0, -1, 0), angle);
    }

    public static Vec3 position(Vec3 anchor, Vec3 forward, Vec3 down, double angle) {
        return anchor.add(forward.scale(LENGTH * Math.sin(angle))).add(down.scale(LENGTH * Math.cos(angle)));
    }

    public static Vec3 tangent(Vec3 forward, double angle, double speed) {
        return tangent(forward, new Vec3(0, -1, 0), angle, speed);
    }

    public static Vec3 tangent(Vec3 forward, Vec3 down, double angle, double speed) {
        // Derivative of position with respect to angle, times speed.
        return forward.scale(LENGTH * Math.cos(angle) * speed)
                .subtract(down.scale(LENGTH * Math.sin(angle) * speed));
    }

    public static float clampYaw(float yaw, float forwardYaw) {
        // Keeps yaw within 75 degrees of forward: forward 0 and yaw 100 give 75.
        return forwardYaw + Mth.clamp(Mth.wrapDegrees(yaw - forwardYaw), -75, 75);
    }

    public static Vec3 launch(Vec3 forward, double angle, double speed, Vec3 look, double strength) {
        double sign = look.dot(forward) < -0.25 ? -1 : 1;
        // At speed 0 and angle 0 both parts are 0.52 times strength; speed 0.23 raises horizontal
        // to the 0.83 cap.
        double horizontal = Mth.clamp(0.52 + Math.abs(speed) * 1.35, 0.52, 0.83) * strength;
        double vertical = Mth.clamp(0.52 + Math.max(0.0, LENGTH * Math.sin(angle) * speed)
                * 0.55, 0.52, 0.72) * strength;
        // Smoothstep from 0 at angle -0.45 to 1 at -0.9, raising the vertical floor up to 0.67
        // times strength.
        double clearance = Mth.clamp((-angle - 0.45) / 0.45, 0.0, 1.0);
        clearance = clearance * clearance * (3 - 2 * clearance);
        vertical = Math.max(vertical, (0.52 + 0.15 * clearance) * strength);
        return forward.scale(sign * horizontal).add(0, vertical, 0);
    }
}
