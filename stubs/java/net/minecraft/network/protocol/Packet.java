// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.Packet (not the real class): in the one-JVM host a packet is handed over as an object and handled by its listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
