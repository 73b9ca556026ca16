/*
 * After each client game tick, runs the local player's EntitySupportMotion: first the compensation
 * step, then the re-anchoring step. A position packet is sent only when the compensation actually
 * moved the player.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport.client.handler;

import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupportMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * 实体支撑移动的客户端时机: 游戏逻辑 tick 之后推进锚点并下发位置.
 */
@EventBusSubscriber(modid = "parkour", value = Dist.CLIENT)
public class ClientEntitySupportHandler {
    /**
     * 在 ClientTickEvent.Post (LOW 优先级) 推进支撑锚点, 位置有变化时立即下发.
     *
     * @param event tick 后事件
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Before a world is joined there is no player, and while the game is paused neither the
        // player nor the anchors should change.
        if (player == null || mc.isPaused()) {
            return;
        }
        Vec3 before = player.position();
        EntitySupportMotion support = ParkourContext.get(player).ground().getEntitySupport();
        // Order matters: beforeTravel uses the anchors from the previous tick, and afterTravel
        // then records new ones for the next tick.
        support.beforeTravel(player);
        support.afterTravel(player);
        // afterTravel does not move the player, so any change in position here comes from
        // beforeTravel's compensation.
        if (!player.position().equals(before)) {
            player.sendPosition();
        }
    }
}
