/*
 * Lets the current parkour state override a player's default dimensions and pose. Both hooks read
 * the state through parkour$state. A non-null result replaces vanilla's value and skips the
 * vanilla method, and null leaves vanilla behaviour untouched.
 */
package mod.arcomit.parkour.content.mixin;

import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerStateMixin {
    @Inject(method = "getDefaultDimensions", at = @At("HEAD"), cancellable = true)
    private void parkour$stateDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        // The pose argument is ignored, so a state's custom dimensions apply in every pose.
        var dimensions = parkour$state().getCustomDimensions((Player) (Object) this);
        if (dimensions != null) {
            cir.setReturnValue(dimensions);
        }
    }

    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void parkour$statePose(CallbackInfo ci) {
        var pose = parkour$state().getLinkedPose();
        if (pose != null) {
            ((Player) (Object) this).setPose(pose);
            // Cancelling skips vanilla pose selection, so vanilla cannot switch away from the
            // linked pose while the state returns one.
            ci.cancel();
        }
    }

    // 构造期间尚无上下文，即默认状态
    private IParkourState parkour$state() {
        var player = (Player) (Object) this;
        // hasData does not create the attachment, so reading the state this way never builds a
        // context.
        return player.hasData(ParkourAttachmentTypes.PARKOUR_CONTEXT.get())
                ? ParkourContext.get(player).state().getState()
                : ParkourStates.DEFAULT.get();
    }
}
