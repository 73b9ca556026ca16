/*
 * Checks the player model while swinging and just after jumping off: the swing pose moves body and
 * arm bones, and the walking limb swing is held at zero at the jump and blended back in by tick
 * 21. recoveryWeight supplies that blend.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import static org.junit.jupiter.api.Assertions.*;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingTest;
import org.junit.jupiter.api.Test;

class BarSwingAnimationTest {
    @Test
    void swingPoseThenWalkSwingRecoversAfterJump() {
        var h = BarSwingTest.swing();
        var o = h.minecraft.options;
        h.press(o.keyUp).tick(8);
        h.renderFrame(0.5f);
        var bones = h.bones(h.player);
        assertTrue(bones.get("body").positionZ != 0 && bones.get("body").rotX != 0);
        assertTrue(bones.get("left_arm").rotX != 0 && bones.get("right_arm").positionY != 0);
        h.release(o.keyUp).press(o.keyJump);
        // Renders before each tick, for ticks 0 through 21.
        for (int i = 0; i <= 21; i++, h.tick()) {
            h.renderFrame(0);
            var p = h.player;
            // Recomputes the unweighted limb swing: horizontal distance moved this tick times
            // four, capped at 1.
            float raw = (float) Math.min(1, Math.hypot(p.getX() - p.xo, p.getZ() - p.zo) * 4);
            float amount = h.model(p).limbSwingAmount;
            // Right after the jump the player moves fast but the model shows no limb swing; by
            // tick 21 it matches the raw value.
            if (i == 0) assertTrue(raw > 0.5 && amount == 0);
            if (i == 21) assertEquals(raw, amount, 1e-6);
        }
    }

    @Test
    void recoveryWeightEasesFromTick13To21() {
        assertEquals(0, BarSwingJumpPlayerAnimModifier.recoveryWeight(13));
        // The weight is 0 at tick 13 and 1 at tick 21; tick 17, halfway through, gives 0.5, that
        // is (17 - 13) / 8.
        assertEquals(0.5f, BarSwingJumpPlayerAnimModifier.recoveryWeight(17), 1e-6);
        assertEquals(1, BarSwingJumpPlayerAnimModifier.recoveryWeight(21));
    }
}
