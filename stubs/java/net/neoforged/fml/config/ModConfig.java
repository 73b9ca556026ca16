// Stand-in for NeoForge 21.1's net.neoforged.fml.config.ModConfig (not the real class): a registered config of a mod (type and spec); nothing is written to disk.
package net.neoforged.fml.config;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public enum Type {
        COMMON, CLIENT
    }
}
