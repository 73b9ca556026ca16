/*
 * Exposes moving Create contraptions as dynamic collision sources, so callers can find contraption
 * blocks near a query, convert points between world and contraption-local space, and separate out
 * the motion and yaw that a carrier already gives the player. sources collects the loaded
 * contraptions of a level whose bounds, mapped to world space, overlap a query box, and wraps each
 * one in a Source record. Each Source converts coordinates through the contraption entity and,
 * when the sable mod is loaded, through the Sable sub-level that contains it. Every SableBridge
 * call in Source sits behind SABLE_LOADED. Collision queries walk the contraption's block map in
 * local space and test each matching box again in world space.
 */
package mod.arcomit.parkour.compat.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionHandler;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import mod.arcomit.parkour.compat.CollisionGeometry;
import mod.arcomit.parkour.compat.DynamicBlockHit;
import mod.arcomit.parkour.compat.DynamicCollisionProvider;
import mod.arcomit.parkour.compat.DynamicCollisionSource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;

import org.apache.commons.lang3.mutable.MutableInt;
import org.joml.Vector3d;

public final class CreateCollisionProvider implements DynamicCollisionProvider {
    /**
     * Read once when the class loads. When it is false, every Sable step is skipped and the
     * entity's parent space is treated as world space.
     */
    private static final boolean SABLE_LOADED = ModList.get().isLoaded("sable");

    /**
     * Returns null when the entity has no contraption. Unlike sources, it does not call isValid,
     * so the Source it returns may still fail that check later.
     */
    @Nullable
    public static DynamicCollisionSource source(AbstractContraptionEntity entity) {
        Contraption contraption = entity.getContraption();
        return contraption == null ? null : new Source(entity, contraption);
    }

    @Override
    public List<DynamicCollisionSource> sources(Level level, AABB worldBounds) {
        List<DynamicCollisionSource> sources = new ArrayList<>();
        for (WeakReference<AbstractContraptionEntity> reference : ContraptionHandler.loadedContraptions.get(level).values()) {
            AbstractContraptionEntity entity = reference.get();
            if (entity == null || entity.level() != level || entity.getContraption() == null) continue;
            Source source = new Source(entity, entity.getContraption());
            if (!source.isValid()) continue;
            // The contraption bounds are in local space. They are inflated by one block and mapped
            // through toWorld, giving a world box that can be compared with worldBounds.
            var bounds = CollisionGeometry.transformBounds(
                    source.contraption.bounds.inflate(1),
                    source::toWorld
            );
            if (bounds.intersects(worldBounds)) sources.add(source);
        }
        return sources;
    }

    /**
     * Keeps the contraption that the entity held when the record was built. isValid compares it
     * with the entity's current contraption, so the Source goes stale once the entity holds a
     * different one.
     */
    private record Source(AbstractContraptionEntity entity, Contraption contraption) implements DynamicCollisionSource {
        @Override
        public Object identity() {
            return entity;
        }

        @Override
        public UUID networkId() {
            return entity.getUUID();
        }

        @Override
        public boolean isValid() {
            // All five conditions must hold. A null bounds is rejected here, before sources reads
            // contraption.bounds.
            return entity.isAlive() && entity.collisionEnabled()
                    && entity.getContraption() == contraption
                    && !contraption.disassembled && contraption.bounds != null;
        }

        @Override
        public boolean supportsServerPlayerCorrections() {
            return false;
        }

        @Override
        public Vec3 toLocal(Vec3 world) {
            // World to local runs in the reverse order of toWorld: first out of the Sable parent,
            // then into the entity's frame at partial tick 1, which is the current tick.
            Vec3 parentLocal = SABLE_LOADED ? SableBridge.toLocal(entity, world) : world;
            return entity.toLocalVector(parentLocal, 1);
        }

        @Override
        public Vec3 toWorld(Vec3 local) {
            Vec3 parentLocal = entity.toGlobalVector(local, 1);
            return SABLE_LOADED ? SableBridge.toWorld(entity, parentLocal) : parentLocal;
        }

        @Override
        public Vec3 toRenderWorld(Vec3 local, float partialTick) {
            // The subtract and add replace the entity's current position with its interpolated
            // position at partialTick, so the point follows the rendered entity rather than its
            // tick position.
            Vec3 parentLocal = entity.toGlobalVector(local, partialTick)
                    .subtract(entity.position()).add(entity.getPosition(partialTick));
            return SABLE_LOADED ? SableBridge.toRenderWorld(entity, parentLocal, partialTick) : parentLocal;
        }

