// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ChunkPos (not the real class): a 16x16 column position.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }

    @Override public boolean equals(Object o) { return this == o || o instanceof ChunkPos c && x == c.x && z == c.z; }
    @Override public int hashCode() { int i = 1664525 * x + 1013904223, j = 1664525 * (z ^ -559038737) + 1013904223; return i ^ j; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
