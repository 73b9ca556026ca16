// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.AbstractSoundInstance (not the real class): the sound id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;

    /**
     * Volume and pitch are dropped; vanilla keeps them on the instance.
     */
    protected AbstractSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.location = sound.getLocation();
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
