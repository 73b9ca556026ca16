// Stand-in for Minecraft 1.21.1's net.minecraft.core.Vec3i (not the real class): an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    protected Vec3i setX(int x) { this.x = x; return this; }
    protected Vec3i setY(int y) { this.y = y; return this; }
    protected Vec3i setZ(int z) { this.z = z; return this; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ();
    }
    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override
    public int compareTo(Vec3i o) {
        if (y != o.getY()) return y - o.getY();
        return z == o.getZ() ? x - o.getX() : z - o.getZ();
    }
    /**
     * Prints "[x, y, z]", whereas vanilla prints the class name with named fields, such as
     * BlockPos{x=1, y=2, z=3}.
     */
    @Override
    public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
