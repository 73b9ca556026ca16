// Stand-in for Sable's dev.ryanhcode.sable.api.sublevel.SubLevelContainer (not the real class): one per level.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private static final int LOG_PLOT_SIZE = 2;

    private final Level level;
    private final List<SubLevel> subLevels = new ArrayList<>();

    private SubLevelContainer(Level level) {
        this.level = level;
    }

    @Nullable
    public static synchronized SubLevelContainer getContainer(Level level) {
        return CONTAINERS.get(level);
    }

    public static synchronized SubLevelContainer getOrCreateContainer(Level level) {
        return CONTAINERS.computeIfAbsent(level, SubLevelContainer::new);
    }

    public synchronized SubLevel allocateNewSubLevel(int plotX, int plotZ, Pose3dc pose) {
        SubLevel subLevel = level.isClientSide()
                ? new ClientSubLevel(level, plotX, plotZ, LOG_PLOT_SIZE, pose)
                : new SubLevel(level, plotX, plotZ, LOG_PLOT_SIZE, pose);
        subLevels.add(subLevel);
        return subLevel;
    }

    public synchronized Iterable<SubLevel> queryIntersecting(BoundingBox3dc bounds) {
        List<SubLevel> result = new ArrayList<>();
        for (SubLevel subLevel : subLevels) {
            if (subLevel.getPlot().getBoundingBox() != null && subLevel.boundingBox().intersects(bounds)) {
                result.add(subLevel);
            }
        }
        return result;
    }

    @Nullable
    public synchronized LevelPlot getPlot(int chunkX, int chunkZ) {
        for (SubLevel subLevel : subLevels) {
            if (subLevel.getPlot().contains(chunkX, chunkZ)) return subLevel.getPlot();
        }
        return null;
    }

    public synchronized void tick() {
        subLevels.forEach(SubLevel::updateLastPose);
    }
}
