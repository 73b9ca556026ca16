/*
 * Holds replaceable static hooks for input, client config, sound, local player services and action
 * animations. The defaults need nothing client-only, so they also run on a dedicated server.
 * Callers read these public fields at each use, so a replacement installed later takes effect on
 * the next call.
 */
package mod.arcomit.parkour.core.proxy;

import mod.arcomit.parkour.content.context.ParkourContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;

// 默认实现可在专用服务端运行；客户端 setup 时替换，但服务端一侧的玩家仍交给默认实现
public final class ParkourProxies {
    public static CommonInputProxy INPUT_PROXY = new CommonInputProxy();
    // 服务端：客户端通过数据包告知的开关
    public static IClientConfigProxy GET_CLIENT_CONFIG_PROXY = context -> context.state().isParkourEnabled();
    public static ISoundProxy SOUND_PROXY = (sound, source, volume, pitch, entity, seed) -> {
        // On the client this default plays nothing. On the server it plays at the entity's
        // position with a null player, so every nearby player hears it, and the seed goes unused.
        if (!entity.level().isClientSide()) {
            entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
        }
    };
    public static CommonLocalPlayerServicesProxy LOCAL_PLAYER_SERVICES_PROXY = new CommonLocalPlayerServicesProxy();
    /**
     * Does nothing by default, and only the client replacement plays action animations.
     */
    public static IPlayerAnimProxy PLAYER_ANIM_PROXY = (player, id) -> {};

    private ParkourProxies() {}

    public interface IClientConfigProxy {
        boolean isEnableParkour(ParkourContext context);
    }

    public interface ISoundProxy {
        void playEntityBoundSound(SoundEvent sound, SoundSource source, float volume, float pitch, Entity entity, long seed);
    }

    public interface IPlayerAnimProxy {
        void playActionAnimation(Player player, ResourceLocation id);
    }

    // 非本地玩家：从实体同步的状态推断输入
    public static class CommonInputProxy {
        public boolean getShiftKeyDown(Player player) {
            return player.isShiftKeyDown();
        }

        public boolean getJumping(Player player) {
            // A remote player's jump key cannot be known here, so this always reports false.
            return false;
        }

        public float getForwardImpulse(Player player) {
            return player.zza;
        }

        public boolean getSprintKeyDown(Player player) {
            // Uses the synced sprinting flag in place of the sprint key.
            return player.isSprinting();
        }

        // (左右, 前后)
        public Vec2 getMoveVector(Player player) {
            return new Vec2(player.xxa, player.zza);
        }
    }

    public static class CommonLocalPlayerServicesProxy {
        /**
         * A no-op by default; the client replacement sends the local player's position.
         */
        public void sendPosition(Player player) {}

        public boolean hasEnoughFoodToStartSprinting(Player player) {
            // Sprinting may start with a food level above 6 or whenever the player may fly, so a
            // food level of exactly 6 fails.
            return player.getFoodData().getFoodLevel() > 6 || player.getAbilities().mayfly;
        }

        public boolean isMoving(Player player) {
            return player.xxa != 0.0F || player.zza != 0.0F;
        }
    }
}
