/*
 * Checks the view while on the bar: look angles are clamped, the rendered camera pitch leans
 * against the swing, and the lean goes away after release or when the camera option is off.
 * cameraOffset ticks, renders one frame at a partial tick of 1 and returns how far the rendered
 * pitch differs from the player's own pitch.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import static mod.arcomit.parkour.content.behavior.barswing.BarSwingTest.*;
import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.ClientParkourConfig;
import org.junit.jupiter.api.Test;

class BarSwingViewTest {
    private static float cameraOffset(GameHost h) {
        h.tick();
        h.renderFrame(1);
        return h.lastCameraAngles().getPitch() - h.player.getXRot();
    }

    @Test
    void viewClampedAndCameraFollowsTheSwing() {
        var h = swing();
        var o = h.minecraft.options;
        h.press(o.keyUp).tick(10);
        // Looking far past the limits clamps yaw to 75 either way, pitch to 65 downward and 75
        // upward.
        h.look(120, 90);
        assertEquals(75, h.player.getYRot(), 1e-3);
        assertEquals(65, h.player.getXRot(), 1e-3);
        h.look(-120, -90);
        assertEquals(-75, h.player.getYRot(), 1e-3);
        assertEquals(-75, h.player.getXRot(), 1e-3);
        h.look(0, 0);
        float offset = cameraOffset(h);
        // The offset is over one degree, with the opposite sign to the swing angle.
        assertTrue(Math.abs(offset) > 1 && Math.signum(offset) == -Math.signum(BarSwingData.get(h.player).angle));
        h.release(o.keyUp).press(o.keyShift).tick(2);
        // After leaving the bar, 20 more ticks and frames bring the offset back to zero.
        for (int i = 0; i < 20; i++) offset = cameraOffset(h);
        assertEquals(0, offset, 0.01);
    }

    @Test
    void yawClampAcrossTheSeamAndCameraSwitch() {
        // Returns 190, which is -170 moved up by 360 so it lies 20 degrees from 170 rather than
        // across the ±180 seam.
        assertEquals(190, BarSwingMath.clampYaw(-170, 170), 1e-3);
        ClientParkourConfig.barSwingCamera = false;
        try {
            var h = swing();
            h.press(h.minecraft.options.keyUp).tick(10);
            assertEquals(0, cameraOffset(h));
        } finally {
            ClientParkourConfig.barSwingCamera = true;
        }
    }
}
