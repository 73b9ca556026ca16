/*
 * Lets a client ask the server to move its own player into a parkour state. Only the state id
 * travels. Server.handle looks it up on the game thread and passes the sending player and the
 * state to ParkourStateMachine.applyClientTransition.
 */
package mod.arcomit.parkour.core.statemachine.network;

import io.netty.buffer.ByteBuf;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.ParkourStateMachine;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record StateTransitionC2SPayload(ResourceLocation stateId) implements CustomPacketPayload {
    public static final Type<StateTransitionC2SPayload> TYPE =
        new Type<>(ParkourMod.prefix("state_transition_c2s"));
    /**
     * A single ResourceLocation is mapped to and from the record, so the wire form is just the id.
     */
    public static final StreamCodec<ByteBuf, StateTransitionC2SPayload> STREAM_CODEC =
        ResourceLocation.STREAM_CODEC.map(StateTransitionC2SPayload::new, StateTransitionC2SPayload::stateId);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static class Server {
        public static void handle(StateTransitionC2SPayload packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                // The player comes from the connection context and never from the payload, so a
                // request can only affect its sender.
                if (!(context.player() instanceof ServerPlayer player)) return;
                var state = ParkourStates.byId(packet.stateId());
                // Unknown ids are ignored.
                if (state != null) ParkourStateMachine.applyClientTransition(player, state);
            });
        }
    }
}
