/*
 * Adds two server-side hooks into the player packet listener. The first makes noBlocksAround
 * report false for a player standing on a supporting entity or in a valid bar swing state. The
 * second forces the single-player-owner check true in both move handlers while removeSpeedLimits
 * is set.
 */
package mod.arcomit.parkour.content.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupport;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ServerGamePacketListenerImpl.class)
public class ServerGamePacketListenerImplMixin {
    // 站在可支撑实体上或处于有效杆上摆荡状态的玩家不视为周围无方块.
    @ModifyReturnValue(
        method = "noBlocksAround",
        at = @At("RETURN")
    )
    private boolean parkour$entityGround(
        boolean original,
        Entity entity
    ) {
        // The result stays true only when vanilla said true and the entity is either not a player,
        // or is a player with no entity support and no valid bar swing state; non-players always
        // keep the original value.
        return original && (!(entity instanceof Player player)
            || EntitySupport.findSupport(player) == null
            && !(ParkourContext.get(player).state().getState() instanceof BarSwingState state
                && state.isValid(player, ParkourContext.get(player)))
        );
    }

    // 开启 removeSpeedLimits 时按单人房主处理, 跳过服务端的移动速度检查.
    @WrapOperation(
        method = {
            "handleMovePlayer",
            "handleMoveVehicle"
        },
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;isSingleplayerOwner()Z"
        )
    )
    private boolean bypassAntiCheat(
        ServerGamePacketListenerImpl instance,
        Operation<Boolean> original
    ) {
        // The config is read on each call, so toggling it takes effect on the next packet; when it
        // is off, the real isSingleplayerOwner result is returned.
        if (ParkourConfig.removeSpeedLimits) {
            return true;
        }
        return original.call(instance);
    }
}
