// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager (not the real class): no audio; it records every sound played, for the host to read back.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    public List<SoundInstance> getPlayed() {
        return played;
    }
}
