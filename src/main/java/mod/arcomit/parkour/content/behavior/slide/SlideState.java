/*
 * Slide state with a static precondition: the slide toggle is on, the player is alive and passes
 * the shared behavior check, and is not in water, lava or on a climbable block.
 */
package mod.arcomit.parkour.content.behavior.slide;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.player.Player;

public class SlideState extends AbstractParkourState {
    public static boolean meetsBaseConditions(Player player) {
        return ParkourConfig.enableSlide
                && player.isAlive()
                && ParkourChecks.canPerformBehavior(player)
                && !player.isInWater()
                && !player.isInLava()
                && !player.onClimbable();
    }
}
