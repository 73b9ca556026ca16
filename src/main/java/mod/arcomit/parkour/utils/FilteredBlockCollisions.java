/*
 * Lazily scans every block cell under a box, widened by one cell on each side, and yields a value
 * from resultProvider for each cell whose collision shape overlaps the box. Air and tagged blocks
 * are skipped, and so are non-suffocating blocks when that is requested. hasNext computes one
 * match ahead and caches it in next; next hands the match over and clears the cache. The scan
 * resumes from index, so each cell is visited at most once.
 */
package mod.arcomit.parkour.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FilteredBlockCollisions<T> implements Iterator<T> {
    /**
     * Pads the box before flooring, so a face lying exactly on a cell boundary still pulls in the
     * neighbouring cell.
     */
    private static final double EPSILON = 1.0E-7;

    private final CollisionGetter level;
    private final CollisionContext context;
    private final AABB box;
    private final boolean onlySuffocatingBlocks;
    @Nullable
    private final TagKey<Block> skipTag;
    private final BiFunction<BlockPos.MutableBlockPos, VoxelShape, T> resultProvider;
    private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    // 下一个要检查的格子（按 x、z、y 顺序展开的线性下标）。
    private long index;
    @Nullable
    private T next;

    public FilteredBlockCollisions(CollisionGetter level, @Nullable Entity entity, AABB box,
                                   boolean onlySuffocatingBlocks, @Nullable TagKey<Block> skipTag,
                                   BiFunction<BlockPos.MutableBlockPos, VoxelShape, T> resultProvider) {
        this.level = level;
        this.context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        this.box = box;
        this.onlySuffocatingBlocks = onlySuffocatingBlocks;
        this.skipTag = skipTag;
        this.resultProvider = resultProvider;
        // 多留一格：栅栏和墙会高出所在格
        this.minX = Mth.floor(box.minX - EPSILON) - 1;
        this.minY = Mth.floor(box.minY - EPSILON) - 1;
        this.minZ = Mth.floor(box.minZ - EPSILON) - 1;
        this.maxX = Mth.floor(box.maxX + EPSILON) + 1;
        this.maxY = Mth.floor(box.maxY + EPSILON) + 1;
        this.maxZ = Mth.floor(box.maxZ + EPSILON) + 1;
    }

    @Override
    public boolean hasNext() {
        // Repeated hasNext calls reuse the cached match instead of scanning further.
        if (next == null) next = computeNext();
        return next != null;
    }

    @Override
    public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        T result = next;
        next = null;
        return result;
    }

    @Nullable
    private T computeNext() {
        long sizeX = maxX - minX + 1, sizeZ = maxZ - minZ + 1;
        // A 0.6 by 1.8 box at 0, 64, 0 spans cells -2 to 1 on x and z and 62 to 66 on y, which
        // gives 4 * 4 * 5 = 80 cells.
        long total = sizeX * sizeZ * (maxY - minY + 1);
        while (index < total) {
            // index advances before the cell is tested, so after a match the next scan starts at
            // the following cell.
            long i = index++;
            // x varies fastest, then z, then y.
            int x = minX + (int) (i % sizeX);
            int z = minZ + (int) (i / sizeX % sizeZ);
            int y = minY + (int) (i / (sizeX * sizeZ));
            pos.set(x, y, z);
            var state = level.getBlockState(pos);
            if (state.isAir() || skipTag != null && state.is(skipTag)) continue;
            if (onlySuffocatingBlocks && !state.isSuffocating(level, pos)) continue;
            var shape = state.getCollisionShape(level, pos, context);
            if (shape.isEmpty()) continue;
            // The position handed over is this iterator's reused mutable instance and changes on
            // the next scan; moved is the shape in world coordinates.
            var moved = shape.move(x, y, z);
            for (var part : moved.toAabbs()) {
                // AABB.intersects is strict, so a part that only touches the box does not count.
                if (part.intersects(box)) return resultProvider.apply(pos, moved);
            }
        }
        return null;
    }
}
