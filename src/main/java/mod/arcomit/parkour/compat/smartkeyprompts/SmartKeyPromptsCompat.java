/*
 * Each client tick, this turns the parkour tutorial tips chosen by ParkourTutorialRules, plus a
 * fixed toggle tip, into SmartKeyPrompts HUD entries in the "parkour" group. It also flips the
 * tutorial setting when the tutorial key is first pressed. PROMPTS carries the previous tick's
 * prompts by tip id, so a prompt whose key and text are unchanged stays the same object and keeps
 * its place in the HUD list. Stale ones are pruned from it. register must be called once to hook
 * tick, and activePromptIds exposes the ids shown in the latest tick.
 */
package mod.arcomit.parkour.compat.smartkeyprompts;

import com.mafuyu404.smartkeyprompts.Config;
import com.mafuyu404.smartkeyprompts.init.HUD;
import com.mafuyu404.smartkeyprompts.init.KeyPrompt;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.content.client.init.ClientParkourKeyBindings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class SmartKeyPromptsCompat {
    /**
     * Prompts from the previous tick keyed by tip id, kept in tip order; they are replaced
     * wholesale at the end of each tick.
     */
    private static final Map<String, KeyPrompt> PROMPTS = new LinkedHashMap<>();
    /**
     * Appended after the rule tips whenever prompts are shown, even with parkour disabled, so the
     * way to hide them stays visible.
     */
    private static final ParkourTutorialRules.Tip TOGGLE_TIP = new ParkourTutorialRules.Tip("toggle", List.of(
        new ParkourTutorialRules.Key(ParkourTutorialRules.Binding.TUTORIAL, false)), false);

	/**
	 * Immutable snapshot set at the end of each tick; it is empty whenever prompts are hidden.
	 */
	private static List<String> activeIds = List.of();
    /**
     * Tutorial key state at the end of the previous tick. A click counted while the key was
     * already down is ignored, so holding the key toggles only once.
     */
    private static boolean tutorialKeyHeld;

    private SmartKeyPromptsCompat() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, SmartKeyPromptsCompat::tick);
    }

    public static List<String> activePromptIds() {
        return activeIds;
    }

    private static void tick(ClientTickEvent.Pre event) {
        var mc = Minecraft.getInstance();
        // Requires a player, a level, no screen or overlay, and an unpaused game; later mc.player
        // dereferences rely on this.
        var inGame = mc.player != null && mc.level != null && mc.screen == null && mc.getOverlay() == null && !mc.isPaused();
        var toggle = false;
        while (ClientParkourKeyBindings.TUTORIAL_KEY.consumeClick()) toggle = true;
        if (toggle && !tutorialKeyHeld && inGame) {
            var enabled = ClientParkourConfig.toggleTutorialPrompts();
            mc.player.displayClientMessage(Component.translatable(enabled ? "message.parkour.tutorial.enabled" : "message.parkour.tutorial.disabled"), true);
        }
        tutorialKeyHeld = ClientParkourKeyBindings.TUTORIAL_KEY.isDown();

        var next = new LinkedHashMap<String, KeyPrompt>();
        // When this fails, next stays empty and the pruning below removes every parkour prompt
        // from the HUD.
        if (ClientParkourConfig.enableTutorialPrompts && inGame && mc.player.isAlive() && !mc.options.hideGui) {
            initializeHudDefault();
            var tips = new ArrayList<ParkourTutorialRules.Tip>();
            if (ClientParkourConfig.enableParkour) tips.addAll(ParkourTutorialRules.select(mc.player).tips());
            tips.add(TOGGLE_TIP);
            for (var tip : tips) {
                // Alternatives drop unbound keys and show whatever remains; combinations are
                // skipped entirely if any part is unbound.
                var bindings = tip.keys().stream().map(key -> mapping(mc, key.binding())).toList();
                if (tip.alternatives()) bindings = bindings.stream().filter(binding -> !binding.isUnbound()).toList();
                else if (bindings.stream().anyMatch(KeyMapping::isUnbound)) continue;
                if (bindings.isEmpty()) continue;
                // For example, alternatives named "W" and "Space" give "W / Space", and a
                // combination gives "Shift + Space"; repeated names are shown once.
                var alias = String.join(tip.alternatives() ? " / " : " + ", bindings.stream().map(binding -> binding.getTranslatedKeyMessage().getString()).distinct().toList());
                // For alternatives, only the held binding (or the first one) supplies the physical key.
                var keys = tip.alternatives()
                    ? List.of(bindings.stream().filter(KeyMapping::isDown).findFirst().orElse(bindings.getFirst()))
                    : bindings;
                var key = physicalKeys(mc, keys);
                var description = Component.translatable(descriptionKey(mc, tip)).getString();
                var prompt = PROMPTS.get(tip.id());
                // A new KeyPrompt is built only when the physical key or description changed;
                // otherwise the old object is reused with a fresh alias, so the removal below
                // leaves it in the list.
                if (prompt == null || !key.equals(prompt.key) || !description.equals(prompt.desc)) {
                    prompt = new KeyPrompt("parkour", key, description, true, alias);
                } else {
                    prompt.keyAlias = alias;
                }
                next.put(tip.id(), prompt);
            }
        }

        // Parkour entries are always cleared from the cache, but the shared list only loses those
        // not reused this tick; that list is edited under its own lock.
        HUD.KeyPromptCache.removeIf(prompt -> "parkour".equals(prompt.group));
        synchronized (HUD.KeyPromptList) {
            HUD.KeyPromptList.removeIf(prompt -> "parkour".equals(prompt.group) && !next.containsValue(prompt));
        }
        PROMPTS.clear();
        PROMPTS.putAll(next);
        activeIds = List.copyOf(next.keySet());
        next.values().forEach(prompt -> prompt.toGroup("parkour"));
	}

    /**
     * For five tips, holding jump switches to the ".release" variant, e.g. "wall_jump" with jump
     * down yields the tip's key plus ".release".
     */
    private static String descriptionKey(Minecraft mc, ParkourTutorialRules.Tip tip) {
        var releaseJump = switch (tip.id()) {
            case "bar_jump", "wall_jump", "speed_vault_jump", "entity_jump", "climb_brake" ->
                mc.options.keyJump.isDown();
            default -> false;
        };
        return tip.translationKey() + (releaseJump ? ".release" : "");
    }

    /**
     * Runs once ever: it moves the HUD to position 8 only if the library position still equals its
     * default, then saves the flag either way so a later user choice is never overwritten.
     */
    private static void initializeHudDefault() {
        if (ClientParkourConfig.TUTORIAL_HUD_POSITION_INITIALIZED.get()) return;
        var current = Config.get();
        // Move only the untouched library default; an explicit position is kept.
        if (current.position() == Config.UNIT.getDefaultValue().position()) {
            Config.UNIT.setValue(new Config(current.scale(), 8, current.blacklist()));
            Config.UNIT.save();
        }
        ClientParkourConfig.TUTORIAL_HUD_POSITION_INITIALIZED.set(true);
        ClientParkourConfig.TUTORIAL_HUD_POSITION_INITIALIZED.save();
    }

    /**
     * For each binding, it adds the held modifier (or the first one if none is held) before the
     * main key. Names are deduplicated in order and joined with "+", e.g.
     * "key.keyboard.left.control+key.keyboard.space".
     */
    private static String physicalKeys(Minecraft mc, List<KeyMapping> bindings) {
        var names = new LinkedHashSet<String>();
        for (var binding : bindings) {
            var modifiers = binding.getKeyModifier().codes();
            if (modifiers.length > 0) {
                var modifier = Arrays.stream(modifiers)
                    .filter(candidate -> InputConstants.isKeyDown(mc.getWindow().getWindow(), candidate.getValue()))
                    .findFirst().orElse(modifiers[0]);
                names.add(modifier.getName());
            }
            names.add(binding.getKey().getName());
        }
        return String.join("+", names);
    }

    /**
     * Exhaustive switch from rule bindings to the live vanilla or mod key mappings, so rebinding
     * is reflected immediately.
     */
    private static KeyMapping mapping(Minecraft mc, ParkourTutorialRules.Binding binding) {
        return switch (binding) {
            case JUMP -> mc.options.keyJump;
            case SNEAK -> mc.options.keyShift;
            case SPRINT -> mc.options.keySprint;
            case SLIDE -> ClientParkourKeyBindings.SLIDE_KEY;
            case FORWARD -> mc.options.keyUp;
            case BACK -> mc.options.keyDown;
            case LEFT -> mc.options.keyLeft;
            case RIGHT -> mc.options.keyRight;
            case TUTORIAL -> ClientParkourKeyBindings.TUTORIAL_KEY;
        };
    }
}