        @Override
        public Vec3 pointMotion(Vec3 worldPoint) {
            // The world point is pinned to its local coordinate and then placed with the current
            // pose (1) and the previous pose (0, true). The difference is its displacement over
            // the last tick. For example, a contraption moving +0.2 in x per tick without rotating
            // gives (0.2, 0, 0). When the previous position is invalid, the entity adds nothing.
            Vec3 localPoint = toLocal(worldPoint);
            Vec3 current = entity.toGlobalVector(localPoint, 1);
            Vec3 previous = entity.isPrevPosInvalid()
                    ? current
                    : entity.toGlobalVector(localPoint, 0, true);
            if (SABLE_LOADED) {
                current = SableBridge.toWorld(entity, current);
                // The previous point goes through Sable's last pose and the current point through
                // its logical pose, so sub-level movement is included in the result.
                previous = SableBridge.toPreviousWorld(entity, previous);
            }
            return current.subtract(previous);
        }

        @Override
        public UnaryOperator<Vec3> sensorTransform(Entity collidingEntity) {
            return CreateSensorGeometry.sensorTransform(
                    collidingEntity.position(),
                    entity.getRotationState().getYawOffset()
            );
        }

        @Override
        public double wallSensorTolerance(Entity collidingEntity, Direction direction, double maximum) {
            // Sends the sensor direction through the sensor transform into world space and then
            // into local space. It snaps the result to the nearest local face and maps that face's
            // unit normal back to world space, so the tolerance follows the contraption's actual
            // wall orientation.
            Vec3 pivot = collidingEntity.position();
            var transform = sensorTransform(collidingEntity);
            Vec3 toward = transform.apply(pivot.add(Vec3.atLowerCornerOf(direction.getNormal())))
                    .subtract(transform.apply(pivot));
            Vec3 local = toLocal(pivot);
            Vec3 localToward = toLocal(pivot.add(toward)).subtract(local);
            Direction face = Direction.getNearest(localToward.x, localToward.y, localToward.z);
            // A direction that lands on a local up or down face is not a wall, so the tolerance is
            // zero.
            if (face.getAxis() == Direction.Axis.Y) return 0;
            Vec3 normal = toWorld(local.add(Vec3.atLowerCornerOf(face.getNormal())))
                    .subtract(toWorld(local));
            return CreateSensorGeometry.wallSensorTolerance(
                    normal,
                    collidingEntity.getBbHeight(),
                    maximum
            );
        }

        @Override
        public @Nullable DynamicBlockHit findCollision(AABB queryBox, UnaryOperator<Vec3> queryToWorld, @Nullable Entity collidingEntity, @Nullable TagKey<Block> skipTag, Predicate<DynamicBlockHit> acceptsHit) {
            return findCollision(queryBox, queryToWorld, collidingEntity, skipTag, false, acceptsHit);
        }

        @Override
        public boolean hasSupport(AABB queryBox, UnaryOperator<Vec3> queryToWorld, @Nullable Entity collidingEntity, @Nullable TagKey<Block> skipTag) {
            // Runs the same search in support mode and accepts the first hit, so a non-null result
            // means support exists.
            return findCollision(queryBox, queryToWorld, collidingEntity, skipTag, true, hit -> true) != null;
        }

