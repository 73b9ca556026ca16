/*
 * Builds the client-side pose of a player hanging from a swing bar. A Rig holds a body frame
 * (left, up and back axes, an origin and the world size of one model pixel) plus the shoulder and
 * palm of each hand in model pixels, and converts between world and model space. fitAcquisitionRig
 * searches body depth and hang for a pose where the head clears the rod and both hands reach it.
 * gripOffsets and bodyPlacement read that pose back out so the GripOffsets rig overload can
 * rebuild it at other swing angles. headIntersects drives every clearance search, and arm,
 * bodyRotation and rootOffset turn a rig into render angles and offsets.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import java.util.Arrays;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingAnchor;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingMath;

import net.minecraft.world.phys.Vec3;

public final class BarSwingPoseMath {
    /**
     * World length of one model pixel at body scale 1; every rig multiplies it by the body scale,
     * and bodyPlacement divides by it to recover that scale.
     */
    public static final double PIXEL = 0.05859375;
    private static final double PAL_ORIGIN = 0.6571874999999998;
    private static final double PALM_Y = 10.0;

    private BarSwingPoseMath() {}

    /**
     * Shoulder and palm of one arm, both in the rig's model pixels rather than world coordinates.
     */
    public record Hand(Vec3 shoulder, Vec3 palm) {
    }

    public record GripOffsets(double left, double right) {
    }

    /**
     * Hang below the rod and depth along back, both in body pixels at zero swing, plus an extra
     * drop in world Y that keeps the head clear of the rod.
     */
    public record BodyPlacement(double hang, double depth, double lowering) {
    }

    /**
     * Model x runs along left, model y runs against up so it grows downward, and model z runs
     * along back; toModel inverts toWorld because left, up and back are built orthonormal. The
     * hands are null on rigs used only for head tests.
     */
    public record Rig(
            Vec3 origin, Vec3 left, Vec3 up, Vec3 back,
            Vec3 anchor, Vec3 gripAxis, double pixel,
            Hand leftHand, Hand rightHand
    ) {
        public Vec3 toWorld(Vec3 modelPixels) {
            return origin.add(left.scale(modelPixels.x * pixel))
                    .subtract(up.scale(modelPixels.y * pixel))
                    .add(back.scale(modelPixels.z * pixel));
        }

        public Vec3 toModel(Vec3 world) {
            Vec3 offset = world.subtract(origin);
            return new Vec3(offset.dot(left), -offset.dot(up), offset.dot(back)).scale(1.0 / pixel);
        }

        /**
         * Any positive hand picks the left hand; zero or negative picks the right.
         */
        public Vec3 grip(int hand) {
            return toWorld((hand > 0 ? leftHand : rightHand).palm);
        }

        public Vec3 shoulder(int hand) {
            return toWorld((hand > 0 ? leftHand : rightHand).shoulder);
        }
    }

    public record Arm(Vec3 pivot, float pitch, float roll, float length) {
    }

    /**
     * The grip range is unbounded, so each hand just aims for 8 pixels out on its side.
     */
    public static Rig rig(BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale) {
        return rig(frame, feet, swing, bodyScale, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public static Rig rig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale,
            double minimumGrip, double maximumGrip
    ) {
        return rig(frame, feet, swing, bodyScale, minimumGrip, maximumGrip, false);
    }

    public static Rig rig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale,
            double minimumGrip, double maximumGrip, boolean slim
    ) {
        // Default head pitch is -10 degrees plus 0.6 of the swing, so at swing 0.5 it is about
        // -0.175 + 0.3 = 0.125 radians, with yaw straight ahead; bodyPlacement samples pitch with
        // the same 0.6 coupling.
        double referencePitch = Math.toRadians(-10.0) + 0.6 * swing;
        return rig(frame, feet, swing, bodyScale, minimumGrip, maximumGrip, slim, referencePitch, 0.0);
    }

    public static Rig rig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale,
            double minimumGrip, double maximumGrip, boolean slim, double headPitch, double headYaw
    ) {
        return fitAcquisitionRig(
                frame, feet, swing, bodyScale, minimumGrip, maximumGrip, slim, headPitch, headYaw
        );
    }

    /**
     * Signed distance of each palm from the anchor along the frame axis in world units; the
     * GripOffsets rig overload divides these by its pixel size to place the palms again.
     */
    public static GripOffsets gripOffsets(Rig desiredRig, BarSwingAnchor.Frame frame) {
        return new GripOffsets(
                desiredRig.grip(1).subtract(frame.anchor()).dot(frame.axis()),
                desiredRig.grip(-1).subtract(frame.anchor()).dot(frame.axis())
        );
    }

    /**
     * Reads hang and depth from the resolved rig's origin relative to the anchor, in that rig's
     * pixels, with hang positive when the origin lies below the anchor along up. It then finds the
     * world-Y lowering that keeps the head off the rod across the whole swing. Each
     * requiredLowering call starts from the lowering found so far and never lowers it, so the
     * result is the largest need over the first check and every sample.
     */
    public static BodyPlacement bodyPlacement(
            Rig resolvedRig, BarSwingAnchor.Frame frame, Vec3 feet, double swing,
            double headPitch, double headYaw
    ) {
        Vec3 offset = resolvedRig.origin.subtract(frame.anchor());
        BodyPlacement placement = new BodyPlacement(
                -offset.dot(resolvedRig.up) / resolvedRig.pixel,
                offset.dot(resolvedRig.back) / resolvedRig.pixel,
                0.0
        );
        // Undoes PIXEL * bodyScale so the sampled rigs use the same scale as the resolved one.
        double bodyScale = resolvedRig.pixel / PIXEL;
        double lowering = requiredLowering(
                bodyRig(frame, feet, swing, bodyScale, placement),
                headPitch, headYaw, 0.0
        );
        for (int sample = 0; sample <= 20; sample++) {
            // Sample the swing arc and a grid of look angles, keeping the
            // largest lowering needed for the head to clear the rod.
            double sampleSwing = BarSwingMath.MAX_ANGLE * (sample / 10.0 - 1.0);
            Vec3 sampleFeet = BarSwingMath.position(
                    frame.anchor(), frame.forward(), frame.down(), sampleSwing
            );
            Rig sampleRig = bodyRig(frame, sampleFeet, sampleSwing, bodyScale, placement);
            for (int pitchDegrees = -75; pitchDegrees <= 65; pitchDegrees += 10) {
                for (int yawDegrees = -75; yawDegrees <= 75; yawDegrees += 15) {
                    lowering = requiredLowering(
                            sampleRig,
                            Math.toRadians(pitchDegrees) + 0.6 * sampleSwing,
                            Math.toRadians(yawDegrees),
                            lowering
                    );
                }
            }
        }
        // Half a body pixel of margin is added only when some lowering was needed; otherwise the
        // body is not moved.
        return new BodyPlacement(
                placement.hang, placement.depth, lowering > 0.0 ? lowering + 0.5 : 0.0
        );
    }

    /**
     * Bisects the lowering between current and max(32, current + 1) body pixels. Twelve halvings
     * shrink a 32-pixel interval to under 0.008, and high only moves to midpoints where the head
     * clears, so it is returned as the answer. Returning current unchanged when the head already
     * clears lets callers fold many poses into one maximum.
     */
    private static double requiredLowering(
            Rig bodyRig, double headPitch, double headYaw, double current
    ) {
        if (!headIntersects(lowered(bodyRig, current), headPitch, headYaw, 0.0)) {
            return current;
        }
        double low = current;
        double high = Math.max(32.0, current + 1.0);
        for (int i = 0; i < 12; i++) {
            double mid = (low + high) * 0.5;
            if (headIntersects(lowered(bodyRig, mid), headPitch, headYaw, 0.0)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return high;
    }

    /**
     * Drops the origin along world Y rather than along up, matching the lowering term in bodyRig;
     * the hands are dropped because only the head is tested.
     */
    private static Rig lowered(Rig rig, double amountInBodyPixels) {
        return new Rig(
                rig.origin.add(0.0, -amountInBodyPixels * rig.pixel, 0.0),
                rig.left, rig.up, rig.back, rig.anchor, rig.gripAxis, rig.pixel, null, null
        );
    }

    /**
     * Rebuilds the body frame for any swing from a fixed BodyPlacement, with hands left null.
     * Depth shrinks by 1 - (swing / MAX_ANGLE)^2 and hang grows by 0.6 per pixel of depth lost:
     * with depth 4 at half of MAX_ANGLE, depth becomes 3 and hang gains 0.6. At or beyond
     * MAX_ANGLE depth is zero.
     */
    private static Rig bodyRig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale,
            BodyPlacement bodyPlacement
    ) {
        Vec3 left = frame.forward().cross(new Vec3(0.0, -1.0, 0.0)).normalize();
        Vec3 up = gravityUp(frame, swing);
        Vec3 back = up.cross(left).normalize();
        // Keep the grip axis pointing to the body's left so the hands never swap sides.
        Vec3 gripAxis = frame.axis().dot(left) < 0.0 ? frame.axis().scale(-1.0) : frame.axis();
        double pixel = PIXEL * bodyScale;
        double depth = bodyPlacement.depth * Math.max(0.0, 1.0 - square(swing / BarSwingMath.MAX_ANGLE));
        double hang = bodyPlacement.hang + (Math.abs(bodyPlacement.depth) - Math.abs(depth)) * 0.6;
        // Feet shifted along up until level with the anchor along up; hang and depth are measured
        // from this point.
        Vec3 support = feet.add(up.scale(frame.anchor().subtract(feet).dot(up)));
        Vec3 origin = support.subtract(up.scale(hang * pixel))
                .add(back.scale(depth * pixel))
                .add(0.0, -bodyPlacement.lowering * pixel, 0.0);
        return new Rig(origin, left, up, back, frame.anchor(), gripAxis, pixel, null, null);
    }

    /**
     * Places each palm exactly at its stored rod offset through fallbackHand, passing the same
     * value as both range ends so the clamp returns it unchanged. Reach is not checked here, so a
     * palm out of reach gets a shoulder level with it.
     */
    public static Rig rig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale, boolean slim,
            GripOffsets desiredGrips, BodyPlacement bodyPlacement
    ) {
        Rig bodyRig = bodyRig(frame, feet, swing, bodyScale, bodyPlacement);
        Vec3 anchor = bodyRig.toModel(frame.anchor());
        // Rod axis in model coordinates, with y negated like toModel. It is not flipped the way
        // gripAxis is, so the stored offsets keep the frame-axis sign that gripOffsets used.
        Vec3 axis = new Vec3(
                frame.axis().dot(bodyRig.left),
                -frame.axis().dot(bodyRig.up),
                frame.axis().dot(bodyRig.back)
        );
        double left = desiredGrips.left / bodyRig.pixel;
        double right = desiredGrips.right / bodyRig.pixel;
        double arm = gripReach(bodyRig.pixel);
        Hand firstLeft = fallbackHand(anchor, axis, left, left, 1, slim, arm);
        Hand firstRight = fallbackHand(anchor, axis, right, right, -1, slim, arm);
        return new Rig(
                bodyRig.origin, bodyRig.left, bodyRig.up, bodyRig.back,
                bodyRig.anchor, bodyRig.gripAxis, bodyRig.pixel, firstLeft, firstRight
        );
    }

    /**
     * Tries body depths along back (side 1) and then against it (side -1), each radius running
     * from maximumDepth to 8 pixels in sixteenths. Each placement hangs 10.75 - 0.6 * radius
     * pixels below the support point, lowered further when the head hits the rod. The first
     * placement where both hands reach the rod wins. Otherwise the last one tried, at side -1 and
     * the largest radius, is returned with unchecked fallback hands; maximumDepth never exceeds
     * 5.5, so at least one placement is always tried.
     */
    private static Rig fitAcquisitionRig(
            BarSwingAnchor.Frame frame, Vec3 feet, double swing, double bodyScale,
            double minimumGrip, double maximumGrip, boolean slim, double headPitch, double headYaw
    ) {
        Vec3 forward = frame.forward();
        // The body's left axis is horizontal and perpendicular to the swing direction.
        Vec3 left = forward.cross(new Vec3(0.0, -1.0, 0.0)).normalize();
        Vec3 up = gravityUp(frame, swing);
        Vec3 back = up.cross(left).normalize();
        double pixel = PIXEL * bodyScale;
        double arm = gripReach(pixel);
        // When the frame axis points to the body's right, the axis is negated and the grip range
        // mirrored: limits -0.3 and 0.5 on the frame axis become -0.5 and 0.3 on the flipped axis
        // before conversion to body pixels.
        boolean swapHands = frame.axis().dot(left) < 0.0;
        Vec3 gripAxis = swapHands ? frame.axis().scale(-1.0) : frame.axis();
        double desiredLeft = swapHands ? -maximumGrip : minimumGrip;
        double desiredRight = swapHands ? -minimumGrip : maximumGrip;
        desiredLeft /= pixel;
        desiredRight /= pixel;
        Vec3 modelAxis = new Vec3(
                gripAxis.dot(left), -gripAxis.dot(up), gripAxis.dot(back)
        );
        Vec3 support = feet.add(up.scale(frame.anchor().subtract(feet).dot(up)));
        // Rod anchor relative to the support point in body pixels, expressed in model axes;
        // subtracting a candidate's hang and depth later gives the anchor relative to that
        // candidate's origin.
        Vec3 sourceRod = frame.anchor().subtract(support).scale(1.0 / pixel);
        Vec3 rodInBodyFrame = new Vec3(
                sourceRod.dot(left), -sourceRod.dot(up), sourceRod.dot(back)
        );

        Rig fallback = null;
        // Smoothstep of the rod's vertical slope: 0 while |gripAxis.y| is at most 0.2, 1 from 0.7
        // up, and 0.5 at 0.45.
        double tilt = Math.clamp((Math.abs(gripAxis.y) - 0.2) / 0.5, 0.0, 1.0);
        double tiltFactor = tilt * tilt * (3.0 - 2.0 * tilt);
        // The more the rod tilts, the further from the rod the body search starts;
        // the start shrinks to zero toward the ends of the swing.
        double maximumDepth = 5.5 * tiltFactor * Math.max(0.0, 1.0 - swing * swing);
        for (int side : new int[] {1, -1}) {
            for (double radius = maximumDepth; radius <= 8.0; radius += 0.0625) {
                double depth = side * radius;
                double desiredHang = 10.75 - radius * 0.6;
                double hang = desiredHang;
                Vec3 origin = support.subtract(up.scale(hang * pixel)).add(back.scale(depth * pixel));
                Rig rig = new Rig(origin, left, up, back, frame.anchor(), gripAxis, pixel, null, null);
                // Lower the body by bisection to the nearest hang where the head clears the rod.
                if (headIntersects(rig, headPitch, headYaw, 0.0)) {
                    double low = desiredHang;
                    double high = 32.0;
                    for (int i = 0; i < 12; i++) {
                        double mid = (low + high) * 0.5;
                        Vec3 candidateOrigin = support.subtract(up.scale(mid * pixel)).add(back.scale(depth * pixel));
                        rig = new Rig(candidateOrigin, left, up, back, frame.anchor(), gripAxis, pixel, null, null);
                        if (headIntersects(rig, headPitch, headYaw, 0.0)) {
                            low = mid;
                        } else {
                            high = mid;
                        }
                    }
                    // Twelve halvings of the interval up to 32 leave high on the clearing side,
                    // and 0.025 pixels of margin is added on top.
                    hang = high + 0.025;
                    origin = support.subtract(up.scale(hang * pixel)).add(back.scale(depth * pixel));
                }
                // Anchor relative to this candidate's origin, which sits hang pixels below and
                // depth pixels along back from the support point.
                Vec3 anchor = rodInBodyFrame.add(0.0, -hang, -depth);
                Hand leftHand = hand(anchor, modelAxis, desiredLeft, desiredRight, 1, slim, up, back, arm);
                Hand rightHand = hand(anchor, modelAxis, desiredLeft, desiredRight, -1, slim, up, back, arm);
                if (leftHand != null && rightHand != null) {
                    return new Rig(
                            origin, left, up, back, frame.anchor(), gripAxis, pixel, leftHand, rightHand
                    );
                }
                // Overwritten by every failed candidate, so only the last one survives.
                fallback = new Rig(
                        origin, left, up, back, frame.anchor(), gripAxis, pixel,
                        fallbackHand(anchor, modelAxis, desiredLeft, desiredRight, 1, slim, arm),
                        fallbackHand(anchor, modelAxis, desiredLeft, desiredRight, -1, slim, arm)
                );
            }
        }
        return fallback;
    }

    private static double shoulderX(boolean slim) {
        return slim ? 4.75 : 5.25;
    }

    private static double square(double value) {
        return value * value;
    }

    /**
     * Arm length in model pixels: 10 plus up to one extra pixel that shrinks as the body scale
     * grows. At scale 1, 0.06 / PIXEL is just over 1, giving 11; at scale 2 it is about 10.51.
     */
    private static double gripReach(double pixel) {
        return 10.0 + Math.min(1.0, 0.06 / pixel);
    }

    /**
     * Finds where one hand grips the rod, as a parameter t in body pixels along axis from anchor.
     * Given a range, it intersects three limits: the allowed grip range; the stretch of rod within
     * arm pixels horizontally (x, z) of the shoulder column, from the quadratic a t^2 + 2 b t + c
     * <= 0; and an inward gap that keeps the palm on its own side of the body's centre line. It
     * aims for 8 pixels out and, if handAt rejects that, settles on the nearest accepted point,
     * returning null when there is none.
     */
    private static Hand hand(
            Vec3 anchor, Vec3 axis, double desiredLeft, double desiredRight, int side,
            boolean slim, Vec3 up, Vec3 back, double arm
    ) {
        double x = side * shoulderX(slim);
        double z = Math.clamp(anchor.z, -3.0, 3.0);
        // Equal limits fix the grip, so no search is done.
        if (desiredLeft == desiredRight) {
            return handAt(anchor, axis, desiredLeft, x, z, up, back, arm);
        }
        double sideReach = side > 0 ? anchor.x + axis.x * desiredRight : -anchor.x - axis.x * desiredLeft;
        // Gap from the centre line: 0.9 of how far this hand's side reaches, kept between 0.025
        // and 0.1 pixels.
        double inwardGap = Math.min(0.1, Math.max(0.025, sideReach * 0.9));
        double a = square(axis.x) + square(axis.z);
        double b = (anchor.x - x) * axis.x + (anchor.z - z) * axis.z;
        double c = square(anchor.x - x) + square(anchor.z - z) - arm * arm;
        double discriminant = b * b - a * c;
        if (discriminant < 0.0) {
            return null;
        }
        double base = Math.max(desiredLeft, (-b - Math.sqrt(discriminant)) / a);
        double high = Math.min(desiredRight, (-b + Math.sqrt(discriminant)) / a);
        if (side > 0) {
            // The aim is a left palm x of at least inwardGap and a right palm x of at most
            // -inwardGap.
            base = Math.max(base, (inwardGap - anchor.x) / axis.x);
        } else {
            high = Math.min(high, (-inwardGap - anchor.x) / axis.x);
        }
        if (base > high) {
            return null;
        }

        double desired = Math.clamp(side * 8.0, base, high);
        Hand exact = handAt(anchor, axis, desired, x, z, up, back, arm);
        if (exact != null) {
            return exact;
        }
        // 65 evenly spaced samples find the accepted t nearest desired. Then 14 halvings between
        // it and desired push it to the edge of the accepted region, and the final t is passed
        // through handAt once more.
        double bestT = Double.NaN;
        for (int sample = 0; sample <= 64; sample++) {
            double t = base + (high - base) * sample / 64.0;
            if ((Double.isNaN(bestT) || Math.abs(t - desired) < Math.abs(bestT - desired))
                    && handAt(anchor, axis, t, x, z, up, back, arm) != null) {
                bestT = t;
            }
        }
        if (Double.isNaN(bestT)) {
            return null;
        }
        double worst = desired;
        for (int refinement = 0; refinement < 14; refinement++) {
            double mid = (bestT + worst) * 0.5;
            if (handAt(anchor, axis, mid, x, z, up, back, arm) == null) {
                worst = mid;
            } else {
                bestT = mid;
            }
        }
        return handAt(anchor, axis, bestT, x, z, up, back, arm);
    }

    /**
     * Fixes the shoulder's x and z and solves its y so the shoulder lies exactly arm pixels from
     * the palm, below it in model y. It rejects a vertical span under 0.75, a shoulder y outside
     * -5 to 8, and a palm less than 0.5 pixel above the shoulder in world height. That last term
     * is the world y of shoulder-to-palm, exact because the left axis has no y component.
     */
    private static Hand handAt(
            Vec3 anchor, Vec3 axis, double t, double x, double z, Vec3 up, Vec3 back, double arm
    ) {
        Vec3 palm = anchor.add(axis.scale(t));
        double verticalSquared = arm * arm - square(palm.x - x) - square(palm.z - z);
        if (verticalSquared < 0.75 * 0.75) {
            return null;
        }
        double vertical = Math.sqrt(verticalSquared);
        double shoulderY = palm.y + vertical;
        if (shoulderY < -5.0 || shoulderY > 8.0 || up.y * vertical + back.y * (palm.z - z) < 0.5) {
            return null;
        }
        return new Hand(new Vec3(x, shoulderY, z), palm);
    }

    /**
     * Same shoulder placement as handAt but with no checks. t is clamped toward 8 pixels out
     * within the range, and when the palm is out of reach the vertical span becomes 0, leaving the
     * shoulder level with the palm.
     */
    private static Hand fallbackHand(
            Vec3 anchor, Vec3 axis, double desiredLeft, double desiredRight, int side,
            boolean slim, double arm
    ) {
        double t = Math.clamp(side * 8.0, desiredLeft, desiredRight);
        Vec3 palm = anchor.add(axis.scale(t));
        double x = side * shoulderX(slim);
        double z = Math.clamp(anchor.z, -3.0, 3.0);
        double vertical = Math.sqrt(Math.max(0.0, arm * arm - square(palm.x - x) - square(palm.z - z)));
        return new Hand(new Vec3(x, palm.y + vertical, z), palm);
    }

    public static boolean headIntersects(Rig rig, double trackingPitch, double trackingYaw, double stageForward) {
        Vec3 origin = rig.toModel(rig.anchor);
        origin = inverseHead(origin.add(0.0, 0.0, stageForward), trackingPitch, trackingYaw);
        Vec3 axis = rig.gripAxis;
        Vec3 direction = inverseHead(new Vec3(
                axis.dot(rig.left), -axis.dot(rig.up), axis.dot(rig.back)
        ), trackingPitch, trackingYaw);

        double[] p = {origin.x, origin.y, origin.z};
        double[] d = {direction.x, direction.y, direction.z};
        double radius = 0.09 / rig.pixel;
        double[] minimum = {-4.5, -8.5, -4.5};
        double[] maximum = {4.5, 0.5, 4.5};
        // One slot for each infinite end plus at most two face crossings per axis.
        double[] breakpoints = new double[8];
        int count = 1;
        breakpoints[0] = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) > 1.0e-9) {
                breakpoints[count++] = (minimum[i] - p[i]) / d[i];
                breakpoints[count++] = (maximum[i] - p[i]) / d[i];
            }
        }
        breakpoints[count++] = Double.POSITIVE_INFINITY;
        Arrays.sort(breakpoints, 0, count);
        for (int i = 1; i < count; i++) {
            double low = breakpoints[i - 1];
            double high = breakpoints[i];
            // Intervals with an infinite end are probed one unit in from their finite end.
            double sample = Double.isFinite(low)
                    ? (Double.isFinite(high) ? (low + high) * 0.5 : low + 1.0)
                    : high - 1.0;
            double quadratic = 0.0;
            double linear = 0.0;
            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                double q = p[axisIndex] + d[axisIndex] * sample;
                if (!(q >= minimum[axisIndex] && q <= maximum[axisIndex])) {
                    double b = q < minimum[axisIndex] ? minimum[axisIndex] : maximum[axisIndex];
                    quadratic += d[axisIndex] * d[axisIndex];
                    linear += d[axisIndex] * (p[axisIndex] - b);
                }
            }
            // When no outside axis varies along the line, the distance is constant over the
            // interval and the probe point serves.
            double closest = quadratic > 1.0e-12
                    ? Math.clamp(-linear / quadratic, low, high)
                    : sample;
            double distanceSquared = 0.0;
            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                double q = p[axisIndex] + d[axisIndex] * closest;
                distanceSquared += square(q - Math.clamp(q, minimum[axisIndex], maximum[axisIndex]));
            }
            if (distanceSquared <= radius * radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates about model y by yaw and then about model x by pitch, carrying model-space vectors
     * into the frame of a head turned by that yaw and pitch.
     */
    private static Vec3 inverseHead(Vec3 vector, double pitch, double yaw) {
        double inverseYawX = Math.cos(yaw) * vector.x - Math.sin(yaw) * vector.z;
        double inverseYawZ = Math.sin(yaw) * vector.x + Math.cos(yaw) * vector.z;
        return new Vec3(
                inverseYawX,
                Math.cos(pitch) * vector.y + Math.sin(pitch) * inverseYawZ,
                -Math.sin(pitch) * vector.y + Math.cos(pitch) * inverseYawZ
        );
    }

    /**
     * At swing 0 this is straight up, and it leans away from forward as swing grows; it stays unit
     * length when forward is horizontal and unit.
     */
    public static Vec3 gravityUp(BarSwingAnchor.Frame frame, double swing) {
        return new Vec3(0.0, Math.cos(swing), 0.0).subtract(frame.forward().scale(Math.sin(swing)));
    }

    /**
     * Reads the rig axes in a frame turned by bodyYaw - PI about the vertical. Pitch comes from up
     * and back, and roll from left's height against its forward part. Yaw is the asin of left's
     * sideways part, clamped to [-1, 1] so rounding cannot yield NaN.
     */
    public static Vec3 bodyRotation(Rig rig, double bodyYaw) {
        double sin = Math.sin(bodyYaw - Math.PI);
        double cos = Math.cos(bodyYaw - Math.PI);
        double pitch = -Math.atan2(
                -sin * rig.up.x + cos * rig.up.z,
                -sin * rig.back.x + cos * rig.back.z
        );
        double yaw = Math.asin(Math.max(-1.0, Math.min(1.0,
                sin * rig.left.x - cos * rig.left.z
        )));
        double roll = Math.atan2(-rig.left.y, -cos * rig.left.x - sin * rig.left.z);
        return new Vec3(pitch, yaw, roll);
    }

    /**
     * Origin relative to the entity's feet, divided by bodyScale, then shifted against up by
     * PAL_ORIGIN and down 0.75 in world Y.
     */
    public static Vec3 rootOffset(Rig rig, Vec3 entityFeet, double bodyScale) {
        return rig.origin.subtract(entityFeet)
                .scale(1.0 / bodyScale)
                .subtract(rig.up.scale(PAL_ORIGIN))
                .add(0.0, -0.75, 0.0);
    }

    /**
     * Pitch comes from the forward part of the shoulder-to-palm delta against its span in the
     * xy-plane, shifted into (-2PI, 0]; roll comes from the delta's x against -y. The pivot is the
     * shoulder minus centerX turned by roll. Unstretched, the shoulder is moved to exactly
     * gripReach from the palm with scale 1; stretched, the scale is length / PALM_Y, so a 12-pixel
     * arm gives 1.2.
     */
    public static Arm arm(
            Rig rig, Vec3 shoulder, Vec3 palm, double centerX, boolean stretch
    ) {
        Vec3 modelShoulder = rig.toModel(shoulder);
        Vec3 modelPalm = rig.toModel(palm);
        Vec3 delta = modelPalm.subtract(modelShoulder);
        // A floor of 0.001 keeps the later division by length finite when shoulder and palm
        // coincide.
        double length = Math.max(0.001, delta.length());
        double verticalReach = Math.sqrt(delta.x * delta.x + delta.y * delta.y);
        double pitch = Math.atan2(delta.z, -verticalReach);
        if (pitch > 0.0) {
            pitch -= Math.PI * 2.0;
        }
        double roll = Math.atan2(delta.x, -delta.y);
        Vec3 modelPivot = new Vec3(
                Math.cos(roll) * centerX,
                Math.sin(roll) * centerX,
                0.0
        );
        if (!stretch) {
            modelShoulder = modelPalm.subtract(delta.scale(gripReach(rig.pixel) / length));
        }
        return new Arm(
                modelShoulder.subtract(modelPivot),
                (float) pitch,
                (float) roll,
                stretch ? (float) (length / PALM_Y) : 1.0F
        );
    }

    /**
     * Puts a first-person shoulder 0.28 behind the eye, 0.85 below it and 0.28 to the side, with
     * positive hand to the left.
     */
    public static Vec3 cameraShoulder(Vec3 eye, Vec3 forward, Vec3 up, Vec3 left, int hand) {
        return eye.subtract(forward.scale(0.28))
                .subtract(up.scale(0.85))
                .add(left.scale(hand * 0.28));
    }
}
