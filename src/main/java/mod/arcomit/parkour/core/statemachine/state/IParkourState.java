/*
 * Contract for one parkour state: checks for entry and validity, lifecycle hooks split by side,
 * the transitions it can leave by, and optional overrides for size, pose and animation. Every
 * method except getTransitions has a default, so a state implements only the parts it uses.
 */
package mod.arcomit.parkour.core.statemachine.state;

import java.util.List;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.context.ParkourContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

// Simulation 钩子在模拟该玩家的一端（本地客户端与服务端）运行，Client 钩子在所有客户端运行
public interface IParkourState {
    /**
     * A state that does not override this never reports that it can be entered.
     */
    default boolean canEnter(Player player, ParkourContext context) {
        return false;
    }

    /**
     * By default a state stays valid once entered.
     */
    default boolean isValid(Player player, ParkourContext context) {
        return true;
    }

    default void onSimulationEnter(Player player, ParkourContext context) {}

    default void onSimulationExit(Player player, ParkourContext context) {}

    default void onSimulationTick(Player player, ParkourContext context) {}

    default void onClientEnter(Player player, ParkourContext context) {}

    default void onClientTick(Player player, ParkourContext context) {}

    default void onServerEnter(Player player, ParkourContext context) {}

    /**
     * Receives the observing server player separately from the tracked player whose state this is.
     */
    default void onTrackingStart(ServerPlayer tracker, Player target, ParkourContext context) {}

    List<IParkourStateTransition> getTransitions();

    // 以下为 null 时保持原版
    default @Nullable EntityDimensions getCustomDimensions(Player player) {
        return null;
    }

    default @Nullable Pose getLinkedPose() {
        return null;
    }

    default @Nullable ResourceLocation animId(Player player) {
        return null;
    }
}
