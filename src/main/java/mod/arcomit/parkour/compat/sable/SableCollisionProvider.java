/*
 * Supplies block collision from Sable sub-levels to the parkour mod's dynamic collision system.
 * sources returns one Source per live sub-level near a query box. Each Source maps points between
 * world space and the sub-level's local block space using its logical pose. findCollision and
 * hasSupport both scan local block shapes through one private routine, then confirm each candidate
 * in the caller's query frame through CollisionGeometry. LocalCollisionContext keeps block shapes
 * that depend on the entity's height, such as the "is the entity above this shape" test, working
 * in local coordinates.
 */
package mod.arcomit.parkour.compat.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;

public final class SableCollisionProvider implements DynamicCollisionProvider {
    @Override
    public List<DynamicCollisionSource> sources(Level level, AABB worldBox) {
        // With no container the level has no sub-levels, so an empty list is returned rather than
        // null.
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return List.of();
        List<DynamicCollisionSource> sources = new ArrayList<>();
        // The box is inflated by one block so that sub-levels just outside the query box are still
        // offered as sources. Removed sub-levels are dropped.
        for (SubLevel subLevel : container.queryIntersecting(new BoundingBox3d(worldBox.inflate(1)))) {
            if (!subLevel.isRemoved()) sources.add(new Source(subLevel));
        }
        return sources;
    }

    /**
     * Wraps one sub-level. Both identity and networkId return its unique id, so two Sources for
     * the same sub-level compare as the same source.
     */
    private record Source(SubLevel subLevel) implements DynamicCollisionSource {
        @Override
        public Object identity() {
            return subLevel.getUniqueId();
        }

        @Override
        public UUID networkId() {
            return subLevel.getUniqueId();
        }

        @Override
        public boolean isValid() {
            return !subLevel.isRemoved();
        }

        @Override
        public boolean supportsServerPlayerCorrections() {
            // Returning false means server-side player corrections are never applied against Sable
            // sub-levels.
            return false;
        }

        @Override
        public Vec3 toLocal(Vec3 world) {
            return subLevel.logicalPose().transformPositionInverse(world);
        }

        @Override
        public Vec3 toWorld(Vec3 local) {
            return subLevel.logicalPose().transformPosition(local);
        }

        @Override
        public Vec3 toRenderWorld(Vec3 local, float partialTick) {
            // Client sub-levels use the render pose interpolated at partialTick, so drawn
            // positions follow the smooth pose. Anything else falls back to the logical pose.
            return subLevel instanceof ClientSubLevelAccess client
                ? client.renderPose(partialTick).transformPosition(local)
                : toWorld(local);
        }

        /**
         * Rotates points about the entity's position around the vertical axis by Sable's hit-box
         * yaw. Y is left unchanged.
         */
        @Override
        public UnaryOperator<Vec3> sensorTransform(Entity entity) {
            Vec3 pivot = entity.position();
            double yaw = SubLevelEntityCollision.getHitBoxYaw(subLevel.logicalPose());
            double cosYaw = Math.cos(yaw);
            double sinYaw = Math.sin(yaw);
            // Worked example: with yaw = π/2, cos is 0 and sin is 1, so a point at offset (1, 0)
            // in x and z maps to (0, −1) from the pivot.
            return point -> {
                double x = point.x - pivot.x;
                double z = point.z - pivot.z;
                return new Vec3(pivot.x + cosYaw * x + sinYaw * z, point.y,
                    pivot.z + cosYaw * z - sinYaw * x);
            };
        }

        @Override
        public Vec3 pointMotion(Vec3 worldPoint) {
            Vec3 local = toLocal(worldPoint);
            return toWorld(local).subtract(subLevel.lastPose().transformPosition(local));
        }

