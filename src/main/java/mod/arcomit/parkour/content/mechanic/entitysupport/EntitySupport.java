/*
 * Lets a player stand on, collide with and jump off moving entities by feeding the entities'
 * recorded bounding boxes into collision and support queries. Each query collects nearby entities
 * that pass canSupport, within bounds widened by searchBounds, and then examines their
 * EntitySupportHistory boxes: on the server these are recent samples plus the current box, on the
 * client only the current box. addCollisions adds those boxes as extra collision shapes.
 * findSupport and supportBounds pick the nearest box the feet rest on, and hasJumpContact looks
 * for a box within reach with no block in between.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Geometry and history queries for support on moving entity surfaces.
 */
public final class EntitySupport {
    private EntitySupport() {
    }

    public static boolean isEnabled(Player player) {
        return ParkourConfig.enableEntityWalking
                && player.isAlive()
                && ParkourChecks.canPerformAction(player)
                && isParkourEnabled(player);
    }

    /** Whether parkour is enabled for the player on its logical side. */
    public static boolean isParkourEnabled(Player player) {
        // A server player with no network connection never counts as parkour-enabled; this is
        // checked before the context is looked up.
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.connection == null)
            return false;

        ParkourContext context = ParkourContext.get(player);
        // The client reads its own setting through the proxy, while the server uses the state
        // stored in the player's context.
        return player.level().isClientSide
                ? ParkourProxies.GET_CLIENT_CONFIG_PROXY.isEnableParkour(context)
                : context.state().isParkourEnabled();
    }

    public static boolean canSupport(Player player, Entity entity) {
        // Excludes the player itself, dead, spectating and no-physics entities, and any entity in
        // the player's own vehicle stack.
        return entity != player
                && entity.isAlive()
                && !entity.isSpectator()
                && !entity.noPhysics
                && !player.isPassengerOfSameVehicle(entity)
                && isSupportType(entity);
    }

    /** Living entities, boats and minecarts, except marker armor stands. */
    public static boolean isSupportType(Entity entity) {
        return (entity instanceof LivingEntity || entity instanceof Boat || entity instanceof AbstractMinecart)
                && !(entity instanceof ArmorStand stand && stand.isMarker());
    }

    /**
     * Widens the query for the entity search; on the server, history boxes may lie away from the
     * entity's current position.
     */
    private static AABB searchBounds(Player player, AABB query) {
        // The client looks only at current boxes, so a hairline margin is enough; on the server, 4
        // blocks matches the distance beyond which EntitySupportHistory.bounds drops a sample.
        double margin = player.level().isClientSide ? EntitySupportGeometry.EPSILON
                : EntitySupportHistory.SEARCH_MARGIN;
        return query.inflate(margin);
    }

    public static List<VoxelShape> addCollisions(List<VoxelShape> original,
                                                 Player player, AABB query) {
        if (!isEnabled(player)) return original;

        // Stays null until the first extra shape, so a query that adds nothing returns the
        // caller's list itself rather than a copy.
        List<VoxelShape> result = null;
        for (Entity entity : player.level().getEntities(player, searchBounds(player, query),
                candidate -> canSupport(player, candidate))) {
            for (AABB bounds : EntitySupportHistory.bounds(entity)) {
                // The current box of an entity the player can collide with is already handled
                // by vanilla collision.
                if (player.canCollideWith(entity) && bounds.equals(entity.getBoundingBox()))
                    continue;
                // Only boxes no higher than the entity's current top, touching the query and
                // lying below the player count as surfaces.
                if (bounds.maxY > entity.getBoundingBox().maxY + EntitySupportGeometry.EPSILON
                        || !bounds.intersects(query.inflate(EntitySupportGeometry.EPSILON))
                        || !EntitySupportGeometry.isAbove(player.getBoundingBox(), bounds)) continue;
                if (result == null) result = new ArrayList<>(original);
                result.add(Shapes.create(bounds));
            }
        }
        return result == null ? original : result;
    }

    @Nullable
    public static Entity findSupport(Player player) {
        if (!isEnabled(player)) return null;

        AABB body = player.getBoundingBox();
        // A thin slab from 0.025 below to 0.025 above the feet, the same tolerance isSupported
        // uses, so only entities near foot level are searched.
        AABB feet = new AABB(body.minX, body.minY - EntitySupportGeometry.CONTACT_TOLERANCE,
                body.minZ, body.maxX, body.minY + EntitySupportGeometry.CONTACT_TOLERANCE,
                body.maxZ);
        Entity result = null;
        double distance = Double.MAX_VALUE;
        for (Entity entity : player.level().getEntities(player, searchBounds(player, feet),
                candidate -> canSupport(player, candidate))) {
            AABB support = supportBounds(player, entity);
            if (support == null) continue;
            // Picks the closest support by squared distance between box centers; on a tie, the
            // entity found first is kept.
            double candidate = support.getCenter().distanceToSqr(body.getCenter());
            if (candidate < distance) {
                result = entity;
                distance = candidate;
            }
        }
        return result;
    }

    @Nullable
    public static AABB supportBounds(Player player, Entity entity) {
        AABB result = null;
        double distance = Double.MAX_VALUE;
        List<AABB> history = EntitySupportHistory.bounds(entity);
        // Besides the recorded boxes, test surfaces interpolated between consecutive samples
        // at the player's feet height.
        List<AABB> surfaces = new ArrayList<>(history);
        // Each pair of consecutive samples can add one box cut at the player's foot height, which
        // catches a surface that passed the feet between two ticks; with a single box, as always
        // on the client, nothing is added.
        for (int i = 1; i < history.size(); i++) {
            AABB interpolated = EntitySupportGeometry.interpolateSupport(
                    player.getBoundingBox(), history.get(i - 1), history.get(i));
            if (interpolated != null) surfaces.add(interpolated);
        }
        for (AABB bounds : surfaces) {
            if (!EntitySupportGeometry.isSupported(player.getBoundingBox(), bounds))
                continue;
            // Among the boxes that support the feet, the one whose center is nearest the player's
            // center wins; the result is null if none support them.
            double candidate = bounds.getCenter()
                    .distanceToSqr(player.getBoundingBox().getCenter());
            if (candidate < distance) {
                result = bounds;
                distance = candidate;
            }
        }
        return result;
    }

    public static boolean hasJumpContact(Player player, double reach) {
        AABB body = player.getBoundingBox();
        for (Entity entity : player.level().getEntities(player, searchBounds(player, body.inflate(reach)),
                candidate -> canSupport(player, candidate))) {
            for (AABB target : EntitySupportHistory.bounds(entity)) {
                // The search area is the body grown by reach, and each history box must also lie
                // within reach of the body, measured as the gap between the boxes.
                if (EntitySupportGeometry.distanceSquared(body, target) > reach * reach) continue;
                Vec3 contact = EntitySupportGeometry.closestPoint(target, body.getCenter());
                // Start the ray just inside the player's surface and require no block between
                // it and the contact point.
                Vec3 origin = EntitySupportGeometry.closestPoint(body.deflate(0.01), contact);
                // COLLIDER tests against collision shapes and Fluid.NONE ignores fluids; a MISS
                // means the path to the contact point is open, so the first such box is enough to
                // return true.
                if (player.level().clip(new ClipContext(origin, contact,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getType()
                        == HitResult.Type.MISS) return true;
            }
        }
        return false;
    }
}
