// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.PacketFlow (not the real class): the direction of a packet.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
