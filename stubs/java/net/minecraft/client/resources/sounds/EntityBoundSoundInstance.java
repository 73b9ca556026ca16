// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.sounds.EntityBoundSoundInstance (not the real class): a sound following an entity.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class EntityBoundSoundInstance extends AbstractSoundInstance {
    /**
     * The entity is ignored, so the sound does not follow it as vanilla's does.
     */
    public EntityBoundSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, Entity entity, long seed) {
        super(sound, volume, pitch);
    }
}
