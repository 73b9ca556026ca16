// Stand-in for NeoForge 21.1's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (not the real class): common setup after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ModLifecycleEvent {
}
