// Stand-in for Sable's dev.ryanhcode.sable.api.math.OrientedBoundingBox3d (not the real class).
package dev.ryanhcode.sable.api.math;

import net.minecraft.world.phys.AABB;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class OrientedBoundingBox3d {
    private final Vector3d position = new Vector3d();
    private final Vector3d dimensions = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();

    public OrientedBoundingBox3d(Vector3dc position, Vector3dc dimensions, Quaterniondc orientation) {
        this.position.set(position);
        this.dimensions.set(dimensions);
        this.orientation.set(orientation);
    }

    public Vector3dc getDimensions() {
        return dimensions;
    }

    public Quaterniondc getOrientation() {
        return orientation;
    }

    public boolean intersects(AABB box) {
        Vector3d[] own = {orientation.transform(new Vector3d(1, 0, 0)), orientation.transform(new Vector3d(0, 1, 0)),
                orientation.transform(new Vector3d(0, 0, 1))};
        Vector3d[] world = {new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1)};
        Vector3d half = new Vector3d(dimensions).mul(0.5);
        Vector3d boxHalf = new Vector3d(box.getXsize(), box.getYsize(), box.getZsize()).mul(0.5);
        Vector3d delta = new Vector3d(position).sub((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2,
                (box.minZ + box.maxZ) / 2);
        Vector3d[] axes = new Vector3d[15];
        for (int i = 0; i < 3; i++) {
            axes[i] = world[i];
            axes[3 + i] = own[i];
            for (int j = 0; j < 3; j++) axes[6 + i * 3 + j] = new Vector3d(world[i]).cross(own[j]);
        }
        for (Vector3d axis : axes) {
            if (axis.lengthSquared() < 1.0e-12) continue;
            double ownRadius = half.x * Math.abs(own[0].dot(axis)) + half.y * Math.abs(own[1].dot(axis))
                    + half.z * Math.abs(own[2].dot(axis));
            double boxRadius = boxHalf.x * Math.abs(axis.x) + boxHalf.y * Math.abs(axis.y) + boxHalf.z * Math.abs(axis.z);
            if (Math.abs(delta.dot(axis)) >= ownRadius + boxRadius) return false;
        }
        return true;
    }
}
