/*
 * On the client, it reacts to jump presses from either a keyboard key or a mouse button bound to
 * jump. It tries an entity jump locally, and when that succeeds it tells the server to repeat it.
 */
package mod.arcomit.parkour.content.action.entityjump.client.handler;

import mod.arcomit.parkour.content.action.entityjump.EntityJumpAction;
import mod.arcomit.parkour.content.action.entityjump.network.EntityJumpC2SPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "parkour", value = Dist.CLIENT)
public class ClientEntityJumpHandler {
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onKeyAction(InputEvent.Key event) {
        var mc = Minecraft.getInstance();
        // Only the initial press counts; repeats and releases are ignored, and matching uses both
        // the key code and the scan code.
        if (event.getAction() != GLFW.GLFW_PRESS || !mc.options.keyJump.matches(event.getKey(), event.getScanCode())) return;
        tryJump(mc);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onMouseAction(InputEvent.MouseButton.Post event) {
        var mc = Minecraft.getInstance();
        if (event.getAction() != GLFW.GLFW_PRESS || !mc.options.keyJump.matchesMouse(event.getButton())) return;
        tryJump(mc);
    }

    private static void tryJump(Minecraft mc) {
        var player = mc.player;
        // It skips when a GUI is open, the game is paused, the window is unfocused, or sneak is
        // held.
        if (player == null || mc.screen != null || mc.isPaused()
            || !mc.isWindowActive() || mc.options.keyShift.isDown()) return;
        if (EntityJumpAction.execute(player)) {
            // The position goes out before the payload, so the server re-checks entity contact
            // from the client's current position.
            player.sendPosition();
            PacketDistributor.sendToServer(new EntityJumpC2SPayload());
        }
    }
}
