/*
 * Client-only setup called from the mod constructor: registers key bindings and a client setup
 * listener on the mod bus, and enables the prompt integration only when the mod with id
 * smartkeyprompts is loaded.
 */
package mod.arcomit.parkour;

import mod.arcomit.parkour.compat.smartkeyprompts.SmartKeyPromptsCompat;
import mod.arcomit.parkour.content.client.init.ClientParkourKeyBindings;
import mod.arcomit.parkour.core.client.animation.player.ParkourPlayerAnimations;
import mod.arcomit.parkour.core.proxy.client.ClientParkourProxies;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public final class ParkourModClient {
    private ParkourModClient() {}

    static void init(IEventBus modBus) {
        modBus.addListener(ClientParkourKeyBindings::register);
        modBus.addListener(ParkourModClient::clientSetup);
        if (ModList.get().isLoaded("smartkeyprompts")) {
            SmartKeyPromptsCompat.register();
        }
    }

    /**
     * Runs in the client setup phase, after registration, and installs the client proxies before
     * registering player animations.
     */
    private static void clientSetup(FMLClientSetupEvent event) {
        ClientParkourProxies.install();
        ParkourPlayerAnimations.register();
    }
}
