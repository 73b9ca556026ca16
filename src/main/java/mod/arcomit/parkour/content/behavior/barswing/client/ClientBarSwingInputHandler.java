/*
 * Turns a press of the jump binding, whether it is a key or a mouse button, into a bar swing jump.
 * The jump is applied on the client first. Only when it succeeds is the player's position sent,
 * followed by the jump payload to the server.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import com.mojang.blaze3d.platform.InputConstants;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingJump;
import mod.arcomit.parkour.content.behavior.barswing.network.BarSwingJumpC2SPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "parkour", value = Dist.CLIENT)
public class ClientBarSwingInputHandler {
    /**
     * Highest priority lets this handler see the press before lower-priority key listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        if (event.getAction() == InputConstants.PRESS
                && mc.options.keyJump.matches(event.getKey(), event.getScanCode())) {
            tryJump(mc);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouse(InputEvent.MouseButton.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Covers a jump binding mapped to a mouse button, which never arrives as a key event.
        if (event.getAction() == InputConstants.PRESS
                && mc.options.keyJump.matchesMouse(event.getButton())) {
            tryJump(mc);
        }
    }

    /**
     * No jump while a screen is open, the game is paused, the window lacks focus or sneak is held.
     */
    private static void tryJump(Minecraft mc) {
        if (mc.player == null || mc.screen != null || mc.isPaused()
                || !mc.isWindowActive() || mc.options.keyShift.isDown()) {
            return;
        }
        if (BarSwingJump.execute(mc.player)) {
            // The position packet is sent ahead of the jump payload on the same connection, so the
            // server receives the client's position before it handles the jump.
            mc.player.sendPosition();
            PacketDistributor.sendToServer(new BarSwingJumpC2SPayload());
        }
    }
}
