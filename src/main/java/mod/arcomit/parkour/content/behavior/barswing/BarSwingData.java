/*
 * Holds one player's bar-swing state as a player data attachment, read and written in place by the
 * anchor, collision and jump code through get.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import java.util.UUID;

import mod.arcomit.parkour.compat.DynamicCollisionSource;
import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** All bar-swing attachment fields in one place (angle/axis/cooldown etc.). */
public class BarSwingData {
    /**
     * Held bar position, in the source's local space when source is set.
     */
    public BlockPos bar;
    public ResourceKey<Level> dimension;
    public Direction.Axis axis = Direction.Axis.X;
    public Vec3 anchor = Vec3.ZERO;
    public Vec3 forward = new Vec3(0, 0, 1);
    public Vec3 down = new Vec3(0, -1, 0);
    public Vec3 barDirection = new Vec3(1, 0, 0);
    /**
     * Resolved from sourceId by BarSwingAnchor.refresh when null.
     */
    public DynamicCollisionSource source;
    public UUID sourceId;
    public Vec3 localAnchor = Vec3.ZERO;
    public Vec3 localForward = new Vec3(0, 0, 1);
    public Vec3 anchorMotion = Vec3.ZERO;
    /**
     * Swing angle in radians from straight down toward forward.
     */
    public double angle;
    public double previousAngle;
    public double angularVelocity;
    public Vec3 velocity = Vec3.ZERO;
    public int cooldownUntil;
    public boolean active;
    /**
     * Set to the launch's vertical speed when a local player's upward jump path is blocked, else
     * 0.
     */
    public double releaseLift;
    public int releaseTick;
    public Vec3 releaseMotion = Vec3.ZERO;
    public boolean releaseAssist;

    public static BarSwingData get(Player player) {
        return player.getData(ParkourAttachmentTypes.BAR_SWING);
    }
}
