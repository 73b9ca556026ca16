// Stand-in for Minecraft 1.21.1's net.minecraft.sounds.SoundSource (not the real class): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two of vanilla's ten categories exist, so the ordinals differ from vanilla.
     */
    BLOCKS, PLAYERS
}
