/*
 * Mod entry point: the constructor registers the block, item, sound and attachment registers on
 * the mod bus, registers the common and client config specs, and routes config load and reload
 * events to the matching refresh. Network payloads register through a mod-bus listener, and
 * client-only setup runs only on the physical client.
 */
package mod.arcomit.parkour;

import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import mod.arcomit.parkour.content.init.ParkourSounds;
import mod.arcomit.parkour.content.network.ParkourPayloads;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(ParkourMod.MODID)
public class ParkourMod {
    public static final String MODID = "parkour";

    public ParkourMod(IEventBus modBus, ModContainer container) {
        ParkourBlocks.BLOCKS.register(modBus);
        ParkourBlocks.ITEMS.register(modBus);
        ParkourSounds.SOUNDS.register(modBus);
        ParkourAttachmentTypes.ATTACHMENT_TYPES.register(modBus);

        container.registerConfig(ModConfig.Type.COMMON, ParkourConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientParkourConfig.SPEC);
        modBus.addListener(ModConfigEvent.Loading.class, ParkourMod::onConfig);
        modBus.addListener(ModConfigEvent.Reloading.class, ParkourMod::onConfig);

        modBus.addListener(ParkourPayloads::register);

        // 专用服务端不加载客户端类
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ParkourModClient.init(modBus);
        }
    }

    /**
     * Builds an id in this mod's namespace, e.g. prefix("bar_swing_jump_c2s") gives
     * parkour:bar_swing_jump_c2s.
     */
    public static ResourceLocation prefix(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Both config types use this one handler, so the spec's identity decides which static mirror
     * to refresh; events for any other spec are ignored.
     */
    private static void onConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() == ParkourConfig.SPEC) {
            ParkourConfig.refresh();
        } else if (event.getConfig().getSpec() == ClientParkourConfig.SPEC) {
            ClientParkourConfig.refresh();
        }
    }
}
