/*
 * Keeps a parkour player moving with a moving collision surface they hang on, run along, slide
 * down, climb or vault over. capture probes the surface for the current state and stores it in a
 * per-player Contact attachment, along with an anchor point and an axis normal kept in both the
 * surface's local frame and the world frame. beforeTick maps the local anchor back to world to
 * find how far the surface moved, moves the local player by whatever part is not already applied,
 * and turns their yaw by the change in the normal's horizontal angle. It then rewrites the wall
 * directions in the shared WallMovementData. beforeTick does nothing until capture has stored a
 * source, and the contact is dropped on any change of state, level or source validity. The
 * remaining helpers read the stored contact, or probe again, to give wall normals, tangents,
 * inherited jump motion, render-interpolated normals and footstep distance.
 */
package mod.arcomit.parkour.compat;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.behavior.armhang.ArmhangState;
import mod.arcomit.parkour.content.behavior.speedvault.SpeedVaultState;
import mod.arcomit.parkour.content.behavior.wallclimb.WallClimbState;
import mod.arcomit.parkour.content.behavior.wallrun.WallRunState;
import mod.arcomit.parkour.content.behavior.wallslide.WallSlideState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.context.WallMovementData;
import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;
import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.core.sensor.impl.ArmhangEyeSensor;
import mod.arcomit.parkour.core.sensor.impl.ArmhangTopSensor;
import mod.arcomit.parkour.core.sensor.impl.HeadFeetSensor;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;
import mod.arcomit.parkour.utils.BlockCollisions;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DynamicSurfaceMotion {

    private DynamicSurfaceMotion() {}

    // tick 前让玩家跟随接触的动态表面移动，并同步视角与墙面方向
    public static void beforeTick(Player player) {
        if (!DynamicCollisions.isEnabled()) return;
        Contact contact = contact(player);
        var state = ParkourContext.get(player).state().getState();
        // Nothing to follow until capture has stored a source.
        if (contact.source == null) return;
        // The stored anchor and normal only mean something for the same state, level and
        // still-valid source, so any mismatch, death or riding drops the contact.
        if (contact.state != state || contact.level != player.level()
                || !contact.source.isValid() || !player.isAlive() || player.isPassenger()) {
            contact.clear();
            return;
        }
        // Standing on the ground ends surface following, except during a speed vault, which stays
        // attached while grounded.
        if (DynamicCollisions.isOnGround(player) && !(state instanceof SpeedVaultState)) {
            contact.clear();
            return;
        }
        // 256 is a squared distance, so a player more than 16 blocks from the captured anchor
        // loses the contact.
        if (player.position().distanceToSqr(contact.worldAnchor) > 256.0d) {
            contact.clear();
            return;
        }
        // Shows how far the anchored point has moved since the last capture: the stored local
        // anchor is mapped through the surface's current transform, and its world position at
        // capture is subtracted.
        Vec3 expected = contact.source.toWorld(contact.localAnchor).subtract(contact.worldAnchor);
        // Non-finite results, or a jump of more than 16 blocks, end the contact instead of moving
        // the player.
        if (!finite(expected) || expected.lengthSqr() > 256.0d) {
            contact.clear();
            return;
        }
        // Below 1e-14 squared (1e-7 blocks) the motion is snapped to zero, and removeNativeMotion
        // is not consulted.
        if (expected.lengthSqr() < 1.0e-14d) {
            expected = Vec3.ZERO;
        } else {
            // 扣除原生机制已施加的位移；只有本地玩家会移动剩余部分。
            expected = contact.source.removeNativeMotion(player, player.position(), expected);
            if (!finite(expected) || expected.lengthSqr() > 256.0d) {
                contact.clear();
                return;
            }
        }
        // When the surface does not carry the player itself, the part already covered since the
        // anchor is subtracted: for example, expected (1,0,0) with the player already 0.4 along x
        // leaves (0.6,0,0).
        if (!contact.source.isNativeCarrier(player)) {
            Vec3 offset = player.position().subtract(contact.worldAnchor);
            expected = SurfaceMotionMath.remainingMotion(expected, offset);
        }
        // Only the client-side local player is actually moved, and sub-1e-7 motion is skipped.
        if (player.isLocalPlayer() && expected.lengthSqr() > 1.0e-14d) {
            DynamicCollisions.move(player, MoverType.SELF, expected);
        }
        // 按表面法线水平朝向的变化旋转玩家视角。
        Vec3 currentNormal = transformDirection(contact.source, contact.localAnchor, contact.localNormal);
        // Near-vertical normals have no usable horizontal angle, so the turn is skipped when
        // either is almost vertical.
        if (player.isLocalPlayer() && currentNormal.horizontalDistanceSqr() > 1.0e-8d
                && contact.worldNormal.horizontalDistanceSqr() > 1.0e-8d) {
            double currentAngle = Math.atan2(currentNormal.z, currentNormal.x);
            double previousAngle = Math.atan2(contact.worldNormal.z, contact.worldNormal.x);
            // Takes the angle difference in the XZ plane, wrapped to ±180: a normal moving from
            // (1,0,0) at 0° to (0,0,1) at 90° gives +90.
            float relativeYaw = Mth.wrapDegrees((float) Math.toDegrees(currentAngle - previousAngle));
            float residual = contact.source.removeNativeYaw(player, relativeYaw, currentNormal);
            player.setYRot(player.getYRot() + residual);
            // Shifting the previous-tick yaw by the same amount stops interpolation from sweeping
            // across the turn.
            player.yRotO += residual;
        }
        updateDirections(player, contact, currentNormal);
    }

    // 为每个运动状态捕获或复用当前支撑表面
    public static void capture(Player player) {
        if (!DynamicCollisions.isEnabled()) return;
        // On a client only the local player captures, while the server captures for every player.
        if (player.level().isClientSide() && !player.isLocalPlayer()) return;
        Contact contact = contact(player);
        var context = ParkourContext.get(player);
        var state = context.state().getState();
        // A null direction means the current state has no wall or vault surface to follow.
        Direction direction = direction(player, state, context.wall());
        if (direction == null || !player.isAlive() || player.isPassenger()) {
            contact.clear();
            return;
        }
        if (DynamicCollisions.isOnGround(player) && !(state instanceof SpeedVaultState)) {
            contact.clear();
            return;
        }
        DynamicBlockHit hit = findSupport(player, state, direction);
        if (hit == null) {
            contact.clear();
            return;
        }
        // A refresh is the same surface identity in the same level and state; it keeps the
        // footstep position, the local normal and the run direction.
        boolean refresh = contact.source != null && contact.source.identity().equals(hit.source().identity())
                && contact.level == player.level() && contact.state == state;
        contact.source = hit.source();
        contact.level = player.level();
        contact.state = state;
        // The anchor is re-based at every capture, so the next beforeTick measures motion from
        // here.
        contact.worldAnchor = player.position();
        contact.localAnchor = contact.source.toLocal(contact.worldAnchor);
        if (!refresh) contact.lastSoundLocal = null;
        Vec3 normal = localWallNormal(player, contact.source, direction);
        // On a refresh the earlier local normal is kept unless its current sensor direction no
        // longer equals the state's direction.
        if (!refresh || sensorDirection(player, contact.source,
                transformDirection(contact.source, contact.localAnchor, contact.localNormal)) != direction) {
            contact.localNormal = normal;
        }
        contact.worldNormal = transformDirection(contact.source, contact.localAnchor, contact.localNormal);
        // Stores the run direction once per contact as the local vector from the anchor to one
        // block along getRunMove, so updateDirections can turn it with the surface.
        if (state instanceof WallRunState && (!refresh || contact.localRunDirection == null)) {
            Direction runDirection = context.wall().getRunMove();
            if (runDirection != null) {
                contact.localRunDirection = contact.source.toLocal(player.position()
                        .add(Vec3.atLowerCornerOf(runDirection.getNormal()))).subtract(contact.localAnchor);
            }
        }
    }

    @Nullable
    private static Direction direction(Player player, IParkourState state, WallMovementData wall) {
        if (state instanceof ArmhangState) return wall.getArmhang();
        if (state instanceof WallRunState) return wall.getRunCollision();
        if (state instanceof WallSlideState) return wall.getSlide();
        if (state instanceof WallClimbState) return DynamicSurfaceFacing.climbDirection(player);
        if (state instanceof SpeedVaultState) return player.getDirection();
        return null;
    }

    /**
     * Per-player contact state kept in an attachment; clear nulls every field together, and a null
     * source means no contact.
     */
    public static final class Contact {
        private DynamicCollisionSource source;
        private Level level;
        private IParkourState state;
        /**
         * Player position at capture, in the surface's local frame.
         */
        private Vec3 localAnchor;
        /**
         * Player position in world space at capture, used as the origin for motion and distance
         * checks.
         */
        private Vec3 worldAnchor;
        /**
         * Unit axis vector in local space, chosen by localWallNormal.
         */
        private Vec3 localNormal;
        /**
         * World image of localNormal at capture, used as the reference for yaw turns.
         */
        private Vec3 worldNormal;
        private Vec3 localRunDirection;
        /**
         * Last local position used by movementDistance; null means the next step distance is zero.
         */
        private Vec3 lastSoundLocal;

        private void clear() {
            source = null;
            level = null;
            state = null;
            localAnchor = null;
            localNormal = null;
            worldAnchor = null;
            worldNormal = null;
            localRunDirection = null;
            lastSoundLocal = null;
        }
    }

    private static Contact contact(Player player) {
        return player.getData(ParkourAttachmentTypes.DYNAMIC_SURFACE_CONTACT);
    }

    @Nullable
    public static DynamicCollisionSource attachedSource(Player player, Direction expected) {
        Contact contact = contact(player);
        if (!matchesDirection(player, contact, expected)) return null;
        return contact.source;
    }

    // 当前支撑表面不接受服务端玩家位置矫正时返回 false
    public static boolean supportsServerPlayerCorrections(Player player) {
        if (!DynamicCollisions.isEnabled()) return true;
        var context = ParkourContext.get(player);
        var state = context.state().getState();
        Direction direction = direction(player, state, context.wall());
        if (direction == null) return true;
        DynamicBlockHit hit = findSupport(player, state, direction);
        return hit == null || hit.source().supportsServerPlayerCorrections();
    }

    @Nullable
    private static DynamicBlockHit findSupport(Player player, IParkourState state, Direction direction) {
        TagKey<Block> ignored = ParkourTags.Blocks.COMMON_IGNORED_BLOCKS;
        AABB box;
        if (state instanceof ArmhangState) {
            ignored = ParkourTags.Blocks.ARMHANG_IGNORED_BLOCKS;
            if (ArmhangEyeSensor.isValidCollision(player, direction)) {
                box = ArmhangEyeSensor.getBoxes(player, direction).getFirst();
            } else if (ArmhangTopSensor.isValidCollision(player, direction)) {
                box = ArmhangTopSensor.getBoxes(player, direction).getFirst();
            } else {
                return null;
            }
        } else if (state instanceof SpeedVaultState) {
            box = BlockCollisions.buildBox(player, direction, 0.0d, 0.85d, 1.0d);
        } else {
            box = HeadFeetSensor.getBoxes(player, direction).getFirst();
        }
        // If the box already hits a block collision outside the ignored tag, the wall counts as
        // static and no dynamic support is returned.
        if (new FilteredBlockCollisions<>(player.level(), player, box, false,
                ignored, (pos, shape) -> shape).hasNext()) {
            return null;
        }
        // Wall run, climb and slide use the relaxed search with a 0.3 tolerance along the
        // direction, while armhang and vault need a direct sensor hit.
        return state instanceof WallRunState || state instanceof WallClimbState || state instanceof WallSlideState
                ? DynamicCollisions.findRelaxedSensorCollision(player.level(), player, box, direction, 0.3d, ignored)
                : DynamicCollisions.findSensorCollision(player.level(), player, box, ignored);
    }

    /**
     * Writes the sensor direction of the current normal into the field the contact's state uses,
     * and does nothing for an almost vertical normal.
     */
    private static void updateDirections(Player player, Contact contact, Vec3 normal) {
        if (normal.horizontalDistanceSqr() < 1.0e-8d) return;
        Direction direction = sensorDirection(player, contact.source, normal);
        var wall = ParkourContext.get(player).wall();
        if (contact.state instanceof ArmhangState) wall.setArmhang(direction);
        if (contact.state instanceof WallSlideState) wall.setSlide(direction);
        if (contact.state instanceof WallClimbState) wall.setClimb(direction);
        if (contact.state instanceof WallRunState) {
            wall.setRunCollision(direction);
            if (contact.localRunDirection != null) {
                // Turns the stored local run vector with the surface and snaps it to the nearest
                // horizontal axis.
                wall.setRunMove(worldDirection(contact.source, contact.localAnchor, contact.localRunDirection));
            }
        }
    }

    private static Direction worldDirection(DynamicCollisionSource source, Vec3 localAnchor, Vec3 localDirection) {
        Vec3 world = transformDirection(source, localAnchor, localDirection);
        // Zeroing y makes the nearest direction one of the four horizontal ones.
        return Direction.getNearest(world.x, 0.0d, world.z);
    }

    private static Direction sensorDirection(Player player, DynamicCollisionSource source, Vec3 normal) {
        return CollisionGeometry.sensorDirection(normal, player.position(), source.sensorTransform(player));
    }

    /**
     * Moves the wall direction into the sensor frame as the difference of two transformed points,
     * so translation cancels. It then does the same into the surface's local frame and snaps to
     * the nearest axis, giving a unit local normal.
     */
    private static Vec3 localWallNormal(Player player, DynamicCollisionSource source, Direction wallDirection) {
        Vec3 fallback = Vec3.atLowerCornerOf(wallDirection.getNormal());
        var sensorTransform = source.sensorTransform(player);
        // 先把朝向换到感应器坐标系，再转到表面局部坐标，取最接近的轴向作为法线。
        Vec3 localSensorNormal = sensorTransform.apply(player.position().add(fallback))
                .subtract(sensorTransform.apply(player.position()));
        Vec3 sourceNormal = source.toLocal(player.position().add(localSensorNormal))
                .subtract(source.toLocal(player.position()));
        Direction nearest = Direction.getNearest(sourceNormal.x, sourceNormal.y, sourceNormal.z);
        return Vec3.atLowerCornerOf(nearest.getNormal());
    }

    /**
     * May capture a new contact as a side effect when the stored one does not match, then reads
     * the normal.
     */
    public static Vec3 wallNormal(Player player, Direction fallback) {
        Contact contact = contact(player);
        if (DynamicCollisions.isEnabled() && !matchesDirection(player, contact, fallback)) {
            capture(player);
        }
        return readOnlyWallNormal(player, fallback);
    }

    // 法线取自已有 contact 或当前碰撞；不会捕获新的 contact。
    public static Vec3 readOnlyWallNormal(Player player, Direction fallback) {
        Contact contact = contact(player);
        if (matchesDirection(player, contact, fallback)) {
            // The result is always flattened to a horizontal unit vector, with the plain axis
            // normal as the fallback at each failed step.
            Vec3 normal = transformDirection(contact.source, contact.localAnchor, contact.localNormal);
            if (normal.horizontalDistanceSqr() > 1.0e-8d) {
                return new Vec3(normal.x, 0.0d, normal.z).normalize();
            }
        }
        if (!DynamicCollisions.isEnabled()) return Vec3.atLowerCornerOf(fallback.getNormal());
        // A fresh probe is used when the stored contact does not match; a static block in the box
        // gives the axis normal.
        AABB box = BlockCollisions.buildBox(player, fallback, 0.0d, 1.0d, 0.2d);
        if (new FilteredBlockCollisions<>(player.level(), player, box, false,
                ParkourTags.Blocks.COMMON_IGNORED_BLOCKS, (pos, shape) -> shape).hasNext()) {
            return Vec3.atLowerCornerOf(fallback.getNormal());
        }
        var state = ParkourContext.get(player).state().getState();
        // Armhang needs a direct sensor hit, while the other states use the relaxed 0.3 search.
        DynamicBlockHit hit = state instanceof ArmhangState
                ? DynamicCollisions.findSensorCollision(player.level(), player, box,
                        ParkourTags.Blocks.COMMON_IGNORED_BLOCKS)
                : DynamicCollisions.findRelaxedSensorCollision(player.level(), player, box, fallback, 0.3d,
                        ParkourTags.Blocks.COMMON_IGNORED_BLOCKS);
        if (hit == null) return Vec3.atLowerCornerOf(fallback.getNormal());
        // Anchors at the player's current position, since no stored anchor applies here.
        Vec3 anchor = hit.source().toLocal(player.position());
        Vec3 normal = transformDirection(hit.source(), anchor, localWallNormal(player, hit.source(), fallback));
        return normal.horizontalDistanceSqr() > 1.0e-8d
                ? new Vec3(normal.x, 0.0d, normal.z).normalize() : Vec3.atLowerCornerOf(fallback.getNormal());
    }

    public static boolean hasRenderSurface(Player player, Direction wallDirection) {
        return wallDirection != null && renderContact(player, wallDirection) != null;
    }

    // 用插值后的渲染变换计算墙面法线。
    public static Vec3 renderWallNormal(Player player, Direction wallDirection, float partialTick) {
        // With no wall, returns the level look direction from the player's yaw.
        if (wallDirection == null) return Vec3.directionFromRotation(0.0f, player.getYRot());
        RenderContact render = renderContact(player, wallDirection);
        if (render == null) return Vec3.atLowerCornerOf(wallDirection.getNormal());
        // Uses the partial-tick render transform, so the normal turns smoothly between ticks; it
        // is a difference of two rendered points.
        Vec3 renderedNormal = render.source().toRenderWorld(render.anchor().add(render.normal()), partialTick)
                .subtract(render.source().toRenderWorld(render.anchor(), partialTick));
        if (!finite(renderedNormal) || renderedNormal.horizontalDistanceSqr() <= 1.0e-8d) {
            return Vec3.atLowerCornerOf(wallDirection.getNormal());
        }
        return new Vec3(renderedNormal.x, 0.0d, renderedNormal.z).normalize();
    }

    public static Vec3 renderWallTangent(Player player, Direction wallDirection,
                                         Vec3 intendedWorldDirection, float partialTick) {
        if (wallDirection == null) return intendedWorldDirection.normalize();
        RenderContact render = renderContact(player, wallDirection);
        if (render == null) return intendedWorldDirection.normalize();
        Vec3 surfaceNormal = renderWallNormal(player, wallDirection, partialTick);
        // Gives the normal rotated 90° in the horizontal plane.
        Vec3 tangent = new Vec3(-surfaceNormal.z, 0.0d, surfaceNormal.x);
        // The intended world direction is taken into local space with the current transform, then
        // out again with the render transform.
        Vec3 localIntended = render.source().toLocal(player.position().add(intendedWorldDirection))
                .subtract(render.source().toLocal(player.position()));
        Vec3 renderedIntended = render.source().toRenderWorld(render.anchor().add(localIntended), partialTick)
                .subtract(render.source().toRenderWorld(render.anchor(), partialTick));
        // 切线取与渲染后的意图方向同侧的一边。
        return tangent.dot(renderedIntended) < 0.0d ? tangent.scale(-1.0d) : tangent;
    }

    @Nullable
    private static RenderContact renderContact(Player player, Direction wallDirection) {
        if (!DynamicCollisions.isEnabled()) return null;
        Contact contact = contact(player);
        if (matchesDirection(player, contact, wallDirection)) {
            return new RenderContact(contact.source, contact.localAnchor, contact.localNormal);
        }
        var state = ParkourContext.get(player).state().getState();
        DynamicBlockHit hit = findSupport(player, state, wallDirection);
        if (hit == null) return null;
        return new RenderContact(hit.source(), hit.source().toLocal(player.position()),
                localWallNormal(player, hit.source(), wallDirection));
    }

    private record RenderContact(DynamicCollisionSource source, Vec3 anchor, Vec3 normal) {}

    /**
     * Holds when the contact is live in this level and state, and its current normal maps to the
     * expected sensor direction.
     */
    private static boolean matchesDirection(Player player, Contact contact, Direction expected) {
        return contact.source != null && contact.level == player.level() && contact.source.isValid()
                && contact.state == ParkourContext.get(player).state().getState()
                && sensorDirection(player, contact.source,
                transformDirection(contact.source, contact.localAnchor, contact.localNormal)) == expected;
    }

    private static Vec3 transformDirection(DynamicCollisionSource source, Vec3 localAnchor, Vec3 localDirection) {
        // Maps a local direction to world as the difference of two transformed points, so
        // translation cancels; callers reject near-zero results with their horizontal-length
        // checks.
        return source.toWorld(localAnchor.add(localDirection)).subtract(source.toWorld(localAnchor)).normalize();
    }

    /**
     * wallNormal may capture first. With no stored source after that, the caller's tangent is only
     * normalized; otherwise the wall's perpendicular is flipped to the caller's side.
     */
    public static Vec3 wallTangent(Player player, Direction wallDirection, Vec3 tangent) {
        Vec3 normal = wallNormal(player, wallDirection);
        if (contact(player).source == null) return tangent.normalize();
        Vec3 worldTangent = new Vec3(-normal.z, 0.0d, normal.x);
        return worldTangent.dot(tangent) < 0.0d ? worldTangent.scale(-1.0d) : worldTangent;
    }

    public static Vec3 jumpVelocity(Player player, Direction wallDirection, Vec3 baseVelocity) {
        return baseVelocity.add(jumpMotion(player, wallDirection));
    }

    // 起跳时从接触的动态表面继承的额外运动
    public static Vec3 jumpMotion(Player player, Direction wallDirection) {
        return jumpMotion(player, wallDirection, false);
    }

    /**
     * Wall jumps use the relaxed surface search; plain jumps need a direct hit.
     */
    public static Vec3 wallJumpVelocity(Player player, Direction wallDirection, Vec3 velocity) {
        return velocity.add(jumpMotion(player, wallDirection, true));
    }

    private static Vec3 jumpMotion(Player player, Direction wallDirection, boolean relaxed) {
        if (!DynamicCollisions.isEnabled()) return Vec3.ZERO;
        AABB face = BlockCollisions.buildBox(player, wallDirection, 0.0d, 1.0d, 0.2d);
        // A static block in the face box means nothing moving to inherit from.
        if (new FilteredBlockCollisions<>(player.level(), player, face, false,
                ParkourTags.Blocks.COMMON_IGNORED_BLOCKS, (pos, shape) -> shape).hasNext()) return Vec3.ZERO;
        DynamicBlockHit hit = relaxed
                ? DynamicCollisions.findRelaxedSensorCollision(player.level(), player, face,
                wallDirection, 0.3d, ParkourTags.Blocks.COMMON_IGNORED_BLOCKS)
                : DynamicCollisions.findSensorCollision(player.level(), player, face,
                        ParkourTags.Blocks.COMMON_IGNORED_BLOCKS);
        Vec3 motion = hit == null ? Vec3.ZERO : hit.source().jumpMotion(player, player.position());
        // Non-finite motion, or more than 16 blocks, is dropped to zero.
        return finite(motion) && motion.lengthSqr() <= 256.0d ? motion : Vec3.ZERO;
    }

    // 在动态表面的局部坐标中累计移动距离，平台自身的运动不计入足步音判定
    public static double movementDistance(Player player, Vec3 previousWorld) {
        Contact contact = contact(player);
        // Without a valid contact, this is the plain world distance from previousWorld.
        if (contact.source == null || contact.level != player.level() || !contact.source.isValid()) {
            return player.position().distanceTo(previousWorld);
        }
        // Both positions go through the surface's current transform, so the platform's own motion
        // cancels. A player standing still on a platform that moves one block gets 0, and the
        // first call after a new contact also returns 0.
        Vec3 current = contact.source.toLocal(player.position());
        double distance = contact.lastSoundLocal == null ? 0.0d
                : contact.source.toWorld(current).distanceTo(contact.source.toWorld(contact.lastSoundLocal));
        contact.lastSoundLocal = current;
        return distance;
    }

    private static boolean finite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }
}
