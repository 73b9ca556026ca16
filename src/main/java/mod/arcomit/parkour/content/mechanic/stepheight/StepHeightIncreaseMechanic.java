/*
 * Keeps one step-height attribute modifier on a player in line with the config. The modifier is
 * removed in the vanilla state or when the feature is off. Otherwise it is set to the configured
 * sprint or walk height minus vanilla's 0.6.
 */
package mod.arcomit.parkour.content.mechanic.stepheight;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.AttributeHelper;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class StepHeightIncreaseMechanic {
    /**
     * The same id is used for both set and remove, so the removal targets exactly the modifier
     * this class adds.
     */
    private static final ResourceLocation STEP_HEIGHT_MODIFIER_ID = ParkourMod.prefix("step_height");
    private static final double VANILLA_STEP_HEIGHT = 0.6;

    public static void handle(Player player) {
        if (ParkourChecks.isVanillaState(ParkourContext.get(player)) || !ParkourConfig.enableStepHeightIncrease) {
            AttributeHelper.removeModifier(player, Attributes.STEP_HEIGHT, STEP_HEIGHT_MODIFIER_ID);
            return;
        }

        // Sprinting while swimming uses the walk height; with sprintStepHeight 1.25 the bonus is
        // 0.65, so ADD_VALUE on a 0.6 base gives 1.25.
        double stepHeightBonus = player.isSprinting() && !player.isSwimming()
                ? ParkourConfig.sprintStepHeight - VANILLA_STEP_HEIGHT
                : ParkourConfig.walkStepHeight - VANILLA_STEP_HEIGHT;

        AttributeHelper.setModifier(
                player,
                Attributes.STEP_HEIGHT,
                STEP_HEIGHT_MODIFIER_ID,
                stepHeightBonus,
                AttributeModifier.Operation.ADD_VALUE
        );
    }
}
