// Stand-in for NeoForge 21.1's net.neoforged.fml.ModList (not the real class): the fixed set of mods this host provides.
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> LOADED = Set.of("minecraft", "neoforge", "parkour", "create", "sable", "smartkeyprompts");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }
}
