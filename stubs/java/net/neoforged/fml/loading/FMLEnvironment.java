// Stand-in for NeoForge 21.1's net.neoforged.fml.loading.FMLEnvironment (not the real class): the physical side; this host is a client with an integrated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
