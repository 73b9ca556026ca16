// Stand-in for Create's com.simibubi.create.content.contraptions.ContraptionHandler (not the real class): loaded contraptions per level.
package com.simibubi.create.content.contraptions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.createmod.catnip.data.WorldAttached;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ContraptionHandler {
    public static WorldAttached<Map<Integer, WeakReference<AbstractContraptionEntity>>> loadedContraptions =
            new WorldAttached<>(level -> new HashMap<>());

    public static void tick(Level world) {
        Map<Integer, WeakReference<AbstractContraptionEntity>> map = loadedContraptions.get(world);
        for (Iterator<WeakReference<AbstractContraptionEntity>> it = map.values().iterator(); it.hasNext(); ) {
            AbstractContraptionEntity contraption = it.next().get();
            if (contraption == null || contraption.isRemoved()) {
                it.remove();
                continue;
            }
            ContraptionCollider.collideEntities(contraption);
        }
    }

    public static void addSpawnedContraptionsToCollisionList(Entity entity, Level world) {
        if (entity instanceof AbstractContraptionEntity contraption) {
            loadedContraptions.get(world).put(entity.getId(), new WeakReference<>(contraption));
        }
    }
}
