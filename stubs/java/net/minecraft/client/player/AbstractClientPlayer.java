// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.AbstractClientPlayer (not the real class): a player in the client level, with its skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    /**
     * Always the wide arm model; vanilla takes it from the player's skin.
     */
    private final PlayerSkin skin = new PlayerSkin(PlayerSkin.Model.WIDE);

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
