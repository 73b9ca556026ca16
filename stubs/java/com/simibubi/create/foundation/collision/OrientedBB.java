// Stand-in for Create's com.simibubi.create.foundation.collision.OrientedBB (not the real class): a box with centre, half extents and rotation.
package com.simibubi.create.foundation.collision;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class OrientedBB {
    Vec3 center;
    Vec3 extents;
    Matrix3d rotation;

    public OrientedBB(Vec3 center, Vec3 extents, Matrix3d rotation) {
        this.center = center;
        this.extents = extents;
        this.rotation = rotation;
    }

    public OrientedBB copy() {
        return new OrientedBB(center, extents, rotation.copy());
    }

    public void move(Vec3 offset) {
        center = center.add(offset);
    }

    public Vec3 getCenter() {
        return center;
    }

    public Matrix3d getRotation() {
        return rotation;
    }

    public AABB getAsAABB() {
        Vec3 a = rotation.column(0), b = rotation.column(1), c = rotation.column(2);
        double x = Math.abs(a.x) * extents.x + Math.abs(b.x) * extents.y + Math.abs(c.x) * extents.z;
        double y = Math.abs(a.y) * extents.x + Math.abs(b.y) * extents.y + Math.abs(c.y) * extents.z;
        double z = Math.abs(a.z) * extents.x + Math.abs(b.z) * extents.y + Math.abs(c.z) * extents.z;
        return new AABB(center.x - x, center.y - y, center.z - z, center.x + x, center.y + y, center.z + z);
    }
}
