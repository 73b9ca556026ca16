// Stand-in for Minecraft 1.21.1's net.minecraft.core.Direction (not the real class): the six block faces with Axis, AxisDirection and Plane, vanilla math.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] VALUES = values();
    private static final Direction[] BY_3D_DATA = VALUES;
    private static final Direction[] BY_2D_DATA = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = normal;
    }

    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3); }
    public static Direction from3DDataValue(int v) { return BY_3D_DATA[Math.abs(v % BY_3D_DATA.length)]; }
    public static Direction from2DDataValue(int v) { return BY_2D_DATA[Math.abs(v % BY_2D_DATA.length)]; }
    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        return switch (axis) {
            case X -> dir == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> dir == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> dir == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }
    public static Direction get(AxisDirection dir, Axis axis) {
        return fromAxisAndDirection(axis, dir);
    }
    public static Direction getNearest(double x, double y, double z) { return getNearest((float) x, (float) y, (float) z); }
    public static Direction getNearest(float x, float y, float z) {
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : VALUES) {
            float dot = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public int get3DDataValue() { return data3d; }
    public int get2DDataValue() { return data2d; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Axis getAxis() { return axis; }
    public Direction getOpposite() { return from3DDataValue(oppositeIndex); }
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case SOUTH -> WEST; case WEST -> NORTH; case EAST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST; case SOUTH -> EAST; case WEST -> SOUTH; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getNormal() { return normal; }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x") {
            public double choose(double x, double y, double z) { return x; }
        },
        Y("y") {
            public double choose(double x, double y, double z) { return y; }
        },
        Z("z") {
            public double choose(double x, double y, double z) { return z; }
        };

        private final String name;

        Axis(String name) { this.name = name; }

        public boolean isHorizontal() { return this == X || this == Z; }
        public Plane getPlane() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; }
        @Override public boolean test(@Nullable Direction d) { return d != null && d.getAxis() == this; }
        @Override public String getSerializedName() { return name; }
        @Override public String toString() { return name; }
        public abstract double choose(double x, double y, double z);
    }

    public enum AxisDirection {
        POSITIVE("Towards positive"),
        NEGATIVE("Towards negative");

        private final String name;

        AxisDirection(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}),
        VERTICAL(new Direction[]{UP, DOWN});

        private final Direction[] faces;

        Plane(Direction[] faces) { this.faces = faces; }

        @Override public boolean test(@Nullable Direction d) { return d != null && d.getAxis().getPlane() == this; }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
