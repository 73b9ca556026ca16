// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.PacketDistributor (not the real class): sends mod payloads through the host's in-JVM connection (host.Network).
package net.neoforged.neoforge.network;

import host.Network;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToServer(payload);
        for (CustomPacketPayload p : payloads) Network.sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Each payload goes to host.Network in a separate call, whereas NeoForge sends a
        // clientbound payload and its extra payloads together as one bundle packet.
        Network.sendToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) Network.sendToPlayer(player, p);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToPlayersTrackingEntity(entity, payload);
        for (CustomPacketPayload p : payloads) Network.sendToPlayersTrackingEntity(entity, p);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.sendToPlayersTrackingEntityAndSelf(entity, payload);
        for (CustomPacketPayload p : payloads) Network.sendToPlayersTrackingEntityAndSelf(entity, p);
    }
}
