/*
 * Interpolates body yaw by partial tick and returns its offset from the look yaw, wrapped into
 * -180 to 180 degrees.
 */
package mod.arcomit.parkour.core.client.animation.player;

import net.minecraft.util.Mth;

public final class SurfaceAnimationMath {
    private SurfaceAnimationMath() {}

    public static float relativeYaw(float yRotO, float yRot, float lookYaw, float partialTick) {
        // Example: yRotO 170, yRot 190 and partialTick 0.5 give 180; subtracting a lookYaw of -170
        // gives 350, which wraps to -10.
        return Mth.wrapDegrees(Mth.lerp(partialTick, yRotO, yRot) - lookYaw);
    }
}
