/*
 * On the client, when the sable mod is loaded, lets SablePlayerLightCompat replace the position
 * used for the sky light lookup while an entity's packed light is computed. The block light lookup
 * keeps vanilla's position.
 */
package mod.arcomit.parkour.content.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import mod.arcomit.parkour.compat.sable.client.SablePlayerLightCompat;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererLightMixin {
    @WrapOperation(method = "getPackedLightCoords", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;getSkyLightLevel(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/BlockPos;)I"))
    private int parkour$skyProbe(EntityRenderer<?> instance, Entity entity, BlockPos pos, Operation<Integer> original,
                                 @Local(argsOnly = true) float partialTicks) {
        // The mod check comes first, so the compat class is reached only when that mod is present.
        if (ModList.get().isLoaded("sable")) {
            var probe = SablePlayerLightCompat.worldSkyProbe(entity, pos, partialTicks);
            // A null probe keeps vanilla's position.
            if (probe != null) pos = probe;
        }
        return original.call(instance, entity, pos);
    }
}
