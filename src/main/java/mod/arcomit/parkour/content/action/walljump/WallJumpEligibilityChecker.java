/*
 * Allows a wall jump only while the player is off the ground, out of water and lava, and passes
 * the shared behavior check, and only from the default, wall run, wall climb or wall slide state;
 * every other state, such as slide or crawl, refuses it.
 */
package mod.arcomit.parkour.content.action.walljump;

import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.behavior.wallclimb.WallClimbState;
import mod.arcomit.parkour.content.behavior.wallrun.WallRunState;
import mod.arcomit.parkour.content.behavior.wallslide.WallSlideState;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.player.Player;

public final class WallJumpEligibilityChecker {
    private WallJumpEligibilityChecker() {}

    public static boolean check(Player player, IParkourState state) {
        return !player.onGround()
                && ParkourChecks.canPerformBehavior(player)
                && !player.isInWater() && !player.isInLava()
                && (state instanceof DefaultState || state instanceof WallRunState
                || state instanceof WallClimbState || state instanceof WallSlideState);
    }
}
