// Stand-in for Create's com.simibubi.create.content.contraptions.ContraptionRotationState (not the real class): yaw-only rotation.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.foundation.collision.Matrix3d;

public class ContraptionRotationState {
    private final float yaw;

    public ContraptionRotationState(AbstractContraptionEntity entity, float partialTicks) {
        this.yaw = entity.getViewYRot(partialTicks);
    }

    // As Create's for a contraption turned only about Y: the yaw is all in the matrix, no second yaw.
    public float getYawOffset() {
        return 0;
    }

    // World to contraption-local directions, like AbstractContraptionEntity.toLocalVector.
    public Matrix3d asMatrix() {
        return new Matrix3d().asYRotation((float) Math.toRadians(yaw));
    }
}
