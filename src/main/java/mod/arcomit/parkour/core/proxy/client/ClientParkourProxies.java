/*
 * Installs client versions of the ParkourProxies hooks. The integrated server shares these fields,
 * so each replacement checks for a LocalPlayer or a client level and otherwise delegates to the
 * default it replaced. install must run on the client before the proxies are used.
 */
package mod.arcomit.parkour.core.proxy.client;

import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.core.client.animation.player.ParkourPlayerAnimations;
import mod.arcomit.parkour.core.proxy.ParkourProxies;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;

// 集成服务端与客户端共用这些静态字段，所以服务端一侧仍交给默认实现
public final class ClientParkourProxies {
    private ClientParkourProxies() {}

    public static void install() {
        // Captured before the fields are overwritten, because reading ParkourProxies inside the
        // lambdas would call the new lambdas themselves and recurse without end.
        var commonConfig = ParkourProxies.GET_CLIENT_CONFIG_PROXY;
        var commonSound = ParkourProxies.SOUND_PROXY;
        ParkourProxies.INPUT_PROXY = new InputProxy();
        // Players on a client level use the client config flag, and server-side players keep the
        // flag their client sent.
        ParkourProxies.GET_CLIENT_CONFIG_PROXY = context -> context.player().level().isClientSide()
                ? ClientParkourConfig.enableParkour
                : commonConfig.isEnableParkour(context);
        // On the client side this plays an entity-bound sound instance that follows the entity and
        // uses the seed; on the server side the default broadcast is kept.
        ParkourProxies.SOUND_PROXY = (sound, source, volume, pitch, entity, seed) -> {
            if (entity.level().isClientSide()) {
                Minecraft.getInstance().getSoundManager()
                        .play(new EntityBoundSoundInstance(sound, source, volume, pitch, entity, seed));
            } else {
                commonSound.playEntityBoundSound(sound, source, volume, pitch, entity, seed);
            }
        };
        ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY = new LocalPlayerServicesProxy();
        ParkourProxies.PLAYER_ANIM_PROXY = (player, id) -> {
            if (player instanceof AbstractClientPlayer client) ParkourPlayerAnimations.play(client, id, true);
        };
    }

    // 本地玩家读取真实按键输入
    private static class InputProxy extends ParkourProxies.CommonInputProxy {
        @Override
        public boolean getShiftKeyDown(Player player) {
            // Only LocalPlayer carries real key input, and every other player falls back to the
            // defaults based on synced state.
            return player instanceof LocalPlayer local ? local.input.shiftKeyDown : super.getShiftKeyDown(player);
        }

        @Override
        public boolean getJumping(Player player) {
            return player instanceof LocalPlayer local ? local.input.jumping : super.getJumping(player);
        }

        @Override
        public float getForwardImpulse(Player player) {
            return player instanceof LocalPlayer local ? local.input.forwardImpulse : super.getForwardImpulse(player);
        }

        @Override
        public boolean getSprintKeyDown(Player player) {
            // Reads the sprint key mapping itself, not the input object.
            return player instanceof LocalPlayer
                    ? Minecraft.getInstance().options.keySprint.isDown()
                    : super.getSprintKeyDown(player);
        }

        @Override
        public Vec2 getMoveVector(Player player) {
            return player instanceof LocalPlayer local ? local.input.getMoveVector() : super.getMoveVector(player);
        }
    }

    private static class LocalPlayerServicesProxy extends ParkourProxies.CommonLocalPlayerServicesProxy {
        @Override
        public void sendPosition(Player player) {
            if (player instanceof LocalPlayer local) local.sendPosition();
        }

        @Override
        public boolean hasEnoughFoodToStartSprinting(Player player) {
            // This groups as (LocalPlayer and passenger) or the food check, so a local player
            // riding something may always start sprinting.
            return player instanceof LocalPlayer && player.isPassenger() || super.hasEnoughFoodToStartSprinting(player);
        }

        @Override
        public boolean isMoving(Player player) {
            // A squared length above 1e-7 counts as moving, so near-zero input reads as standing
            // still.
            return player instanceof LocalPlayer local
                    ? local.input.getMoveVector().lengthSquared() > 1.0E-7F
                    : super.isMoving(player);
        }
    }
}
