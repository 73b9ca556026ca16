/*
 * Runs a dedicated player animation layer on the client and keeps it in step with each player's
 * parkour state. register adds the layer factory and a post-tick listener. Each client tick,
 * updateState asks the player's state for an animation id and calls play when the id differs, but
 * it leaves a running action animation to finish. play swaps the per-animation modifier, starts or
 * stops the animation, and records the result in a weak map keyed by player.
 */
package mod.arcomit.parkour.core.client.animation.player;

import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranim.api.PlayerAnimationFactory;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;
import com.zigythebird.playeranimcore.enums.PlayState;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.annotation.Nullable;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.behavior.barswing.client.BarSwingJumpPlayerAnimModifier;
import mod.arcomit.parkour.content.behavior.barswing.client.BarSwingPlayerAnimModifier;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourAnimationIds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ParkourPlayerAnimations {
    public static final ResourceLocation LAYER_ID = ParkourMod.prefix("parkour");
    private static final int LAYER_PRIORITY = 1000;

    // 每个动画对应的修饰器，每次播放新建一个
    private static final Map<ResourceLocation, Function<Player, AbstractModifier>> MODIFIERS = Map.of(
            ParkourAnimationIds.BAR_SWING, BarSwingPlayerAnimModifier::new,
            ParkourAnimationIds.BAR_SWING_JUMP, BarSwingJumpPlayerAnimModifier::new);

    /**
     * A null id means the layer was stopped, action marks a one-shot animation, and modified tells
     * the next play call to remove the added modifier.
     */
    private record Playing(@Nullable ResourceLocation id, boolean action, boolean modified) {}

    /**
     * Weak keys let an entry disappear once its player object is no longer referenced elsewhere.
     */
    private static final Map<Player, Playing> PLAYING = new WeakHashMap<>();

    private ParkourPlayerAnimations() {}

    public static void register() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER_ID, LAYER_PRIORITY,
                player -> new PlayerAnimationController(player, (controller, state, animSetter) -> PlayState.STOP));
        NeoForge.EVENT_BUS.addListener(ParkourPlayerAnimations::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        var level = Minecraft.getInstance().level;
        if (level == null) return;
        for (var player : level.players()) {
            if (player instanceof AbstractClientPlayer client) updateState(client);
        }
    }

    // 状态动画随状态切换；动作动画播完前不打断
    private static void updateState(AbstractClientPlayer player) {
        var controller = controller(player);
        if (controller == null) return;
        var playing = PLAYING.get(player);
        // A running action blocks state animations until the controller becomes inactive.
        if (playing != null && playing.action() && controller.isActive()) return;
        var id = ParkourContext.get(player).state().getState().animId(player);
        // Plays when nothing is recorded and the state has an id, when an action has just ended,
        // or when the id changed. Example: if bar_swing is recorded and the state now gives null,
        // play(null) stops the layer; if null is recorded and null is given, nothing happens.
        if (playing == null ? id != null : playing.action() || !Objects.equals(playing.id(), id)) {
            play(player, id, false);
        }
    }

    public static void play(AbstractClientPlayer player, @Nullable ResourceLocation id, boolean action) {
        var controller = controller(player);
        if (controller == null) return;
        var previous = PLAYING.get(player);
        // Removes index 0, which relies on this class adding at most one modifier to the layer at
        // a time.
        if (previous != null && previous.modified()) controller.removeModifier(0);
        var modifier = id == null ? null : MODIFIERS.get(id);
        if (modifier != null) controller.addModifierLast(modifier.apply(player));
        if (id == null) {
            controller.stop();
        } else {
            controller.triggerAnimation(id);
        }
        // A null id is recorded as well, so a stop is remembered and not repeated every tick.
        PLAYING.put(player, new Playing(id, action, modifier != null));
    }

    private static @Nullable PlayerAnimationController controller(AbstractClientPlayer player) {
        // Returns null when the layer is missing or is not a PlayerAnimationController, and
        // callers then do nothing.
        return PlayerAnimationAccess.getPlayerAnimationLayer(player, LAYER_ID) instanceof PlayerAnimationController controller
                ? controller : null;
    }
}
