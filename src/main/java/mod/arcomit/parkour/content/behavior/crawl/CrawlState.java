/*
 * Crawl state with a static precondition: the crawl toggle is on, the player is alive and passes
 * the shared behavior check, and is not in water, lava or on a climbable block.
 */
package mod.arcomit.parkour.content.behavior.crawl;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.player.Player;

public class CrawlState extends AbstractParkourState {
    public static boolean meetsBaseConditions(Player player) {
        return ParkourConfig.enableCrawl
                && player.isAlive()
                && ParkourChecks.canPerformBehavior(player)
                && !player.isInWater()
                && !player.isInLava()
                && !player.onClimbable();
    }
}
