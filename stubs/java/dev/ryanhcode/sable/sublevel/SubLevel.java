// Stand-in for Sable's dev.ryanhcode.sable.sublevel.SubLevel (not the real class): plot blocks placed by a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SubLevel {
    private final Level level;
    private final Pose3d pose;
    protected final Pose3d lastPose;
    private final LevelPlot plot;
    private final UUID uniqueId = UUID.randomUUID();

    public SubLevel(Level level, int plotX, int plotZ, int logPlotSize, Pose3dc pose) {
        this.level = level;
        this.plot = new LevelPlot(this, plotX, plotZ, logPlotSize);
        this.pose = new Pose3d(pose);
        this.lastPose = new Pose3d(pose);
    }

    public Level getLevel() {
        return level;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public Pose3dc lastPose() {
        return lastPose;
    }

    public void updateLastPose() {
        lastPose.set(pose);
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
        plot.expandBounds(pos);
    }

    public BoundingBox3dc boundingBox() {
        BoundingBox3ic blocks = plot.getBoundingBox();
        return new BoundingBox3d(0, 0, 0, 0, 0, 0).transform(pose, new BoundingBox3d(blocks.minX(), blocks.minY(),
                blocks.minZ(), blocks.maxX() + 1.0, blocks.maxY() + 1.0, blocks.maxZ() + 1.0));
    }

    public boolean isRemoved() {
        return false;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
