// Stand-in for Sable's dev.ryanhcode.sable.sublevel.ClientSubLevel (not the real class): a sub-level of a client level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import net.minecraft.world.level.Level;

public class ClientSubLevel extends SubLevel implements ClientSubLevelAccess {
    public ClientSubLevel(Level level, int plotX, int plotZ, int logPlotSize, Pose3dc pose) {
        super(level, plotX, plotZ, logPlotSize, pose);
    }

    @Override
    public Pose3dc renderPose(float partialTick) {
        return lastPose.lerp(logicalPose(), partialTick, new Pose3d());
    }
}
