// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.RemotePlayer (not the real class): another player as this client sees it; its position comes from the server (the host mirrors it), so it runs no physics.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // Vanilla's RemotePlayer.aiStep only interpolates toward the server's position; the host sets it directly.
    @Override
    public void aiStep() {
    }
}
