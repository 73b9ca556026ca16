/*
 * Adjusts Create's contraption collision response for players in a non-vanilla parkour state,
 * checking step-ups, ground support and wall impact times against blocks and other dynamic
 * collisions in world space. It can also hold the local player's position send until a level
 * flush. deferPosition and flushPosition share a thread-local slot, so they pair up on one thread.
 */
package mod.arcomit.parkour.compat.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.foundation.collision.CollisionList;
import com.simibubi.create.foundation.collision.ContinuousOBBCollider;
import com.simibubi.create.foundation.collision.OrientedBB;

import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import mod.arcomit.parkour.compat.CollisionGeometry;
import mod.arcomit.parkour.compat.DynamicCollisionSource;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.mechanic.stepheight.StepHeightIncreaseMechanic;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CreateMovementCompat {
    private static final double SKIN = 1.0e-5;
    private static final double SUPPORT_DEPTH = 0.03;
    /**
     * Holds the player whose position send was deferred on this thread; flushPosition always
     * clears it.
     */
    private static final ThreadLocal<Player> PENDING_POSITION = new ThreadLocal<>();

    private CreateMovementCompat() {
    }

    public static boolean isEnabled(Entity entity) {
        return entity instanceof Player player && !ParkourChecks.isVanillaState(ParkourContext.get(player))
                && ParkourChecks.canPerformBehavior(player);
    }

    /**
     * Defers only for an enabled local player with a dynamic source within 2 blocks of its box;
     * otherwise it stores nothing and returns false.
     */
    public static boolean deferPosition(Player player) {
        if (!isEnabled(player) || !player.isLocalPlayer()
                || new CreateCollisionProvider().sources(player.level(), player.getBoundingBox().inflate(2.0)).isEmpty()) {
            return false;
        }
        PENDING_POSITION.set(player);
        return true;
    }

    public static void flushPosition(Level level) {
        Player player = PENDING_POSITION.get();
        PENDING_POSITION.remove();
        // Nothing is sent if the player changed level or died before the flush.
        if (player != null && player.level() == level && player.isAlive()) {
            ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY.sendPosition(player);
        }
    }

    /**
     * Starts from the collider's no-step response and returns it as is when the contraption has no
     * valid source. A stepped response is tried only for non-rising motion with the feet supported
     * after the flat correction. It is kept only if its world-space rise fits the step height and
     * the raised path is clear.
     */
    public static ContinuousOBBCollider.CollisionResponse collide(Player player, AbstractContraptionEntity contraption,
            CollisionList shapes, CollisionList scratch, OrientedBB body, Vec3 motion, boolean horizontalPass) {
        DynamicCollisionSource source = CreateCollisionProvider.source(contraption);
        StepHeightIncreaseMechanic.handle(player);
        float maximumStep = player.maxUpStep();

        ContinuousOBBCollider.CollisionResponse flat = ContinuousOBBCollider.collideMany(shapes, scratch, body,
                motion, 0.0F, horizontalPass);
        if (source == null || !source.isValid()) {
            return flat;
        }

        float yaw = contraption.getRotationState().getYawOffset();
        // Turns a contraption-local vector into world space by undoing the body rotation and then
        // applying the contraption yaw.
        UnaryOperator<Vec3> vectorToWorld = vector -> VecHelper.rotate(body.getRotation().transformTransposed(vector),
                yaw, Direction.Axis.Y);
        Vec3 flatCorrection = vectorToWorld.apply(flat.collisionResponse);
        AABB bounds = player.getBoundingBox();
        UnaryOperator<Vec3> sensor = source.sensorTransform(player);
        UnaryOperator<Vec3> baseToWorld = point -> sensor.apply(point).add(flatCorrection);
        Vec3 relativeMotion = vectorToWorld.apply(motion);

        ContinuousOBBCollider.CollisionResponse result = flat;
        if (maximumStep > 0.0F && relativeMotion.y <= SKIN && hasSupport(player, footProbe(bounds), baseToWorld)) {
            ContinuousOBBCollider.CollisionResponse stepped = ContinuousOBBCollider.collideMany(shapes, scratch, body,
                    motion, maximumStep, horizontalPass);
            Vec3 step = vectorToWorld.apply(stepped.collisionResponse).subtract(flatCorrection);
            // The step is mapped back into the frame the sensor transform reads from, so the rise
            // and path checks use the player's own box.
            Vec3 queryStep = inverseVector(step, bounds.getCenter(), sensor);
            if (withinStepHeight(queryStep.y, maximumStep)
                    && stepPathClear(bounds.deflate(SKIN), queryStep, path -> hasCollision(player, path, baseToWorld))) {
                result = stepped;
            }
        }

        Vec3 correction = vectorToWorld.apply(result.collisionResponse);
        UnaryOperator<Vec3> correctedToWorld = point -> sensor.apply(point).add(correction);
        // Support is read again with the chosen correction, so surfaceCollision matches the
        // returned response.
        result.surfaceCollision = source.hasSupport(footProbe(bounds), correctedToWorld, player, null);

        // Against wall-like contacts, take the time of impact from the vertical part of the motion only.
        Vec3 normal = vectorToWorld.apply(result.normal).normalize();
        // A unit normal with |y| below 0.6, such as (1, 0, 0), counts as wall-like; (0.8, 0.6, 0)
        // does not.
        if (result.temporalResponse < 1.0 && Math.abs(normal.y) < 0.6) {
            // The vertical part goes back through the inverse yaw and the body rotation into the
            // collider's frame before it is swept from the corrected position.
            Vec3 vertical = VecHelper.rotate(new Vec3(0, relativeMotion.y, 0), -yaw, Direction.Axis.Y);
            vertical = body.getRotation().transform(vertical);
            OrientedBB separated = body.copy();
            separated.move(result.collisionResponse);
            ContinuousOBBCollider.CollisionResponse verticalHit = ContinuousOBBCollider.collideMany(shapes, scratch,
                    separated, vertical, 0.0F, horizontalPass);
            result.temporalResponse = verticalHit.temporalResponse;
        }
        return result;
    }

    /**
     * Accepts rises from -SKIN up to maximum + 0.001. With maximum 0.6, a rise of 0.6005 passes,
     * while 0.602, -0.0001 and any non-finite value fail.
     */
    static boolean withinStepHeight(double rise, double maximum) {
        return Double.isFinite(rise) && rise >= -SKIN && rise <= maximum + 0.001;
    }

    /**
     * Checks the step as a climb and then a move: first the column swept up by motion.y, then the
     * raised box swept horizontally.
     */
    static boolean stepPathClear(AABB body, Vec3 motion, Predicate<AABB> collides) {
        return !collides.test(body.expandTowards(0.0, motion.y, 0.0))
                && !collides.test(body.move(0.0, motion.y, 0.0).expandTowards(motion.x, 0.0, motion.z));
    }

    /**
     * A thin slab from SUPPORT_DEPTH below the feet to SKIN above them, inset by SKIN on X and Z.
     */
    private static AABB footProbe(AABB body) {
        return new AABB(body.minX + SKIN, body.minY - SUPPORT_DEPTH, body.minZ + SKIN,
                body.maxX - SKIN, body.minY + SKIN, body.maxZ - SKIN);
    }

    /**
     * Each component is a dot product with the transformed image of a unit axis around pivot. For
     * a pure rotation this applies the transpose, which is its inverse; an identity transform
     * returns vector unchanged.
     */
    private static Vec3 inverseVector(Vec3 vector, Vec3 pivot, UnaryOperator<Vec3> transform) {
        Vec3 origin = transform.apply(pivot);
        return new Vec3(
                vector.dot(transform.apply(pivot.add(1, 0, 0)).subtract(origin)),
                vector.dot(transform.apply(pivot.add(0, 1, 0)).subtract(origin)),
                vector.dot(transform.apply(pivot.add(0, 0, 1)).subtract(origin)));
    }

    /**
     * Tests each block box against the transformed probe and returns on the first support; only
     * then does it fall back to other dynamic collisions.
     */
    private static boolean hasSupport(Player player, AABB probe, UnaryOperator<Vec3> toWorld) {
        AABB broadPhase = CollisionGeometry.transformBounds(probe, toWorld);
        FilteredBlockCollisions<VoxelShape> blocks = new FilteredBlockCollisions<>(player.level(), player, broadPhase,
                false, null, (pos, shape) -> shape);
        while (blocks.hasNext()) {
            for (AABB block : blocks.next().toAabbs()) {
                if (CollisionGeometry.hasSupport(probe, toWorld, block, UnaryOperator.identity())) {
                    return true;
                }
            }
        }
        return DynamicCollisions.hasTransformedSupport(player.level(), player, probe, toWorld);
    }

    /**
     * Same order as hasSupport, but any intersection with the transformed query counts.
     */
    private static boolean hasCollision(Player player, AABB query, UnaryOperator<Vec3> toWorld) {
        AABB broadPhase = CollisionGeometry.transformBounds(query, toWorld);
        FilteredBlockCollisions<VoxelShape> blocks = new FilteredBlockCollisions<>(player.level(), player, broadPhase,
                false, null, (pos, shape) -> shape);
        while (blocks.hasNext()) {
            for (AABB block : blocks.next().toAabbs()) {
                if (CollisionGeometry.intersects(query, toWorld, block, UnaryOperator.identity())) {
                    return true;
                }
            }
        }
        return DynamicCollisions.hasTransformedBlockCollision(player.level(), player, query, toWorld, null);
    }
}
