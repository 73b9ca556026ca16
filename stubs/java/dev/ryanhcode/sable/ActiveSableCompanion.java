// Stand-in for Sable's dev.ryanhcode.sable.ActiveSableCompanion (not the real class).
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ActiveSableCompanion {
    public Iterable<SubLevel> getAllIntersecting(Level level, BoundingBox3dc bounds) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container == null ? List.of() : container.queryIntersecting(bounds);
    }

    @Nullable
    public SubLevel getContaining(Level level, int chunkX, int chunkZ) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        LevelPlot plot = container == null ? null : container.getPlot(chunkX, chunkZ);
        return plot == null ? null : plot.getSubLevel();
    }

    @Nullable
    public SubLevel getContaining(Level level, Vec3i pos) {
        return getContaining(level, pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Nullable
    public SubLevel getContaining(Entity entity) {
        return getContaining(entity.level(), Mth.floor(entity.getX()) >> 4, Mth.floor(entity.getZ()) >> 4);
    }

    public Vec3 getEyePositionInterpolated(Entity entity, float partialTick) {
        Vec3 eye = entity.getEyePosition(partialTick);
        SubLevel subLevel = getContaining(entity);
        if (subLevel == null) return eye;
        return subLevel instanceof ClientSubLevelAccess client
                ? client.renderPose(partialTick).transformPosition(eye)
                : subLevel.logicalPose().transformPosition(eye);
    }
}
