// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (not the real class): the integrated server: one level, its players, the tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel level;
    private GameProfile singleplayerProfile;

    public MinecraftServer() {
        this.level = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void setSingleplayerProfile(GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equals(singleplayerProfile.getName());
    }

    public void tickServer() {
        level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (player.connection != null) player.connection.tick();
        }
    }
}
