/*
 * Remembers, per player, the tick when the bar-swing jump animation first set up. It turns the
 * ticks since then into a weight for the walk animation. The weight is 0 for the first 13 ticks,
 * then eases to 1 by tick 21, after which the entry is dropped. The weak map lets a player's entry
 * go once the player is no longer referenced.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class BarSwingJumpPlayerAnimModifier extends AbstractModifier {
    private static final Map<Player, Integer> RELEASES = new WeakHashMap<>();
    private final Player player;
    private boolean started;

    public BarSwingJumpPlayerAnimModifier(Player player) {
        this.player = player;
    }

    @Override
    public void setupAnim(AnimationData state) {
        if (!started) {
            RELEASES.put(player, player.tickCount);
            started = true;
        }
        super.setupAnim(state);
    }

    public static float walkWeight(Player player, float ticks) {
        var released = RELEASES.get(player);
        if (released == null) return 1;
        var elapsed = ticks - released;
        // A time before the release also clears the entry, so a stale tick never holds the weight
        // down.
        if (elapsed >= 21 || elapsed < 0) {
            RELEASES.remove(player);
            return 1;
        }
        return recoveryWeight(elapsed);
    }

    public static float recoveryWeight(float elapsedTicks) {
        // Smoothstep over ticks 13 to 21. Example: at 17 elapsed, linear is 0.5 and the weight is
        // 0.5.
        var linear = Math.clamp((elapsedTicks - 13) / 8, 0, 1);
        return linear * linear * (3 - 2 * linear);
    }
}
