// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.Shapes (not the real class): shape factories, joins over a cell grid, axis collision.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * Factories and joins over box lists: join cuts space at every box edge, keeps each cell whose
 * center passes the operator, then merges filled cells greedily into boxes, so the box split can
 * differ from Minecraft's.
 */
public final class Shapes {
    public static final double EPSILON = 1.0E-7;
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    /**
     * Thin or inverted bounds give the empty shape here, while Minecraft's box throws
     * IllegalArgumentException when a minimum exceeds its maximum.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return create(x1, y1, z1, x2, y2, z2);
    }
    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x2 - x1 < EPSILON || y2 - y1 < EPSILON || z2 - z1 < EPSILON) return EMPTY;
        if (x1 == 0 && y1 == 0 && z1 == 0 && x2 == 1 && y2 == 1 && z2 == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape create(AABB b) { return create(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }

    // union by concatenating the boxes (optimize() merges them)
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        // Minecraft joins with an OR operator and merges the result, so overlapping input boxes
        // stay separate here.
        if (a.isEmpty()) return b;
        if (b.isEmpty()) return a;
        List<AABB> all = new ArrayList<>(a.boxes);
        all.addAll(b.boxes);
        return new VoxelShape(all);
    }

    public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) { return !join(a, b, op).isEmpty(); }

    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException("Nothing to do with universe");
        double[] xs = cuts(a, b, Direction.Axis.X), ys = cuts(a, b, Direction.Axis.Y), zs = cuts(a, b, Direction.Axis.Z);
        int nx = xs.length - 1, ny = ys.length - 1, nz = zs.length - 1;
        if (nx <= 0 || ny <= 0 || nz <= 0) return EMPTY;
        boolean[][][] full = new boolean[nx][ny][nz];
        for (int i = 0; i < nx; i++) for (int j = 0; j < ny; j++) for (int k = 0; k < nz; k++) {
            double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
            full[i][j][k] = op.apply(inside(a, cx, cy, cz), inside(b, cx, cy, cz));
        }
        List<AABB> out = new ArrayList<>();
        for (int k = 0; k < nz; k++) for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++) {
            if (!full[i][j][k]) continue;
            int i2 = i;
            while (i2 + 1 < nx && full[i2 + 1][j][k]) i2++;
            int j2 = j;
            while (j2 + 1 < ny && rowFull(full, i, i2, j2 + 1, k)) j2++;
            int k2 = k;
            while (k2 + 1 < nz && planeFull(full, i, i2, j, j2, k2 + 1)) k2++;
            for (int kk = k; kk <= k2; kk++) for (int jj = j; jj <= j2; jj++) for (int ii = i; ii <= i2; ii++) full[ii][jj][kk] = false;
            out.add(new AABB(xs[i], ys[j], zs[k], xs[i2 + 1], ys[j2 + 1], zs[k2 + 1]));
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }

    private static boolean rowFull(boolean[][][] f, int i1, int i2, int j, int k) {
        for (int i = i1; i <= i2; i++) if (!f[i][j][k]) return false;
        return true;
    }
    private static boolean planeFull(boolean[][][] f, int i1, int i2, int j1, int j2, int k) {
        for (int j = j1; j <= j2; j++) if (!rowFull(f, i1, i2, j, k)) return false;
        return true;
    }
    private static boolean inside(VoxelShape s, double x, double y, double z) {
        for (AABB b : s.boxes) if (b.contains(x, y, z)) return true;
        return false;
    }
    private static double[] cuts(VoxelShape a, VoxelShape b, Direction.Axis axis) {
        TreeSet<Double> set = new TreeSet<>();
        for (AABB box : a.boxes) { set.add(box.min(axis)); set.add(box.max(axis)); }
        for (AABB box : b.boxes) { set.add(box.min(axis)); set.add(box.max(axis)); }
        return set.stream().mapToDouble(Double::doubleValue).toArray();
    }

    public static double collide(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double desired) {
        for (VoxelShape s : shapes) {
            if (Math.abs(desired) < EPSILON) return 0.0;
            desired = s.collide(axis, box, desired);
        }
        return desired;
    }
}
