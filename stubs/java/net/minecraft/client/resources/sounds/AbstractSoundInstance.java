// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.AbstractSoundInstance (not the real class): the sound id, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final float volume;
    protected final float pitch;

    protected AbstractSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.location = sound.getLocation();
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
