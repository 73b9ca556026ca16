/*
 * Keeps a short server-side record of each supporting entity's bounding box, which the support
 * queries treat as extra surfaces. After each entity tick, the current box is appended with the
 * game time, and at most HISTORY_TICKS samples are kept. bounds returns the recent, nearby samples
 * followed by the current box; on the client, or for an entity with no record, it returns only the
 * current box. Entries go when an entity dies or both entity features are disabled, and everything
 * is cleared when the server stops.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mod.arcomit.parkour.ParkourConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Recent server-side bounding boxes of entities that can support a player. */
@EventBusSubscriber(modid = "parkour")
public final class EntitySupportHistory {
    private static final int HISTORY_TICKS = 8;
    public static final double SEARCH_MARGIN = 4.0;
    /**
     * Weak keys, so an entity that is no longer reachable elsewhere does not stay in the map
     * because of it.
     */
    private static final Map<Entity, ArrayDeque<Sample>> HISTORY = new WeakHashMap<>();

    private record Sample(long tick, AABB bounds) {
    }

    private EntitySupportHistory() {
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        var entity = event.getEntity();
        if (entity.level().isClientSide || !EntitySupport.isSupportType(entity)) return;
        if (!entity.isAlive()
                || !(ParkourConfig.enableEntityWalking || ParkourConfig.enableEntityJump)) {
            HISTORY.remove(entity);
            return;
        }

        var samples = HISTORY.computeIfAbsent(entity, ignored -> new ArrayDeque<>());
        AABB bounds = entity.getBoundingBox();
        // Discard the history after a large jump in position, such as a teleport.
        if (!samples.isEmpty()
                && samples.getLast().bounds.getCenter()
                .distanceToSqr(bounds.getCenter()) > 4.0)
            samples.clear();
        samples.addLast(new Sample(entity.level().getGameTime(), bounds));
        while (samples.size() > HISTORY_TICKS) samples.removeFirst();
    }

    public static List<AABB> bounds(Entity entity) {
        if (entity.level().isClientSide) return List.of(entity.getBoundingBox());
        var samples = HISTORY.get(entity);
        if (samples == null || samples.isEmpty()) return List.of(entity.getBoundingBox());

        long now = entity.level().getGameTime();
        AABB current = entity.getBoundingBox();
        var result = new ArrayList<AABB>();
        for (Sample sample : samples) {
            // Keeps samples at most 8 ticks old and within 4 blocks of the current center; a
            // sample equal to the current box is skipped, because the current box is added last
            // anyway.
            if (now - sample.tick <= HISTORY_TICKS
                    && sample.bounds.getCenter().distanceToSqr(current.getCenter()) <= SEARCH_MARGIN * SEARCH_MARGIN
                    && !sample.bounds.equals(current)) result.add(sample.bounds);
        }
        result.add(current);
        return result;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        HISTORY.clear();
    }
}
