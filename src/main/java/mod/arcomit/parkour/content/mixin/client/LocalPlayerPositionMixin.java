/*
 * On the client, lets the create compat code skip the local player's sendPosition call inside tick
 * whenever that mod is loaded and CreateMovementCompat.deferPosition returns true.
 */
package mod.arcomit.parkour.content.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mod.arcomit.parkour.compat.create.CreateMovementCompat;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerPositionMixin {
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;sendPosition()V"))
    private void parkour$deferPosition(LocalPlayer instance, Operation<Void> original) {
        // Because the operator short-circuits, deferPosition is called only when the mod is
        // loaded.
        if (ModList.get().isLoaded("create") && CreateMovementCompat.deferPosition(instance)) {
            return;
        }
        original.call(instance);
    }
}
