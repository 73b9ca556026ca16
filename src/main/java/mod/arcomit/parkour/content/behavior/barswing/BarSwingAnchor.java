/*
 * Rebuilds the world-space frame of a held bar (anchor point, bar axis, forward and down) from its
 * stored local coordinates when the bar sits on a moving collision source, and otherwise falls
 * back to the frame already stored in BarSwingData. refresh resolves the source from its saved id
 * if needed, asks frame for the current geometry and rejects implausible jumps. It then turns a
 * local player's view by the bar's yaw change and writes the new frame back into the data. The
 * frame methods only read data; refresh is the one that changes it.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import java.util.function.UnaryOperator;

import mod.arcomit.parkour.compat.DynamicCollisionSource;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.utils.Directions;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Reconstructs player-local bar-swing geometry after moving carriers. Locally controlled players are
 * rotated along with the bar.
 */
public final class BarSwingAnchor {
    private BarSwingAnchor() {}

    public record Frame(Vec3 anchor, Vec3 axis, Vec3 forward, Vec3 down) {}

    /**
     * Down is always straight down; forward is down crossed with the normalized axis, flipped to
     * face the hint. For axis (1,0,0) the cross gives (0,0,1), which becomes (0,0,-1) if the hint
     * has a negative z.
     */
    public static Frame frame(Vec3 anchor, Vec3 axis, Vec3 forwardHint) {
        axis = axis.normalize();
        Vec3 down = new Vec3(0, -1, 0);
        Vec3 forward = down.cross(axis).normalize();
        if (forward.dot(forwardHint) < 0) forward = forward.scale(-1);
        return new Frame(anchor, axis, forward, down);
    }

    public static Frame frame(BarSwingData data, float partialTick, boolean render) {
        DynamicCollisionSource source = data.source;
        if (source == null || !source.isValid()) return new Frame(data.anchor, data.barDirection, data.forward, data.down);

        // render selects the partial-tick interpolated transform used for drawing, otherwise the
        // source's current transform.
        UnaryOperator<Vec3> transform = point -> render ?
                source.toRenderWorld(point, partialTick) : source.toWorld(point);
        Vec3 anchor = transform.apply(data.localAnchor);
        Vec3 axis = data.axis == Direction.Axis.X ? new Vec3(1, 0, 0) : new Vec3(0, 0, 1);
        // The world axis is the difference between the transformed anchor and the transformed
        // point one unit along the local bar, so it follows the carrier's rotation.
        Vec3 endpoint = transform.apply(data.localAnchor.add(axis));
        return frame(anchor, endpoint.subtract(anchor),
                transform.apply(data.localAnchor.add(data.localForward)).subtract(anchor));
    }

    public static boolean refresh(Player player) {
        BarSwingData data = BarSwingData.get(player);
        if (data.source == null && data.sourceId != null) {
            for (DynamicCollisionSource source : DynamicCollisions.sources(player.level(),
                    new AABB(data.anchor, data.anchor).inflate(8))) {
                if (data.sourceId.equals(source.networkId())) {
                    data.source = source;
                    break;
                }
            }
            if (data.source == null) return false;
        }
        // A bar with no source is static and needs no update.
        if (data.source == null) return true;
        if (!data.source.isValid()) return false;

        Frame frame = frame(data, 1, false);
        Vec3 displacement = frame.anchor.subtract(data.anchor);
        // Fails the swing when the anchor moved more than 4 blocks (squared 16) in one refresh,
        // produced a non-finite value, or the bar tilted too close to vertical to swing on.
        if (!Double.isFinite(displacement.lengthSqr()) || displacement.lengthSqr() > 16
                || Math.abs(frame.axis.y) > 0.85) return false;

        if (player.isLocalPlayer()) {
            // Turn the local player's view by the bar's change in yaw.
            float yaw = Mth.wrapDegrees(Directions.horizontalYaw(frame.forward) - Directions.horizontalYaw(data.forward));
            yaw = data.source.removeNativeYaw(player, yaw, frame.forward);
            player.setYRot(player.getYRot() + yaw);
            player.yRotO += yaw;
        }

        data.anchorMotion = data.source.pointMotion(frame.anchor);
        data.anchor = frame.anchor;
        data.barDirection = frame.axis;
        data.forward = frame.forward;
        data.down = frame.down;
        return true;
    }
}
