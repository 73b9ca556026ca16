/*
 * Shared gates for parkour moves: whether the player may act at all, whether vanilla movement
 * applies instead, and whether a fall is beyond the safe height.
 */
package mod.arcomit.parkour.utils;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.core.proxy.ParkourProxies;

import net.minecraft.world.entity.player.Player;

public final class ParkourChecks {
    private static final double VANILLA_SAFE_FALL_HEIGHT = 3.0;

    private ParkourChecks() {}

    public static boolean canPerformAction(Player player) {
        return player.isAlive()
                && !player.isSpectator()
                && !player.getAbilities().flying
                && !player.isPassenger()
                && !player.isSleeping();
    }

    public static boolean canPerformBehavior(Player player) {
        // Behaviors also exclude gliding and swimming.
        return canPerformAction(player) && !player.isFallFlying() && !player.isSwimming();
    }

    public static boolean isVanillaState(ParkourContext context) {
        var player = context.player();
        // Clients read the client config proxy; the server reads the enabled flag on the state.
        return player.level().isClientSide
                ? !ParkourProxies.GET_CLIENT_CONFIG_PROXY.isEnableParkour(context)
                : !context.state().isParkourEnabled();
    }

    public static boolean isFallUnsafe(Player player) {
        double limit = ParkourConfig.enableSafeFallHeightIncrease
                ? ParkourConfig.safeFallHeight : VANILLA_SAFE_FALL_HEIGHT;
        // With the increase off the limit is 3, so an airborne player at fallDistance 3.5 counts
        // as unsafe; on the ground it returns false.
        return !player.onGround() && player.fallDistance > limit;
    }
}
