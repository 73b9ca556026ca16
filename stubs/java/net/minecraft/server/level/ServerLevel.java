// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel (not the real class): the server's level: its players, the entity tick loop with NeoForge's EntityTickEvents, entity tracking (ChunkMap's part: which players see which entity) and sounds sent to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<Integer, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(Level.OVERWORLD, false);
        this.server = server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        return super.addFreshEntity(entity);
    }

    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player)) {
            players.add(player);
            server.getPlayerList().getPlayers().add(player);
        }
    }

    // ChunkMap.tick's part, then tickNonPassenger for every entity.
    public void tick() {
        setGameTime(getGameTime() + 1);
        updateTracking();
        for (Entity entity : getAllEntities()) {
            if (!entity.isPassenger()) tickEntity(entity, null);
        }
        players.removeIf(Entity::isRemoved);
        server.getPlayerList().getPlayers().removeIf(Entity::isRemoved);
    }

    // tickNonPassenger (vehicle null) and tickPassenger in one, with NeoForge's EntityTickEvents around the tick.
    public static void tickEntity(Entity entity, Entity vehicle) {
        if (entity.isRemoved() || entity.getVehicle() != vehicle) return;
        entity.setOldPosAndRot();
        entity.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            if (vehicle == null) entity.tick();
            else entity.rideTick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        for (Entity passenger : new ArrayList<>(entity.getPassengers())) tickEntity(passenger, entity);
    }

    // Every player of the level tracks every other entity in it (no view distance here).
    public void updateTracking() {
        seenBy.entrySet().removeIf(entry -> getEntity(entry.getKey()) == null);
        for (Entity entity : getAllEntities()) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity.getId(), id -> new LinkedHashSet<>());
            // Removed players drop out silently here, while NeoForge posts
            // PlayerEvent.StopTracking for each of them.
            seen.removeIf(Entity::isRemoved);
            for (ServerPlayer player : new ArrayList<>(players)) {
                if (player != entity && !player.isRemoved() && seen.add(player)) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
        }
    }

    public Set<ServerPlayer> getTrackingPlayers(Entity entity) {
        return seenBy.getOrDefault(entity.getId(), Set.of());
    }

    // Vanilla broadcasts the sound to every player but the one who caused it (his client played it already).
    @Override
    public void playSeededSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                float volume, float pitch, long seed) {
        super.playSeededSound(except, x, y, z, sound, source, volume, pitch, seed);
        // No range check here, while vanilla sends only to players within the sound's range, which
        // is 16 blocks unless the sound fixes it or a volume above 1 raises it.
        for (ServerPlayer player : new ArrayList<>(players)) {
            if (player != except && player.connection != null) {
                player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
            }
        }
    }
}