        @Override
        public double wallSensorTolerance(Entity entity, Direction direction, double maxTolerance) {
            Vec3 pivot = entity.position();
            UnaryOperator<Vec3> transform = sensorTransform(entity);
            // The sensor direction is rotated by the sensor yaw first, then re-expressed in local
            // axes, so the nearest local axis matches the face the sensor actually meets.
            Vec3 worldNormal = transform.apply(pivot.add(Vec3.atLowerCornerOf(direction.getNormal())))
                .subtract(transform.apply(pivot));
            Vec3 localPivot = toLocal(pivot);
            Vec3 localNormal = toLocal(pivot.add(worldNormal)).subtract(localPivot);
            Direction localDirection = Direction.getNearest(
                localNormal.x, localNormal.y, localNormal.z);
            if (localDirection.getAxis() == Direction.Axis.Y) return 0;

            // The world-space vector of one local step along that axis; its vertical part shows
            // how steeply the sub-level tilts that face.
            Vec3 tilt = toWorld(localPivot.add(Vec3.atLowerCornerOf(localDirection.getNormal())))
                .subtract(toWorld(localPivot));
            double horizontal = tilt.horizontalDistance();
            if (horizontal < 1.0E-8 || Math.abs(tilt.y) < 1.0E-8) return 0;
            // Worked example: bbHeight 1.8, tilt.y 0.1 and horizontal 0.995 give 1.8 × 0.1 / 0.995
            // ≈ 0.181. Values that are not finite collapse to 0.
            double tolerance = entity.getBbHeight() * Math.abs(tilt.y) / horizontal;
            return Double.isFinite(tolerance) ? Math.min(maxTolerance, tolerance) : 0;
        }

        @Override
        public Vec3 jumpMotion(Player player, Vec3 worldPoint) {
            // Starts from this sub-level's point motion, reduced by removeNativeMotion.
            Vec3 motion = removeNativeMotion(player, worldPoint, pointMotion(worldPoint));
            // For a local player whom Sable is not tracking on any sub-level, Sable's inherited
            // velocity is also subtracted, so the result excludes what that velocity already
            // carries.
            if (player.isLocalPlayer()
                && player instanceof EntityMovementExtension extension
                && extension.sable$getTrackingSubLevel() == null
                && player instanceof LivingEntityMovementExtension livingExtension) {
                Vector3d inherited = livingExtension.sable$getInheritedVelocity();
                motion = motion.subtract(inherited.x, inherited.y, inherited.z);
            }
            return motion;
        }

        @Override
        public boolean isNativeCarrier(Player player) {
            // True only when Sable currently tracks the player on this very sub-level.
            return player instanceof EntityMovementExtension extension
                && extension.sable$getTrackingSubLevel() == subLevel;
        }

        @Override
        @Nullable
        public DynamicBlockHit findCollision(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity entity,
            @Nullable TagKey<Block> ignored,
            Predicate<DynamicBlockHit> acceptsHit
        ) {
            return findCollision(queryBox, queryToWorld, entity, ignored, false, acceptsHit);
        }

        @Override
        public boolean hasSupport(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity entity,
            @Nullable TagKey<Block> ignored
        ) {
            // Support mode accepts the first hit that passes CollisionGeometry.hasSupport, and
            // only whether one exists is returned.
            return findCollision(
                queryBox, queryToWorld, entity, ignored, true, hit -> true) != null;
        }

