// Stand-in for NeoForge 21.1's net.neoforged.fml.event.IModBusEvent (not the real interface): marks events fired on a mod's event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
