// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType (not the real class): the step and place sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only step and place sounds, while Minecraft's SoundType also holds break, hit and fall
 * sounds with getters.
 */
public class SoundType {
    public static final SoundType EMPTY = of("intentionally_empty", 1.0F);
    public static final SoundType WOOD = of("wood", 1.0F);
    public static final SoundType STONE = of("stone", 1.0F);
    public static final SoundType METAL = of("metal", 1.5F);
    public static final SoundType GLASS = of("glass", 1.0F);
    public static final SoundType LADDER = of("ladder", 1.0F);

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;

    private SoundType(float volume, float pitch, SoundEvent stepSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String name, float pitch) {
        return new SoundType(1.0F, pitch, sound(name, "step"), sound(name, "place"));
    }
    private static SoundEvent sound(String name, String kind) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + kind));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
