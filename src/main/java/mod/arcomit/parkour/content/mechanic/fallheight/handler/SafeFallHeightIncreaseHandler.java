/*
 * When a player falls, shifts the fall distance by the gap between the configured safe fall height
 * and vanilla's 3 blocks. This changes the height at which fall damage begins. Nothing is changed
 * when the feature is off or the player is in the vanilla state.
 */
package mod.arcomit.parkour.content.mechanic.fallheight.handler;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

@EventBusSubscriber(modid = "parkour")
public class SafeFallHeightIncreaseHandler {

    /**
     * 原版安全摔落高度常量。
     */
    private static final float VANILLA_SAFE_FALL_DISTANCE = 3.0F;

    @SubscribeEvent
    public static void adjustFallDistanceForSafeFall(LivingFallEvent event) {
        // Non-player entities keep their fall distance unchanged.
        if (event.getEntity() instanceof Player player) {
            // 检查配置开关
            if (!ParkourConfig.enableSafeFallHeightIncrease) {
                return;
            }
            // 避免与原版机制冲突
            if (ParkourChecks.isVanillaState(ParkourContext.get(player))) {
                return;
            }

            // 计算调整量：(配置的安全摔落高度 - 原版安全摔落高度)
            // 如果配置值更大，这个差值就是正数，反之为负数
            float distance = event.getDistance();
            // With safeFallHeight 5 and a fall of 8, adjustment is 2 and the distance becomes 6;
            // with safeFallHeight 2, adjustment is -1 and the distance grows to 9; a fall of 1
            // with adjustment 2 becomes -1.
            float adjustment = (float) ParkourConfig.safeFallHeight - VANILLA_SAFE_FALL_DISTANCE;
            // 通过减去调整量来“更改”实际掉落距离，从而影响摔落伤害。
            event.setDistance(distance - adjustment);
        }
    }
}
