// Stand-in for NeoForge 21.1's net.neoforged.neoforge.network.handling.IPayloadContext (not the real interface): what a payload handler gets (the player, main-thread work); host.Network implements it.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The server player on the server, the local player on the client.
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
