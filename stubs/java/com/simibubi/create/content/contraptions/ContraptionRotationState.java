// Stand-in for Create's com.simibubi.create.content.contraptions.ContraptionRotationState (not the real class): yaw-only rotation.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.foundation.collision.Matrix3d;

public class ContraptionRotationState {
    private final float yaw;

    public ContraptionRotationState(AbstractContraptionEntity entity, float partialTicks) {
        this.yaw = entity.getViewYRot(partialTicks);
    }

    public float getYawOffset() {
        return yaw;
    }

    public Matrix3d asMatrix() {
        return new Matrix3d();
    }
}
