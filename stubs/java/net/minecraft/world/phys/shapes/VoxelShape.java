// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.VoxelShape (not the real class): an immutable union of boxes (block-local coordinates).
package net.minecraft.world.phys.shapes;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps its boxes as an unmodifiable list and tests them one by one, where Minecraft's shapes work
 * on a voxel grid of merged boxes.
 */
public class VoxelShape {
    private static final double EPSILON = 1.0E-7;
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Returns the stored unmodifiable list, so adding to it throws, whereas Minecraft builds a
     * fresh, mutable list.
     */
    public List<AABB> toAabbs() { return boxes; }
    public double min(Direction.Axis axis) {
        double v = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) v = Math.min(v, b.min(axis));
        return v;
    }
    public double max(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, b.max(axis));
        return v;
    }
    public VoxelShape move(double x, double y, double z) {
        return isEmpty() ? this : new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList());
    }
    public VoxelShape optimize() { return Shapes.join(this, Shapes.empty(), BooleanOp.FIRST); }

    // the boxes touching the face, stretched over the whole cell along the face axis
    public VoxelShape getFaceShape(Direction face) {
        Direction.Axis axis = face.getAxis();
        boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        List<AABB> layer = boxes.stream().filter(b -> positive
                        ? b.max(axis) >= 1.0 - EPSILON && b.min(axis) < 1.0 - EPSILON
                        : b.min(axis) <= EPSILON && b.max(axis) > EPSILON)
                .map(b -> switch (axis) {
                    case X -> new AABB(0, b.minY, b.minZ, 1, b.maxY, b.maxZ);
                    case Y -> new AABB(b.minX, 0, b.minZ, b.maxX, 1, b.maxZ);
                    case Z -> new AABB(b.minX, b.minY, 0, b.maxX, b.maxY, 1);
                }).toList();
        return new VoxelShape(layer);
    }

    public double collide(Direction.Axis axis, AABB box, double desired) {
        if (isEmpty()) return desired;
        if (Math.abs(desired) < EPSILON) return 0.0;
        Direction.Axis a = axis == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis c = axis == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        for (AABB b : boxes) {
            if (b.max(a) <= box.min(a) + EPSILON || b.min(a) >= box.max(a) - EPSILON
                    || b.max(c) <= box.min(c) + EPSILON || b.min(c) >= box.max(c) - EPSILON) continue;
            if (desired > 0.0) {
                if (b.min(axis) >= box.max(axis) - EPSILON) {
                    double d = b.min(axis) - box.max(axis);
                    if (d >= -EPSILON) desired = Math.min(desired, d);
                }
            } else if (b.max(axis) <= box.min(axis) + EPSILON) {
                double d = b.max(axis) - box.min(axis);
                if (d <= EPSILON) desired = Math.max(desired, d);
            }
        }
        return desired;
    }

    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < EPSILON) return null;
        Vec3 probe = from.add(delta.scale(0.001));
        double lx = probe.x - pos.getX(), ly = probe.y - pos.getY(), lz = probe.z - pos.getZ();
        for (AABB b : boxes) {
            if (b.contains(lx, ly, lz)) {
                return new BlockHitResult(probe, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
        }
        return AABB.clip(boxes, from, to, pos);
    }
}
