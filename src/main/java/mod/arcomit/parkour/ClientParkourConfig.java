/*
 * Defines client options with a config spec and mirrors three of them into public static booleans
 * that other code reads directly; refresh copies the stored values into those statics, which keep
 * their true defaults until it runs.
 */
package mod.arcomit.parkour;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientParkourConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ENABLE_PARKOUR = BUILDER.define("enableParkour", true);
    private static final ModConfigSpec.BooleanValue ENABLE_TUTORIAL_PROMPTS = BUILDER.define("enableTutorialPrompts", true);
    private static final ModConfigSpec.BooleanValue BAR_SWING_CAMERA = BUILDER.define("barSwingCamera", true);
    // SmartKeyPrompts 的 HUD 默认位置只调整一次
    public static final ModConfigSpec.BooleanValue TUTORIAL_HUD_POSITION_INITIALIZED =
            BUILDER.define("tutorialHudPositionInitialized", false);

    /**
     * Built after every define call, because static fields initialize in source order and an entry
     * defined after build would not be part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static boolean enableParkour = true;
    public static boolean enableTutorialPrompts = true;
    public static boolean barSwingCamera = true;

    private ClientParkourConfig() {}

    static void refresh() {
        enableParkour = ENABLE_PARKOUR.get();
        enableTutorialPrompts = ENABLE_TUTORIAL_PROMPTS.get();
        barSwingCamera = BAR_SWING_CAMERA.get();
    }

    public static boolean toggleTutorialPrompts() {
        enableTutorialPrompts = !enableTutorialPrompts;
        // Writes the flipped value into the spec and saves it, so the toggle persists in the
        // config file and not only in the static field.
        ENABLE_TUTORIAL_PROMPTS.set(enableTutorialPrompts);
        ENABLE_TUTORIAL_PROMPTS.save();
        return enableTutorialPrompts;
    }
}
