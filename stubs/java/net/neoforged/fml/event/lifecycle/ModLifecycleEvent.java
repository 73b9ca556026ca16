// Stand-in for NeoForge 21.1's net.neoforged.fml.event.lifecycle.ModLifecycleEvent (not the real class): a mod-bus lifecycle event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModLifecycleEvent extends Event implements IModBusEvent {
}
