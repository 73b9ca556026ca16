// Stand-in for NeoForge 21.1's net.neoforged.fml.config.IConfigSpec (not the real interface): a config specification a mod registers.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
