// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.registration.NetworkRegistry (not the real class): the registered payload types with codec, handler and allowed directions; host.Network reads it.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient) {
        public boolean allows(PacketFlow flow) {
            return flow == PacketFlow.SERVERBOUND ? toServer : toClient;
        }
    }

    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new HashMap<>();

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry<>(codec, handler, toServer, toClient)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static Entry<?> get(ResourceLocation id) {
        return PAYLOADS.get(id);
    }

    // Calls the registered handler; host.Network checked the id and the direction when sending.
    @SuppressWarnings("unchecked")
    public static void handle(CustomPacketPayload payload, IPayloadContext context) {
        ((Entry<CustomPacketPayload>) PAYLOADS.get(payload.type().id())).handler().handle(payload, context);
    }
}
