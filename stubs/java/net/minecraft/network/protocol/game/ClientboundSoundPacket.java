// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundSoundPacket (not the real class): a sound the server plays for a client.
package net.minecraft.network.protocol.game;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) {
}
