/*
 * Hooks LivingEntity movement so that, for players only, sprint climbing and bar swing physics can
 * bracket and reshape each travel step. At the head of travel, sprint climb begins and bar swing
 * physics may take over the tick. At the return, both are finished. In between, the climbable
 * handling, the climb rise speed and the computed movement pass through sprint climb. onClimbable
 * is widened so that pole blocks count when the config enables it.
 */
package mod.arcomit.parkour.content.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingPhysics;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.ClimbablePoles;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityTravelMixin {
    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void parkour$beginTravel(Vec3 travelVector, CallbackInfo ci) {
        if ((Object) this instanceof Player player) {
            ParkourContext.get(player).ground().getSprintClimb().beginTravel(player);
            // When bar swing physics handles the tick, vanilla travel is cancelled and the RETURN
            // hook below does not run, so both finish calls are skipped for that tick even though
            // beginTravel has already run.
            if (BarSwingPhysics.travel(player)) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "travel", at = @At("RETURN"))
    private void parkour$finishTravel(Vec3 travelVector, CallbackInfo ci) {
        if ((Object) this instanceof Player player) {
            // Release travel finishes before sprint climb, which is the reverse of the begin order
            // above.
            BarSwingPhysics.finishReleaseTravel(player);
            ParkourContext.get(player).ground().getSprintClimb().finishTravel(player);
        }
    }

    // 原版梯子限速之后; 包住整个方法, 以拿到限速前的 deltaMovement (原方法会改写该参数)
    @WrapMethod(method = "handleOnClimbable")
    private Vec3 parkour$beforeMove(Vec3 deltaMovement, Operation<Vec3> original) {
        // Vanilla runs first, then sprint climb gets both the untouched input and vanilla's
        // clamped result and returns the final movement.
        Vec3 vanilla = original.call(deltaMovement);
        return (Object) this instanceof Player player
                ? ParkourContext.get(player).ground().getSprintClimb().beforeMove(player, deltaMovement, vanilla)
                : vanilla;
    }

    // 原版攀爬上升速度 0.2
    @ModifyConstant(method = "handleRelativeFrictionAndCalculateMovement", constant = @Constant(doubleValue = 0.2))
    private double parkour$upwardSpeed(double vanilla) {
        // With no ordinal given, every 0.2 double constant in that method passes through here.
        return (Object) this instanceof Player player
                ? ParkourContext.get(player).ground().getSprintClimb().upwardSpeed(player, vanilla)
                : vanilla;
    }

    @ModifyReturnValue(method = "handleRelativeFrictionAndCalculateMovement", at = @At("RETURN"))
    private Vec3 parkour$afterMove(Vec3 movement) {
        return (Object) this instanceof Player player
                ? ParkourContext.get(player).ground().getSprintClimb().afterMove(player, movement)
                : movement;
    }

    // 开启 canClimbMoreBlocks 时栅栏、铁栏杆等杆状方块也可攀爬
    @ModifyReturnValue(method = "onClimbable", at = @At("RETURN"))
    private boolean parkour$climbPoles(boolean original) {
        // A vanilla climbable result passes through unchanged, as does the result for non-players,
        // spectators, players in a vanilla state, or any case where the config is off.
        if (original || !ParkourConfig.canClimbMoreBlocks || !((Object) this instanceof Player player)
                || player.isSpectator() || ParkourChecks.isVanillaState(ParkourContext.get(player))) {
            return original;
        }
        // Pole blocks at the player's block position are checked first, then poles among dynamic
        // collisions, and either one is enough.
        return ClimbablePoles.isClimbable(player.level(), player.blockPosition())
                || DynamicCollisions.findClimbablePole(player) != null;
    }
}
