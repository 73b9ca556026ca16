/*
 * Tilts the first-person camera's pitch with the bar swing. Each client tick eases a pitch offset
 * toward -5 times the swing angle while the player is in the bar swing state and the camera option
 * is on, and toward 0 otherwise. The camera-angle event adds that offset, interpolated between the
 * last two ticks.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingState;
import mod.arcomit.parkour.content.context.ParkourContext;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "parkour", value = Dist.CLIENT)
public class ClientBarSwingCameraHandler {
    /**
     * Offsets after the latest tick and the tick before it, blended by partial tick in the camera
     * event.
     */
    private static float pitch;
    private static float previousPitch;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player both values are zeroed, so a new world starts with no tilt.
        if (mc.player == null) {
            previousPitch = 0.0F;
            pitch = 0.0F;
            return;
        }
        // Paused ticks leave both values untouched, so the rendered offset holds still.
        if (mc.isPaused()) {
            return;
        }
        // Each tick closes 30% of the gap: going from 0 toward 10, the offset runs 3, 5.1, 6.57.
        previousPitch = pitch;
        float target = ClientParkourConfig.barSwingCamera
                && ParkourContext.get(mc.player).state().getState() instanceof BarSwingState
                ? (float) -BarSwingData.get(mc.player).angle * 5.0F : 0.0F;
        // 每 tick 将相机俯仰逐步趋近目标值。
        pitch = Mth.lerp(0.3F, pitch, target);
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && ClientParkourConfig.barSwingCamera && mc.options.getCameraType().isFirstPerson()) {
            event.setPitch(event.getPitch() + Mth.lerp((float) event.getPartialTick(), previousPitch, pitch));
        }
    }
}
