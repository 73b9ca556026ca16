// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket (not the real class): sneak and sprint changes of a client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundPlayerCommandPacket(int id, Action action) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        listener.handlePlayerCommand(this);
    }

    public enum Action {
        PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY, START_SPRINTING, STOP_SPRINTING
    }
}
