// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel (not the real class): the client's level: its players, entity ticking with NeoForge's EntityTickEvents, sounds to the sound manager.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Minecraft minecraft) {
        super(Level.OVERWORLD, true);
        this.minecraft = minecraft;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    public void addEntity(Entity entity) {
        if (getEntity(entity.getId()) != entity) removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return;
        super.addFreshEntity(entity);
        if (entity instanceof AbstractClientPlayer player) players.add(player);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.remove(reason);
            players.remove(entity);
        }
    }

    public void tickEntities() {
        // Vanilla advances game time in its own time step, apart from entity ticking; here each
        // call adds one tick.
        setGameTime(getGameTime() + 1);
        for (Entity entity : getAllEntities()) {
            if (!entity.isPassenger()) ServerLevel.tickEntity(entity, null);
        }
        players.removeIf(Entity::isRemoved);
    }

    // Vanilla plays it locally only when the local player caused it (others hear the server's copy).
    @Override
    public void playSeededSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                                float volume, float pitch, long seed) {
        super.playSeededSound(player, x, y, z, sound, source, volume, pitch, seed);
        if (player == minecraft.player) {
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, seed, x, y, z));
        }
    }
}
