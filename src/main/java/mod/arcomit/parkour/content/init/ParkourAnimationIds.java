/*
 * Holds the ids of the bar swing and bar swing jump player animations, each built through
 * ParkourMod.prefix; the class cannot be instantiated.
 */
package mod.arcomit.parkour.content.init;

import mod.arcomit.parkour.ParkourMod;

import net.minecraft.resources.ResourceLocation;

public final class ParkourAnimationIds {
    public static final ResourceLocation BAR_SWING = ParkourMod.prefix("bar_swing");
    public static final ResourceLocation BAR_SWING_JUMP = ParkourMod.prefix("bar_swing_jump");

    private ParkourAnimationIds() {}
}
