// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.Vec2 (not the real class): an immutable float pair (also rotations x=pitch, y=yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }

    public Vec2 add(Vec2 o) { return new Vec2(x + o.x, y + o.y); }
    public float lengthSquared() { return x * x + y * y; }
    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
