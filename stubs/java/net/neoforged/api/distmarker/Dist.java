// Stand-in for NeoForge 21.1's net.neoforged.api.distmarker.Dist (not the real class): the physical side.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