        @Nullable
        private DynamicBlockHit findCollision(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity entity,
            @Nullable TagKey<Block> ignored,
            boolean supportOnly,
            Predicate<DynamicBlockHit> acceptsHit
        ) {
            // Returns null for a removed sub-level or a plot without bounds.
            BoundingBox3ic bounds = subLevel.getPlot().getBoundingBox();
            if (!isValid() || bounds == null) return null;

            // The query box's corners are taken through the caller's frame into world space and
            // then into local space, giving a local box that contains the rotated query.
            AABB localBox = CollisionGeometry.transformBounds(
                queryBox, point -> toLocal(queryToWorld.apply(point)));
            if (!Double.isFinite(localBox.minX)
                || !Double.isFinite(localBox.minY)
                || !Double.isFinite(localBox.minZ)
                || !Double.isFinite(localBox.maxX)
                || !Double.isFinite(localBox.maxY)
                || !Double.isFinite(localBox.maxZ)) return null;

            // Scan range is the local box widened by one block on each side, so shapes that reach
            // past their own cell are still found. It is clamped to the plot bounds, and an empty
            // range after clamping returns null.
            int minX = Math.max(bounds.minX(), Mth.floor(localBox.minX) - 1);
            int minY = Math.max(bounds.minY(), Mth.floor(localBox.minY) - 1);
            int minZ = Math.max(bounds.minZ(), Mth.floor(localBox.minZ) - 1);
            int maxX = Math.min(bounds.maxX(), Mth.floor(localBox.maxX) + 1);
            int maxY = Math.min(bounds.maxY(), Mth.floor(localBox.maxY) + 1);
            int maxZ = Math.min(bounds.maxZ(), Mth.floor(localBox.maxZ) + 1);
            if (minX > maxX || minY > maxY || minZ > maxZ) return null;

            Level level = subLevel.getLevel();
            // Without an entity the empty context is used. Otherwise the context measures the
            // entity's feet in local space.
            CollisionContext context = entity == null
                ? CollisionContext.empty()
                : new LocalCollisionContext(entity, toLocal(entity.position()).y);
            // Caches the last chunk looked up, so a new plot chunk is fetched only when the
            // position's chunk coordinates change. The MIN_VALUE start forces the first lookup.
            LevelChunk chunk = null;
            int chunkX = Integer.MIN_VALUE;
            int chunkZ = Integer.MIN_VALUE;

            for (BlockPos pos : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
                int nextChunkX = pos.getX() >> 4;
                int nextChunkZ = pos.getZ() >> 4;
                if (nextChunkX != chunkX || nextChunkZ != chunkZ) {
                    chunkX = nextChunkX;
                    chunkZ = nextChunkZ;
                    chunk = subLevel.getPlot().getChunk(
                        subLevel.getPlot().toLocal(new ChunkPos(chunkX, chunkZ)));
                }
                // Positions whose plot chunk is missing are skipped, not treated as solid.
                if (chunk == null) continue;

                BlockState state = chunk.getBlockState(pos);
                // Air and blocks in the ignored tag never collide.
                if (state.isAir() || ignored != null && state.is(ignored)) continue;
                VoxelShape shape = state.getCollisionShape(level, pos, context);
                for (AABB shapeBox : shape.toAabbs()) {
                    AABB collisionBox = shapeBox.move(pos);
                    // The cheap local box overlap filters candidates before the exact test, which
                    // checks the query box in its own frame against the collision box placed in
                    // world space through toWorld.
                    if (!localBox.intersects(collisionBox)) continue;
                    if (supportOnly
                        ? !CollisionGeometry.hasSupport(
                            queryBox, queryToWorld, collisionBox, this::toWorld)
                        : !CollisionGeometry.intersects(
                            queryBox, queryToWorld, collisionBox, this::toWorld)) continue;
                    var hit = new DynamicBlockHit(
                        this, level, pos.immutable(), state, collisionBox);
                    // The first hit the predicate accepts is returned, in block iteration order
                    // and then shape order. Rejected hits let the scan go on.
                    if (acceptsHit.test(hit)) return hit;
                }
            }
            return null;
        }
    }

    /**
     * Collision context whose isAbove test compares against the entity's feet height in sub-level
     * space, since block positions here are local.
     */
    private static final class LocalCollisionContext extends EntityCollisionContext {
        private final double localFeetY;

        private LocalCollisionContext(Entity entity, double localFeetY) {
            super(entity);
            this.localFeetY = localFeetY;
        }

        @Override
        public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
            // The default value is ignored. Example: local feet at 65.0 and a bottom slab at y 64
            // with top 0.5 give 65.0 > 64.5 − 0.00001, so the entity counts as above.
            return localFeetY > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5;
        }
    }
}
