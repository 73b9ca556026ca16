/*
 * Describes one way out of a state: checkLocal returns the next state, or null to stay in the
 * current one.
 */
package mod.arcomit.parkour.core.statemachine.state;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.context.ParkourContext;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IParkourStateTransition {
    @Nullable
    IParkourState checkLocal(Player player, ParkourContext context);

    static IParkourStateTransition onLocalTick(Supplier<IParkourState> target,
                                               BiPredicate<Player, ParkourContext> condition) {
        // The target supplier is called only after the condition passes, so the target state is
        // resolved lazily on each successful check.
        return (player, context) -> condition.test(player, context) ? target.get() : null;
    }
}