        @Nullable
        private DynamicBlockHit findCollision(AABB queryBox, UnaryOperator<Vec3> queryToWorld,
                                              @Nullable Entity collidingEntity, @Nullable TagKey<Block> skipTag,
                                              boolean supportOnly, Predicate<DynamicBlockHit> acceptsHit) {
            if (!isValid()) return null;
            AABB localBounds = CollisionGeometry.transformBounds(queryBox, point -> toLocal(queryToWorld.apply(point)));
            // Any NaN or infinite coordinate would make the block range meaningless, so the query
            // stops here.
            if (!Double.isFinite(localBounds.minX) || !Double.isFinite(localBounds.minY)
                    || !Double.isFinite(localBounds.minZ) || !Double.isFinite(localBounds.maxX)
                    || !Double.isFinite(localBounds.maxY) || !Double.isFinite(localBounds.maxZ)) {
                return null;
            }

            // The range is padded by one block on each side so that collision boxes reaching past
            // their own cell are still visited. For example, local minX 2.3 gives x 1 and maxX 4.1
            // gives x 5.
            BlockPos min = BlockPos.containing(
                    localBounds.minX - 1, localBounds.minY - 1, localBounds.minZ - 1
            );
            BlockPos max = BlockPos.containing(
                    localBounds.maxX + 1, localBounds.maxY + 1, localBounds.maxZ + 1
            );
            var contraptionWorld = contraption.getContraptionWorld();
            var entityToWorld = collidingEntity == null
                    ? UnaryOperator.<Vec3>identity()
                    : sensorTransform(collidingEntity);
            // With an entity, the context carries the bottom of the entity's box in local space,
            // mapped through the sensor transform and then toLocal. Without an entity, the empty
            // context is used.
            var context = collidingEntity == null
                    ? CollisionContext.empty()
                    : new LocalCollisionContext(
                            collidingEntity,
                            CollisionGeometry.transformBounds(
                                    collidingEntity.getBoundingBox(),
                                    point -> toLocal(entityToWorld.apply(point))
                            ).minY
                    );

            for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
                var info = contraption.getBlocks().get(pos);
                // Positions with no block in the contraption, or that are hidden in a portal, are
                // skipped.
                if (info == null || contraption.isHiddenInPortal(pos)) continue;
                var state = info.state();
                if (skipTag != null && state.is(skipTag)) continue;
                var shape = state.getCollisionShape(contraptionWorld, pos, context);
                for (AABB box : shape.toAabbs()) {
                    // Shape boxes are relative to their cell. Moving them by pos puts them in the
                    // same local space as localBounds.
                    AABB localBox = box.move(pos);
                    // A quick local rejection before the world-space test in CollisionGeometry.
                    if (!localBounds.intersects(localBox)) continue;
                    boolean matched = supportOnly
                            ? CollisionGeometry.hasSupport(queryBox, queryToWorld, localBox, this::toWorld)
                            : CollisionGeometry.intersects(queryBox, queryToWorld, localBox, this::toWorld);
                    if (!matched) continue;
                    // pos.immutable() is needed because betweenClosed reuses one mutable position
                    // for every iteration.
                    DynamicBlockHit hit = new DynamicBlockHit(
                            this,
                            contraptionWorld,
                            pos.immutable(),
                            state,
                            localBox
                    );
                    // A hit rejected by acceptsHit does not end the search; later boxes and blocks
                    // are still tried.
                    if (acceptsHit.test(hit)) return hit;
                }
            }
            return null;
        }

        @Override
        public boolean isNativeCarrier(Player player) {
            return isCreateCarrier(player)
                    || SABLE_LOADED && SableBridge.isNativeCarrier(entity, player);
        }

        @Override
        public Vec3 removeNativeMotion(Player player, Vec3 worldPoint, Vec3 totalMotion) {
            // Returns zero when the squared motion is below 1e-12, or when Create is already
            // carrying the player, because nothing is left to remove. Without Sable, the full
            // motion comes back.
            if (totalMotion.lengthSqr() < 1.0E-12 || isCreateCarrier(player)) return Vec3.ZERO;
            return SABLE_LOADED
                    ? SableBridge.removeNativeMotion(entity, player, worldPoint, totalMotion)
                    : totalMotion;
        }

        @Override
        public Vec3 jumpMotion(Player player, Vec3 worldPoint) {
            // Point motion, minus what a carrier already applies, minus the velocity the local
            // player inherited from Sable.
            Vec3 motion = removeNativeMotion(player, worldPoint, pointMotion(worldPoint));
            return SABLE_LOADED ? SableBridge.removeInheritedMotion(player, motion) : motion;
        }

        @Override
        public float removeNativeYaw(Player player, float totalYaw, Vec3 currentWorldNormal) {
            // Follows the same rule as removeNativeMotion, but for yaw, with a threshold of 1e-6.
            if (Math.abs(totalYaw) < 1.0E-6F || isCreateCarrier(player)) return 0;
            return SABLE_LOADED
                    ? SableBridge.removeNativeYaw(entity, player, totalYaw, currentWorldNormal)
                    : totalYaw;
        }

