// Stand-in for Sable's dev.ryanhcode.sable.sublevel.plot.LevelPlot (not the real class): chunks of the parent level.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelPlot {
    public final ChunkPos plotPos;
    private final SubLevel subLevel;
    private final int logSize;
    @Nullable
    private BoundingBox3i bounds;

    public LevelPlot(SubLevel subLevel, int plotX, int plotZ, int logSize) {
        this.subLevel = subLevel;
        this.plotPos = new ChunkPos(plotX, plotZ);
        this.logSize = logSize;
    }

    public SubLevel getSubLevel() {
        return subLevel;
    }

    public int getSideLength() {
        return 1 << logSize;
    }

    public ChunkPos getChunkMin() {
        return new ChunkPos(plotPos.x << logSize, plotPos.z << logSize);
    }

    public boolean contains(int chunkX, int chunkZ) {
        ChunkPos min = getChunkMin();
        return chunkX >= min.x && chunkZ >= min.z && chunkX < min.x + getSideLength() && chunkZ < min.z + getSideLength();
    }

    public ChunkPos toLocal(ChunkPos global) {
        ChunkPos min = getChunkMin();
        return new ChunkPos(global.x - min.x, global.z - min.z);
    }

    @Nullable
    public LevelChunk getChunk(ChunkPos local) {
        if (local.x < 0 || local.z < 0 || local.x >= getSideLength() || local.z >= getSideLength()) return null;
        ChunkPos min = getChunkMin();
        return new LevelChunk(subLevel.getLevel(), new ChunkPos(min.x + local.x, min.z + local.z));
    }

    @Nullable
    public BoundingBox3ic getBoundingBox() {
        return bounds;
    }

    public void expandBounds(BlockPos pos) {
        if (bounds == null) bounds = new BoundingBox3i(pos);
        else bounds.expandTo(pos);
    }
}
