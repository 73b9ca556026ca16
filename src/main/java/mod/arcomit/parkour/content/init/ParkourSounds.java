/*
 * Registers the arm hang sound event under the mod id through a deferred register.
 */
package mod.arcomit.parkour.content.init;

import mod.arcomit.parkour.ParkourMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ParkourSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, ParkourMod.MODID);

    /**
     * A variable-range event, so the distance at which it can be heard grows with the volume it is
     * played at; its location is the prefixed name armhang.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ARMHANG = SOUNDS.register("armhang",
            () -> SoundEvent.createVariableRangeEvent(ParkourMod.prefix("armhang")));

    private ParkourSounds() {}
}
