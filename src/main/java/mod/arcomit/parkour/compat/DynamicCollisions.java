/*
 * Answers collision, ground-support and movement queries for moving structures supplied by
 * optional mods, so callers do not need to know which mod supplies them. Each query walks the
 * loaded providers in a fixed order. Each provider yields sources for a search box, invalid
 * sources are skipped, and the first hit or support found ends the search. Sensor queries first
 * widen the search box around the entity, and relaxed wall queries retry with a per-source
 * horizontal gap when the exact query misses. Movement lets the Create correction clip the motion,
 * then passes it to Sable's movement or to vanilla `move`.
 */
package mod.arcomit.parkour.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import mod.arcomit.parkour.compat.create.CreateCollisionProvider;
import mod.arcomit.parkour.compat.create.CreateCorrectionCollision;
import mod.arcomit.parkour.compat.create.CreateMovementCompat;
import mod.arcomit.parkour.compat.sable.SableClimbingCompat;
import mod.arcomit.parkour.compat.sable.SableCollisionProvider;
import mod.arcomit.parkour.compat.sable.SableMovementCompat;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupport;
import mod.arcomit.parkour.utils.FilteredBlockCollisions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class DynamicCollisions {

    private DynamicCollisions() {
    }

    /**
     * Holder class: its static fields are evaluated only when a method first touches `Providers`,
     * not when `DynamicCollisions` itself is loaded.
     */
    private static class Providers {
        private static final boolean CREATE = ModList.get().isLoaded("create");
        private static final boolean SABLE = ModList.get().isLoaded("sable");
        /**
         * Create's provider is added before Sable's, so when both report a hit for the same query,
         * the Create source is returned.
         */
        private static final List<DynamicCollisionProvider> ALL = create();

        private static List<DynamicCollisionProvider> create() {
            var providers = new ArrayList<DynamicCollisionProvider>();
            if (CREATE) providers.add(new CreateCollisionProvider());
            if (SABLE) providers.add(new SableCollisionProvider());
            // The list is immutable and empty when neither mod is loaded, which `isEnabled`
            // reports as false and which makes every query below return null, false or an empty
            // list.
            return List.copyOf(providers);
        }
    }

    public static boolean isEnabled() {
        return !Providers.ALL.isEmpty();
    }

    /**
     * Returns a new mutable list of the valid sources from every provider for these bounds, in
     * provider order.
     */
    public static List<DynamicCollisionSource> sources(Level level, AABB bounds) {
        var result = new ArrayList<DynamicCollisionSource>();
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, bounds)) {
                if (source.isValid()) result.add(source);
            }
        }
        return result;
    }

    /**
     * This does nothing unless Create is loaded, the player is server-side and Create movement
     * compat is enabled for that player.
     */
    public static void resolveServerContact(Player player) {
        if (Providers.CREATE && player instanceof ServerPlayer && CreateMovementCompat.isEnabled(player)) {
            CreateCorrectionCollision.resolveServerPenetration(player);
        }
    }

    @Nullable
    public static BlockPos findClimbablePole(LivingEntity entity) {
        // Null means either that Sable is absent or that no pole was found; callers cannot tell
        // these apart.
        return Providers.SABLE ? SableClimbingCompat.findClimbablePole(entity) : null;
    }

    @Nullable
    public static Double findUpwardClimbBoostFactor(Player player) {
        return Providers.SABLE ? SableClimbingCompat.findUpwardClimbBoostFactor(player) : null;
    }

    public static void move(Player player, MoverType type, Vec3 motion) {
        // Server players for which `DynamicSurfaceMotion` does not support corrections are not
        // moved here at all, and the motion is dropped.
        if (player instanceof ServerPlayer
                && !DynamicSurfaceMotion.supportsServerPlayerCorrections(player)) return;
        if (Providers.CREATE) {
            // Clipping happens before the move, so Sable's or vanilla movement receives the
            // already corrected vector.
            motion = CreateCorrectionCollision.clip(player, motion);
        }
        if (Providers.SABLE) {
            SableMovementCompat.move(player, type, motion);
        } else {
            player.move(type, motion);
        }
    }

    public static void clearSurfaceInertia(Player player) {
        if (Providers.SABLE) SableMovementCompat.beginGrip(player);
    }

    /**
     * When Sable asks for an explicit ground check, vanilla ground state is confirmed by an entity
     * support, by static blocks just below the feet, or by dynamic sensor support.
     */
    public static boolean isOnGround(Player player) {
        // Vanilla ground state is a precondition: this never reports grounded when vanilla does
        // not.
        if (!player.onGround()) return false;
        // Without Sable, or when Sable asks for no explicit check, the vanilla result is returned
        // unchanged.
        if (!Providers.SABLE || !SableMovementCompat.needsGroundCheck(player)) return true;
        if (EntitySupport.findSupport(player) != null) return true;
        var bounds = player.getBoundingBox();
        // The probe is shrunk by 1e-3 on each horizontal side so walls merely touching the
        // player's sides are not counted. It spans from 0.05 below the feet to 1e-3 above them;
        // for feet at y=64 it covers y 63.95 to 64.001.
        double skin = 1.0e-3;
        var support = new AABB(
                bounds.minX + skin, bounds.minY - 0.05, bounds.minZ + skin,
                bounds.maxX - skin, bounds.minY + skin, bounds.maxZ - skin);
        // Static blocks are checked first with no skip tag and the shape left unchanged; dynamic
        // sensor support is queried only if no static shape intersects the probe.
        return new FilteredBlockCollisions<>(player.level(), player, support,
                false, null, (pos, shape) -> shape).hasNext()
                || hasSensorSupport(player.level(), player, support, null);
    }

    /**
     * Each source tests support through its own sensor transform, and the first source that
     * reports support ends the search.
     */
    public static boolean hasSensorSupport(Level level, Entity entity, AABB box, @Nullable TagKey<Block> skipTag) {
        var search = sensorSearchBounds(entity, box);
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, search)) {
                if (source.isValid()
                        && source.hasSupport(box, source.sensorTransform(entity), entity, skipTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasBlockCollision(Level level, @Nullable Entity entity, AABB box,
                                            @Nullable TagKey<Block> skipTag) {
        return findCollision(level, entity, box, skipTag) != null;
    }

    public static boolean hasTransformedSupport(Level level, Entity entity, AABB box,
                                                UnaryOperator<Vec3> toWorld) {
        // `toWorld` maps the box's local coordinates to world space. Providers are searched with
        // the world bounds of the mapped box, and each source checks the untransformed box with
        // the same mapping.
        var search = CollisionGeometry.transformBounds(box, toWorld);
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, search)) {
                if (source.isValid() && source.hasSupport(box, toWorld, entity, null)) return true;
            }
        }
        return false;
    }

    public static boolean hasTransformedBlockCollision(Level level, @Nullable Entity entity, AABB localBox,
                                                       UnaryOperator<Vec3> queryToWorld,
                                                       @Nullable TagKey<Block> skipTag) {
        return hasTransformedBlockCollision(
                level, entity, localBox, queryToWorld, skipTag, source -> true);
    }

    public static boolean hasTransformedBlockCollision(
            Level level, @Nullable Entity entity, AABB localBox, UnaryOperator<Vec3> queryToWorld,
            @Nullable TagKey<Block> skipTag, Predicate<DynamicCollisionSource> acceptsSource) {
        // Any hit the source finds counts; `acceptsSource` is the only filter.
        var search = CollisionGeometry.transformBounds(localBox, queryToWorld);
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, search)) {
                if (source.isValid() && acceptsSource.test(source)
                        && source.findCollision(localBox, queryToWorld, entity, skipTag, hit -> true)
                                != null) return true;
            }
        }
        return false;
    }

    @Nullable
    public static DynamicBlockHit findSensorCollision(Level level, Entity entity, AABB box,
                                                      @Nullable TagKey<Block> skipTag) {
        return findSensorCollision(level, entity, box, skipTag, source -> true);
    }

    @Nullable
    public static DynamicBlockHit findRelaxedSensorCollision(
            Level level, Entity entity, AABB box, Direction direction, double maximumGap,
            @Nullable TagKey<Block> skipTag) {
        return findRelaxedSensorCollision(
                level, entity, box, direction, maximumGap, skipTag, source -> true, hit -> true);
    }

    @Nullable
    public static DynamicBlockHit findRelaxedSensorCollision(
            Level level, Entity entity, AABB box, Direction direction, double maximumGap,
            @Nullable TagKey<Block> skipTag, Predicate<DynamicCollisionSource> acceptsSource,
            Predicate<DynamicBlockHit> acceptsHit) {
        // The exact query is tried first. A relaxed retry happens only for a non-null horizontal
        // direction with a positive gap; otherwise the exact result, possibly null, is returned.
        var exact = findSensorCollision(level, entity, box, skipTag, acceptsSource, acceptsHit);
        if (exact != null || direction == null || direction.getAxis() == Direction.Axis.Y
                || maximumGap <= 0.0) return exact;

        // The search is stretched the full `maximumGap` toward the direction only, then widened
        // around the entity, so sources that may lie within the gap are offered.
        var searchBox = sensorSearchBounds(entity,
                box.expandTowards(direction.getStepX() * maximumGap, 0.0,
                        direction.getStepZ() * maximumGap));
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, searchBox)) {
                if (!source.isValid() || !acceptsSource.test(source)) continue;
                // Each source may report its own tolerance. Non-finite or non-positive values skip
                // the source, and larger values are capped. With `maximumGap` 0.3 and a source
                // tolerance of 0.5, an EAST query grows its maxX by 0.3.
                var providerGap = source.wallSensorTolerance(entity, direction, maximumGap);
                if (!Double.isFinite(providerGap) || providerGap <= 0.0) continue;
                providerGap = Math.min(maximumGap, providerGap);
                var relaxed = box.expandTowards(
                        direction.getStepX() * providerGap, 0.0, direction.getStepZ() * providerGap);
                // Relaxed hits must pass the caller's filter and also `isReachableWallSide`,
                // because the widened box can reach faces that the exact box could not.
                var hit = source.findCollision(relaxed, source.sensorTransform(entity), entity, skipTag,
                        candidate -> acceptsHit.test(candidate)
                                && isReachableWallSide(entity, direction, candidate));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Accepts a relaxed wall hit only when its local side facing the player is horizontal, the player
     * is not behind that side, and the player's body overlaps the hit box vertically.
     */
    private static boolean isReachableWallSide(
            Entity entity, Direction direction, DynamicBlockHit hit) {
        var source = hit.source();
        // One world step along the direction is pushed through the sensor transform and
        // re-expressed in the source's local frame; the nearest axis of that local vector is the
        // face that the check uses.
        var toWorld = source.sensorTransform(entity);
        var position = entity.position();
        var localPosition = source.toLocal(position);
        var forward = toWorld.apply(position.add(Vec3.atLowerCornerOf(direction.getNormal())))
                .subtract(toWorld.apply(position));
        var localForward = source.toLocal(position.add(forward)).subtract(localPosition);
        var localDirection = Direction.getNearest(localForward.x, localForward.y, localForward.z);
        if (localDirection.getAxis() == Direction.Axis.Y
                || CollisionGeometry.faceDistance(localPosition, hit.localBox(), localDirection) < 0.0) {
            return false;
        }
        // The entity box is carried into local space through the same transform. The 1e-3 margins
        // stop a wall that only touches the body's top or bottom edge from counting as
        // overlapping.
        var collider = CollisionGeometry.transformBounds(
                entity.getBoundingBox(), world -> source.toLocal(toWorld.apply(world)));
        return collider.minY < hit.localBox().maxY - 1.0e-3
                && collider.maxY > hit.localBox().minY + 1.0e-3;
    }

    @Nullable
    public static DynamicBlockHit findSensorCollision(Level level, Entity entity, AABB box,
                                                      @Nullable TagKey<Block> skipTag,
                                                      Predicate<DynamicCollisionSource> acceptsSource) {
        return findSensorCollision(level, entity, box, skipTag, acceptsSource, hit -> true);
    }

    @Nullable
    public static DynamicBlockHit findSensorCollision(Level level, Entity entity, AABB box,
                                                      @Nullable TagKey<Block> skipTag,
                                                      Predicate<DynamicCollisionSource> acceptsSource,
                                                      Predicate<DynamicBlockHit> acceptsHit) {
        // Unlike `findCollision`, the box is widened around the entity and each source applies its
        // sensor transform to it.
        var searchBox = sensorSearchBounds(entity, box);

        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, searchBox)) {
                if (!source.isValid() || !acceptsSource.test(source)) continue;
                var hit = source.findCollision(
                        box, source.sensorTransform(entity), entity, skipTag, acceptsHit);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Widens the box horizontally by the distance from the entity to the box centre plus the box's
     * larger horizontal size, so sources near the player are found.
     */
    private static AABB sensorSearchBounds(Entity entity, AABB box) {
        // The inflation is horizontal only. A box 0.6 wide and 0.2 deep whose centre is 0.5 from
        // the entity gives an extent of 0.5 + 0.6 = 1.1, added on each side of X and Z.
        double extent = box.getCenter().distanceTo(entity.position())
                + Math.max(box.getXsize(), box.getZsize());
        return box.inflate(extent, 0.0, extent);
    }

    @Nullable
    public static DynamicBlockHit findCollision(Level level, @Nullable Entity entity, AABB box,
                                                @Nullable TagKey<Block> skipTag) {
        // This is the unwidened query: the box itself is the search bounds, and no sensor
        // transform or hit filter is passed.
        for (var provider : Providers.ALL) {
            for (var source : provider.sources(level, box)) {
                if (!source.isValid()) continue;
                var hit = source.findCollision(box, entity, skipTag);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
