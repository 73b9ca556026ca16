/*
 * Drives each player's parkour state once per tick on both sides. Timers and movement helpers run
 * first. Then, for the local player only, the next state is chosen and sent to the server. Last,
 * the current state's simulation and client hooks run. Every switch goes through transition, which
 * returns false when nothing changed, so packets go out only on a real change. The server applies
 * client requests and rebroadcasts them, and a new tracker gets the current state when tracking
 * starts.
 */
package mod.arcomit.parkour.core.statemachine;

import java.util.Objects;

import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.compat.DynamicSurfaceMotion;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.content.mechanic.stepheight.StepHeightIncreaseMechanic;
import mod.arcomit.parkour.content.network.SyncParkourEnabledC2SPayload;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.core.statemachine.network.StateChangeS2CPayload;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

// 状态的进入与转移只由本地玩家判定，服务端跟随客户端请求，再广播给追踪者
@EventBusSubscriber(modid = "parkour")
public final class ParkourStateMachine {
    private ParkourStateMachine() {}

    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        // The parkour tick runs in the pre phase, before the player's own tick.
        tick(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerTickPost(PlayerTickEvent.Post event) {
        // Surface motion is captured after the player's tick, pairing with beforeTick inside tick.
        DynamicSurfaceMotion.capture(event.getEntity());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Handles only a server player starting to track another player.
        if (!(event.getTarget() instanceof Player target) || !(event.getEntity() instanceof ServerPlayer tracker)) return;
        var context = ParkourContext.get(target);
        // The state packet goes out before the state's tracking hook, so the tracker learns the
        // state before anything that hook may send.
        PacketDistributor.sendToPlayer(tracker, stateChange(target));
        context.state().getState().onTrackingStart(tracker, target, context);
    }

    public static void tick(Player player) {
        var context = ParkourContext.get(player);
        var stateData = context.state();
        var clientSide = player.level().isClientSide();
        // Timers, step height and surface motion run on both sides before any state decision, and
        // the dynamic contact step runs only on the server.
        context.tickTimers();
        StepHeightIncreaseMechanic.handle(player);
        if (!clientSide) DynamicCollisions.resolveServerContact(player);
        DynamicSurfaceMotion.beforeTick(player);

        // Only the local player picks the next state, and the server and remote copies change
        // state only through the calls below.
        if (player.isLocalPlayer()) {
            syncParkourEnabled(player, context);
            var current = stateData.getState();
            var next = nextLocalState(player, context, current);
            if (next != null && next != current) localTransitionTo(player, next);
        }

        // The state is read again, so a state entered just above gets its ticks in this same tick.
        var state = stateData.getState();
        // Simulation ticks run for the local player and on the server, and client ticks run for
        // every player on a client, including remote ones.
        if (isSimulating(player)) state.onSimulationTick(player, context);
        if (clientSide) state.onClientTick(player, context);
        stateData.tick();
    }

    private static IParkourState nextLocalState(Player player, ParkourContext context, IParkourState current) {
        // From the default state, the first entry candidate whose canEnter passes wins, and null
        // keeps the default.
        if (current instanceof DefaultState) {
            for (var candidate : ParkourStates.ENTRY_CANDIDATES) {
                var state = candidate.get();
                if (state.canEnter(player, context)) return state;
            }
            return null;
        }
        // Otherwise the first transition that returns a target wins; if none does, an invalid
        // state falls back to default.
        for (var transition : current.getTransitions()) {
            var target = transition.checkLocal(player, context);
            if (target != null) return target;
        }
        return current.isValid(player, context) ? null : ParkourStates.DEFAULT.get();
    }

    public static void localTransitionTo(Player player, IParkourState state) {
        if (player.isLocalPlayer() && transition(player, ParkourContext.get(player), state)) {
            // Sends only when the local switch actually happened, and the id comes from
            // ParkourStates, so the state must be registered there.
            PacketDistributor.sendToServer(new StateTransitionC2SPayload(ParkourStates.id(state)));
        }
    }

    // 本地客户端调用时只切换本地，服务端由同一动作的数据包自行切换
    public static void resetToDefaultState(Player player, ParkourContext context) {
        // Unlike applyClientTransition, the server here includes the player itself among the
        // recipients.
        if (transition(player, context, ParkourStates.DEFAULT.get()) && !player.level().isClientSide()) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, stateChange(player));
        }
    }

    public static void applyClientTransition(ServerPlayer player, IParkourState state) {
        if (transition(player, ParkourContext.get(player), state)) {
            // The requesting player is left out, because its client already switched through
            // localTransitionTo.
            PacketDistributor.sendToPlayersTrackingEntity(player, stateChange(player));
        }
    }

    public static void applyServerState(Player player, IParkourState state) {
        // Switches the state without sending anything, on whichever side it is called.
        transition(player, ParkourContext.get(player), state);
    }

    private static StateChangeS2CPayload stateChange(Player player) {
        return new StateChangeS2CPayload(player.getId(), ParkourStates.id(ParkourContext.get(player).state().getState()));
    }

    private static boolean transition(Player player, ParkourContext context, IParkourState next) {
        var previous = context.state().getState();
        // Returns false for the same instance, so callers send no packet and no hooks rerun.
        if (previous == next) return false;
        var simulating = isSimulating(player);
        // Exit runs while the old state is still current, and enter runs after the new state is
        // set.
        if (simulating) previous.onSimulationExit(player, context);
        context.state().setState(next);
        if (simulating) next.onSimulationEnter(player, context);
        if (player.level().isClientSide()) {
            next.onClientEnter(player, context);
        } else {
            next.onServerEnter(player, context);
        }
        var pose = next.getLinkedPose();
        // The pose is set first, then refreshDimensions reads the new state's dimensions through
        // PlayerStateMixin.
        if (pose != null) player.setPose(pose);
        player.refreshDimensions();
        return true;
    }

    private static boolean isSimulating(Player player) {
        // True for the local player on a client and for every player on the server, while remote
        // players on a client only mirror state.
        return player.isLocalPlayer() || !player.level().isClientSide();
    }

    private static void syncParkourEnabled(Player player, ParkourContext context) {
        var enabled = ParkourProxies.GET_CLIENT_CONFIG_PROXY.isEnableParkour(context);
        // Sends only when the flag differs from the last value sent, and Objects.equals treats a
        // null stored value as different from either flag.
        if (!Objects.equals(context.state().getSentParkourEnabled(), enabled)) {
            context.state().setSentParkourEnabled(enabled);
            PacketDistributor.sendToServer(new SyncParkourEnabledC2SPayload(enabled));
        }
    }
}
