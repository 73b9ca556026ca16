/*
 * Hooks the end of Entity.turn and calls BarSwingView.clamp for players. Each rotation is
 * therefore clamped after it is applied.
 */
package mod.arcomit.parkour.content.mixin;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingView;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 turn 之后钳制玩家的杆上摆荡视角.
 */
@Mixin(Entity.class)
public abstract class EntityViewMixin {
    @Inject(method = "turn", at = @At("TAIL"))
    private void parkour$limitBarSwingView(double yaw, double pitch, CallbackInfo ci) {
        // Casting to Object lets instanceof test the runtime entity, since the mixin class itself
        // is not a Player subtype to the compiler.
        if ((Object) this instanceof Player player) {
            BarSwingView.clamp(player);
        }
    }
}
