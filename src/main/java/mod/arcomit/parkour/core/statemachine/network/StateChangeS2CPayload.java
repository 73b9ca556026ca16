/*
 * Carries a parkour state change decided by the server for one entity to clients, and applies it
 * there. The payload holds the entity's network id and the state's registry id. Client.handle
 * resolves both on the game thread and hands the player and state to
 * ParkourStateMachine.applyServerState.
 */
package mod.arcomit.parkour.core.statemachine.network;

import io.netty.buffer.ByteBuf;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.ParkourStateMachine;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record StateChangeS2CPayload(int entityId, ResourceLocation stateId) implements CustomPacketPayload {
    public static final Type<StateChangeS2CPayload> TYPE =
        new Type<>(ParkourMod.prefix("state_change_s2c"));
    /**
     * Writes the entity id as a VarInt and then the state id; decoding reads them back in that
     * order into the record constructor.
     */
    public static final StreamCodec<ByteBuf, StateChangeS2CPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, StateChangeS2CPayload::entityId,
        ResourceLocation.STREAM_CODEC, StateChangeS2CPayload::stateId,
        StateChangeS2CPayload::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static class Client {
        public static void handle(StateChangeS2CPayload packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                var state = ParkourStates.byId(packet.stateId());
                // If the id names no state, or the entity is missing or is not a player, the
                // packet has no effect.
                if (state != null && context.player().level().getEntity(packet.entityId()) instanceof Player player) {
                    ParkourStateMachine.applyServerState(player, state);
                }
            });
        }
    }
}
