// The stand-in host's network (not a Minecraft class): carries mod payloads between the integrated server and the clients in this JVM. Each payload is encoded with its registered StreamCodec, decoded again, and handed to the registered handler with an IPayloadContext.
package host;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Network {
    public static void sendToServer(CustomPacketPayload payload) {
        sendToServerFrom(GameHost.current().serverPlayer, payload);
    }

    public static void sendToServerFrom(ServerPlayer sender, CustomPacketPayload payload) {
        // Server-bound payloads reach the handlers at once on the calling thread, and the sender
        // comes from the argument, not from a connection.
        NetworkRegistry.handle(roundTrip(payload, PacketFlow.SERVERBOUND), new Context(sender));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection != null) player.connection.send(roundTrip(payload, PacketFlow.CLIENTBOUND));
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : new ArrayList<>(level.getTrackingPlayers(entity))) sendToPlayer(player, payload);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        sendToPlayersTrackingEntity(entity, payload);
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload);
    }

    static void deliverToClient(Player localPlayer, CustomPacketPayload payload) {
        NetworkRegistry.handle(payload, new Context(localPlayer));
    }

    // Encode and decode like the wire does, so a codec that loses data shows here.
    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(CustomPacketPayload payload, PacketFlow flow) {
        NetworkRegistry.Entry<?> entry = NetworkRegistry.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (!entry.allows(flow)) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return decoded;
    }

    // Work runs at once: the host is one thread.
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // An exception from the task is thrown to the caller here; with NeoForge's queued work
            // it would complete the returned future exceptionally instead.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
