/*
 * Allows a swimming boost only when the config toggle is on, the player swims under water, the
 * boost cooldown is zero or below, and the shared action check passes.
 */
package mod.arcomit.parkour.content.action.swimmingboost;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.SwimMovementData;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.player.Player;

public final class SwimmingBoostEligibilityChecker {
    private SwimmingBoostEligibilityChecker() {}

    public static boolean check(Player player, SwimMovementData swim) {
        return ParkourConfig.enableSwimmingBoost
                && player.isSwimming() && player.isUnderWater()
                && swim.getBoostCooldown() <= 0
                && ParkourChecks.canPerformAction(player);
    }
}
