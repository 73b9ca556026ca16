// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.SimpleSoundInstance (not the real class): a sound at a fixed position.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    /**
     * The position is dropped; vanilla keeps it to place the sound.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, long seed, double x, double y, double z) {
        super(sound, volume, pitch);
    }
}
