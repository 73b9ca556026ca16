/*
 * Limits the local swinging player's view: yaw is kept within BarSwingMath.clampYaw of the bar's
 * forward direction, and pitch stays within -75 to 65 degrees.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.Directions;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public final class BarSwingView {
    private BarSwingView() {
    }

    public static void clamp(Player player) {
        if (!player.isLocalPlayer() || !(ParkourContext.get(player).state().getState() instanceof BarSwingState)) {
            return;
        }

        var forwardYaw = Directions.horizontalYaw(BarSwingData.get(player).forward);
        player.setYRot(BarSwingMath.clampYaw(player.getYRot(), forwardYaw));
        // The previous-tick values are clamped too, so interpolation between frames stays within
        // range.
        player.yRotO = BarSwingMath.clampYaw(player.yRotO, forwardYaw);
        player.setXRot(Mth.clamp(player.getXRot(), -75.0F, 65.0F));
        player.xRotO = Mth.clamp(player.xRotO, -75.0F, 65.0F);
    }
}
