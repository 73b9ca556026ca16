/*
 * Declares the mod's common config: each action toggle, vanilla tweak and tuning number has a
 * public static field that gameplay code reads, plus a matching spec entry. The static block
 * registers each entry through bind, which records a closure that copies the entry's current value
 * into its field, and refresh runs those closures in registration order. Every field's initializer
 * equals its spec default, so code that reads a field before the first refresh still sees the
 * default behavior.
 */
package mod.arcomit.parkour;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.neoforge.common.ModConfigSpec;

// 通用配置；静态字段在配置加载/重载时刷新
public final class ParkourConfig {
    /**
     * These statics are overwritten on each config load or reload; until the first one, they hold
     * the initializers written here.
     */
    public static boolean enableBarSwing = true;
    public static boolean enableArmhang = true;
    public static boolean enableWallRun = true;
    public static boolean enableWallClimb = true;
    public static boolean enableWallSlide = true;
    public static boolean enableWallJump = true;
    public static boolean enableSupportWallJump = true;
    public static boolean enableSpeedVault = true;
    public static boolean enableSpeedVaultJump = true;
    public static boolean enableCrawl = true;
    public static boolean enableSlide = true;
    public static boolean enableLandingRoll = true;
    public static boolean enableShallowSwimming = true;
    public static boolean enableSwimmingBoost = true;
    public static boolean enableFreestyle = true;
    public static boolean enableEntityJump = true;
    public static boolean enableEntityWalking = true;
    public static boolean enableSafeFallHeightIncrease = true;
    public static double safeFallHeight = 5.0;
    public static boolean enableStepHeightIncrease = true;
    public static double walkStepHeight = 0.6;
    public static double sprintStepHeight = 1.0;
    public static boolean enableUpClimbSpeedIncrease = true;
    public static double upClimbSpeedMultiplier = 2.0;
    public static boolean enableDownClimbSpeedIncrease = true;
    public static double downClimbSpeedMultiplier = 2.0;
    public static boolean enableClimbAccelerationOverTime = true;
    public static boolean canClimbMoreBlocks = true;
    public static boolean removeSpeedLimits = false;
    public static double entityJumpReach = 0.5;
    public static double barSwingJumpStrength = 1.0;
    public static int wallRunDuration = 20;
    public static int wallClimbDuration = 20;

    /**
     * Must be initialized before the static block below runs, since static initializers execute
     * top to bottom.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * One closure per config entry, in definition order; it is filled only while the class
     * initializes.
     */
    private static final List<Runnable> REFRESHERS = new ArrayList<>();
    /**
     * Assigned once at the end of the static block, after every entry has been defined on the
     * builder.
     */
    public static final ModConfigSpec SPEC;

    static {
        // 动作开关
        bind(BUILDER.define("enableBarSwing", true), value -> enableBarSwing = value);
        bind(BUILDER.define("enableArmhang", true), value -> enableArmhang = value);
        bind(BUILDER.define("enableWallRun", true), value -> enableWallRun = value);
        bind(BUILDER.define("enableWallClimb", true), value -> enableWallClimb = value);
        bind(BUILDER.define("enableWallSlide", true), value -> enableWallSlide = value);
        bind(BUILDER.define("enableWallJump", true), value -> enableWallJump = value);
        bind(BUILDER.define("enableSupportWallJump", true), value -> enableSupportWallJump = value);
        bind(BUILDER.define("enableSpeedVault", true), value -> enableSpeedVault = value);
        bind(BUILDER.define("enableSpeedVaultJump", true), value -> enableSpeedVaultJump = value);
        bind(BUILDER.define("enableCrawl", true), value -> enableCrawl = value);
        bind(BUILDER.define("enableSlide", true), value -> enableSlide = value);
        bind(BUILDER.define("enableLandingRoll", true), value -> enableLandingRoll = value);
        bind(BUILDER.define("enableShallowSwimming", true), value -> enableShallowSwimming = value);
        bind(BUILDER.define("enableSwimmingBoost", true), value -> enableSwimmingBoost = value);
        bind(BUILDER.define("enableFreestyle", true), value -> enableFreestyle = value);
        bind(BUILDER.define("enableEntityJump", true), value -> enableEntityJump = value);
        bind(BUILDER.define("enableEntityWalking", true), value -> enableEntityWalking = value);
        // 原版机制增强
        bind(BUILDER.define("enableSafeFallHeightIncrease", true), value -> enableSafeFallHeightIncrease = value);
        // The double overload of defineInRange makes the spec correct an out-of-range file value,
        // e.g. 2000 for safeFallHeight, so the field only ever receives a value between 0 and
        // 1024.
        bind(BUILDER.defineInRange("safeFallHeight", 5.0, 0.0, 1024.0), value -> safeFallHeight = value);
        bind(BUILDER.define("enableStepHeightIncrease", true), value -> enableStepHeightIncrease = value);
        bind(BUILDER.defineInRange("walkStepHeight", 0.6, 0.0, 10.0), value -> walkStepHeight = value);
        bind(BUILDER.defineInRange("sprintStepHeight", 1.0, 0.0, 10.0), value -> sprintStepHeight = value);
        bind(BUILDER.define("enableUpClimbSpeedIncrease", true), value -> enableUpClimbSpeedIncrease = value);
        bind(BUILDER.defineInRange("upClimbSpeedMultiplier", 2.0, 0.0, 10.0), value -> upClimbSpeedMultiplier = value);
        bind(BUILDER.define("enableDownClimbSpeedIncrease", true), value -> enableDownClimbSpeedIncrease = value);
        bind(BUILDER.defineInRange("downClimbSpeedMultiplier", 2.0, 0.0, 10.0), value -> downClimbSpeedMultiplier = value);
        bind(BUILDER.define("enableClimbAccelerationOverTime", true), value -> enableClimbAccelerationOverTime = value);
        bind(BUILDER.define("canClimbMoreBlocks", true), value -> canClimbMoreBlocks = value);
        bind(BUILDER.define("removeSpeedLimits", false), value -> removeSpeedLimits = value);
        // 数值
        bind(BUILDER.defineInRange("entityJumpReach", 0.5, 0.0, 4.0), value -> entityJumpReach = value);
        bind(BUILDER.defineInRange("barSwingJumpStrength", 1.0, 0.0, 4.0), value -> barSwingJumpStrength = value);
        // With int bounds, defineInRange yields an Integer entry, so the setter receives an
        // Integer that unboxes into the int field.
        bind(BUILDER.defineInRange("wallRunDuration", 20, 0, 1200), value -> wallRunDuration = value);
        bind(BUILDER.defineInRange("wallClimbDuration", 20, 0, 1200), value -> wallClimbDuration = value);
        SPEC = BUILDER.build();
    }

    private ParkourConfig() {}

    /**
     * Does not read the value now; config.get() is deferred into a closure because the value is
     * only available after the config has loaded. T ties the entry's type to the setter, so a
     * Boolean entry cannot feed a double field.
     */
    private static <T> void bind(ModConfigSpec.ConfigValue<T> config, Consumer<T> field) {
        REFRESHERS.add(() -> field.accept(config.get()));
    }

    /**
     * Called on config load and reload; after it, every static field holds its entry's current
     * value.
     */
    static void refresh() {
        REFRESHERS.forEach(Runnable::run);
    }
}
