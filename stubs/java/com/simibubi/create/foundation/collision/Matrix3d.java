// Stand-in for Create's com.simibubi.create.foundation.collision.Matrix3d (not the real class): a 3x3 double matrix.
package com.simibubi.create.foundation.collision;

import net.minecraft.world.phys.Vec3;

public class Matrix3d {
    // Set through the Matrix3dAccessor mixin.
    private double m00 = 1, m01, m02;
    private double m10, m11 = 1, m12;
    private double m20, m21, m22 = 1;

    /**
     * Create's version resets the matrix to identity first, but this stub sets only the four
     * Y-rotation entries and keeps the others unchanged.
     */
    public Matrix3d asYRotation(float radians) {
        m00 = m22 = Math.cos(radians);
        m20 = Math.sin(radians);
        m02 = -m20;
        return this;
    }

    public Matrix3d copy() {
        Matrix3d copy = new Matrix3d();
        copy.m00 = m00; copy.m01 = m01; copy.m02 = m02;
        copy.m10 = m10; copy.m11 = m11; copy.m12 = m12;
        copy.m20 = m20; copy.m21 = m21; copy.m22 = m22;
        return copy;
    }

    public Vec3 column(int index) {
        return switch (index) {
            case 0 -> new Vec3(m00, m10, m20);
            case 1 -> new Vec3(m01, m11, m21);
            default -> new Vec3(m02, m12, m22);
        };
    }

    public Vec3 transform(Vec3 vec) {
        return new Vec3(m00 * vec.x + m01 * vec.y + m02 * vec.z,
                m10 * vec.x + m11 * vec.y + m12 * vec.z,
                m20 * vec.x + m21 * vec.y + m22 * vec.z);
    }

    public Vec3 transformTransposed(Vec3 vec) {
        return new Vec3(m00 * vec.x + m10 * vec.y + m20 * vec.z,
                m01 * vec.x + m11 * vec.y + m21 * vec.z,
                m02 * vec.x + m12 * vec.y + m22 * vec.z);
    }
}
