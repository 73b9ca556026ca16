/*
 * Keeps a two-way registry between parkour state singletons and their prefixed ids, filled once
 * during static initialisation. Each register call stores the state in both maps and returns a
 * supplier that always yields that same instance, so states can be compared by reference.
 * ENTRY_CANDIDATES lists the states that may be entered from the default state.
 */
package mod.arcomit.parkour.content.init;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingState;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;

import net.minecraft.resources.ResourceLocation;

public final class ParkourStates {
    /**
     * These maps must stay above the register calls below, because static fields initialise in
     * source order and register would otherwise find null maps.
     */
    private static final Map<ResourceLocation, IParkourState> BY_ID = new LinkedHashMap<>();
    private static final Map<IParkourState, ResourceLocation> IDS = new LinkedHashMap<>();

    public static final Supplier<DefaultState> DEFAULT = register("default", new DefaultState());
    public static final Supplier<BarSwingState> BAR_SWING = register("bar_swing", new BarSwingState());

    /**
     * Order matters here, because the state machine enters the first candidate whose canEnter
     * passes.
     */
    public static final List<Supplier<? extends IParkourState>> ENTRY_CANDIDATES = List.of(BAR_SWING);

    private ParkourStates() {}

    private static <T extends IParkourState> Supplier<T> register(String name, T state) {
        var id = ParkourMod.prefix(name);
        BY_ID.put(id, state);
        IDS.put(state, id);
        return () -> state;
    }

    /**
     * Returns null for any state that was never registered here.
     */
    public static ResourceLocation id(IParkourState state) {
        return IDS.get(state);
    }

    public static @Nullable IParkourState byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}
