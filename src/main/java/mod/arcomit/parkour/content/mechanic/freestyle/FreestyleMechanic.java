/*
 * Freestyle is allowed only while the config enables it and the player is swimming in water with
 * the eyes above the water surface.
 */
package mod.arcomit.parkour.content.mechanic.freestyle;

import mod.arcomit.parkour.ParkourConfig;

import net.minecraft.world.entity.player.Player;

public final class FreestyleMechanic {
    private FreestyleMechanic() {}

    public static boolean canFreestyle(Player player) {
        return ParkourConfig.enableFreestyle
                && player.isSwimming() && player.isInWater() && !player.isUnderWater();
    }
}
