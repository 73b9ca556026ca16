// Stand-in for Sable's dev.ryanhcode.sable.companion.math.BoundingBox3i (not the real class).
package dev.ryanhcode.sable.companion.math;

import net.minecraft.core.BlockPos;

public class BoundingBox3i implements BoundingBox3ic {
    private int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3i(BlockPos pos) {
        minX = maxX = pos.getX();
        minY = maxY = pos.getY();
        minZ = maxZ = pos.getZ();
    }

    public BoundingBox3i expandTo(BlockPos pos) {
        minX = Math.min(minX, pos.getX());
        minY = Math.min(minY, pos.getY());
        minZ = Math.min(minZ, pos.getZ());
        maxX = Math.max(maxX, pos.getX());
        maxY = Math.max(maxY, pos.getY());
        maxZ = Math.max(maxZ, pos.getZ());
        return this;
    }

    @Override public int minX() { return minX; }
    @Override public int minY() { return minY; }
    @Override public int minZ() { return minZ; }
    @Override public int maxX() { return maxX; }
    @Override public int maxY() { return maxY; }
    @Override public int maxZ() { return maxZ; }
}
