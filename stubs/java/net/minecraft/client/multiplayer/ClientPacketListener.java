// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientPacketListener (not the real class): the local client's connection, handing packets straight to its server-side listener.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl server;

    public ClientPacketListener(ServerGamePacketListenerImpl server) {
        this.server = server;
    }

    /**
     * Handled at once in this stub; vanilla sends it over the network connection.
     */
    public void send(Packet<ServerGamePacketListenerImpl> packet) {
        packet.handle(server);
    }
}
