// Stand-in for NeoForge 21.1's net.neoforged.fml.event.lifecycle.FMLClientSetupEvent (not the real class): client-only setup after common setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ModLifecycleEvent {
}
