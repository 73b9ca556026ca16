// Stand-in for NeoForge 21.1's net.neoforged.fml.ModContainer (not the real class): a loaded mod's registered configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        configs.add(new ModConfig(type, configSpec));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
