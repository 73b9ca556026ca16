// Stand-in for NeoForge 21.1's net.neoforged.neoforge.event.server.ServerStoppedEvent (not the real class): the server has stopped.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
    /**
     * server is dropped; NeoForge's event returns it from getServer.
     */
    public ServerStoppedEvent(MinecraftServer server) {
    }
}