        // Create itself moves the player while it stands on the contraption and was touching it last tick.
        private boolean isCreateCarrier(Player player) {
            // No entry means the contraption is not tracking a collision with the player. An age
            // of 0 or 1 counts as a recent touch.
            MutableInt collisionAge = entity.collidingEntities.get(player);
            return player.onGround() && collisionAge != null && collisionAge.intValue() <= 1;
        }
    }

    // Maps between a contraption's parent Sable sub-level and the world.
    private static final class SableBridge {
        private static Vec3 toRenderWorld(AbstractContraptionEntity entity, Vec3 parentLocal, float partialTick) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            // On the client, the sub-level's render pose at partialTick is used. Otherwise the
            // logical pose is used, and with no containing sub-level the point is returned
            // unchanged.
            if (parent instanceof ClientSubLevelAccess client) {
                return client.renderPose(partialTick).transformPosition(parentLocal);
            }
            return parent == null ? parentLocal : parent.logicalPose().transformPosition(parentLocal);
        }

        private static Vec3 toLocal(AbstractContraptionEntity entity, Vec3 world) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            return parent == null ? world : parent.logicalPose().transformPositionInverse(world);
        }

        private static Vec3 toWorld(AbstractContraptionEntity entity, Vec3 parentLocal) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            return parent == null ? parentLocal : parent.logicalPose().transformPosition(parentLocal);
        }

        private static Vec3 toPreviousWorld(AbstractContraptionEntity entity, Vec3 parentLocal) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            // Uses the sub-level's last pose, which pointMotion pairs with the current logical
            // pose.
            return parent == null ? parentLocal : parent.lastPose().transformPosition(parentLocal);
        }

        private static boolean isNativeCarrier(AbstractContraptionEntity entity, Player player) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            // True only when the player is tracking the very sub-level that contains this
            // contraption.
            return parent != null
                    && player instanceof EntityMovementExtension movement
                    && movement.sable$getTrackingSubLevel() == parent;
        }

        private static Vec3 removeNativeMotion(AbstractContraptionEntity entity, Player player, Vec3 worldPoint, Vec3 totalMotion) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            if (parent == null
                    || !(player instanceof EntityMovementExtension movement)
                    || movement.sable$getTrackingSubLevel() != parent) {
                return totalMotion;
            }
            // The point's current world position, minus where the same sub-level point sat under
            // the last pose, is the sub-level's own motion. For example, if the sub-level moved +1
            // in x and the total is 1.5, the result is 0.5.
            Vec3 parentLocal = parent.logicalPose().transformPositionInverse(worldPoint);
            Vec3 parentMotion = worldPoint.subtract(parent.lastPose().transformPosition(parentLocal));
            return totalMotion.subtract(parentMotion);
        }

        private static Vec3 removeInheritedMotion(Player player, Vec3 motion) {
            // Only applies to a local player that is not tracking any sub-level and that
            // implements both extension interfaces. In every other case the motion is returned
            // unchanged.
            if (!player.isLocalPlayer()
                    || !(player instanceof EntityMovementExtension movement)
                    || movement.sable$getTrackingSubLevel() != null
                    || !(player instanceof LivingEntityMovementExtension livingMovement)) {
                return motion;
            }
            Vector3d inherited = livingMovement.sable$getInheritedVelocity();
            return motion.subtract(inherited.x, inherited.y, inherited.z);
        }

        private static float removeNativeYaw(AbstractContraptionEntity entity, Player player, float totalYaw, Vec3 currentWorldNormal) {
            SubLevel parent = Sable.HELPER.getContaining(entity);
            if (parent == null
                    || !(player instanceof EntityMovementExtension movement)
                    || movement.sable$getTrackingSubLevel() != parent) {
                return totalYaw;
            }
            // Maps the current normal back into parent space and then through the last pose, which
            // gives the normal as the sub-level held it a tick ago.
            Vec3 parentNormal = parent.logicalPose().transformNormalInverse(currentWorldNormal);
            Vec3 previousWorldNormal = parent.lastPose().transformNormal(parentNormal);
            // A nearly vertical normal has no usable heading, so the yaw is left alone.
            if (previousWorldNormal.horizontalDistanceSqr() < 1.0E-8
                    || currentWorldNormal.horizontalDistanceSqr() < 1.0E-8) {
                return totalYaw;
            }
            // The difference of the atan2(z, x) headings is the sub-level's turn. For example, a
            // current normal (0, 0, 1) is at 90° and a previous normal (1, 0, 0) is at 0°, giving
            // a parentYaw of 90, so a totalYaw of 100 returns 10.
            double parentAngle = Math.atan2(currentWorldNormal.z, currentWorldNormal.x)
                    - Math.atan2(previousWorldNormal.z, previousWorldNormal.x);
            float parentYaw = Mth.wrapDegrees((float) Math.toDegrees(parentAngle));
            return Mth.wrapDegrees(totalYaw - parentYaw);
        }
    }

    // Evaluates "above" checks against the entity's bottom in contraption-local space.
    private static final class LocalCollisionContext extends EntityCollisionContext {
        /**
         * The entity's box bottom, already converted into contraption-local coordinates.
         */
        private final double localBottom;

        private LocalCollisionContext(Entity entity, double localBottom) {
            super(entity);
            this.localBottom = localBottom;
        }

        @Override
        public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
            // Ignores defaultValue. It compares the local bottom with the shape's top in local
            // block coordinates, with a 1e-5 tolerance. For example, a full block at y 3 gives a
            // threshold of 3.99999, so a bottom at 4.0 counts as above.
            return localBottom > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5;
        }
    }
}
