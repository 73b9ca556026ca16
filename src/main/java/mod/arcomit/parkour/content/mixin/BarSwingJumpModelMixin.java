/*
 * Changes the limb swing amount at the start of PlayerModel.setupAnim, scaling it for players by a
 * weight from BarSwingJumpPlayerAnimModifier.
 */
package mod.arcomit.parkour.content.mixin;

import mod.arcomit.parkour.content.behavior.barswing.client.BarSwingJumpPlayerAnimModifier;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 按玩家的跳跃权重缩放行走摆幅 (limbSwingAmount), 非玩家实体保持原样.
 */
@Mixin(PlayerModel.class)
public class BarSwingJumpModelMixin {
    /**
     * ordinal = 1 with argsOnly selects the second float parameter, limbSwingAmount, since
     * limbSwing is ordinal 0; at HEAD, the rest of setupAnim sees the scaled value.
     */
    @ModifyVariable(method = "setupAnim(Lnet/minecraft/world/entity/Entity;FFFFF)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float parkour$recoverWalkSwing(
        float amount,
        Entity entity,
        float limbSwing,
        float limbSwingAmount,
        float ageInTicks,
        float headYaw,
        float headPitch
    ) {
        // A weight of 0.5 halves the swing amount for that frame's ageInTicks.
        return entity instanceof Player player
            ? amount * BarSwingJumpPlayerAnimModifier.walkWeight(player, ageInTicks)
            : amount;
    }
}
