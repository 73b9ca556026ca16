// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.NeoForge (not the real class): the game event bus (the real NeoForge event bus library).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
