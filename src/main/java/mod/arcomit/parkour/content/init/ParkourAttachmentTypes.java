/*
 * Registers three NeoForge data attachment types under the mod id through one deferred register:
 * the parkour context, bar swing data and dynamic surface contact. Each type is built from a
 * factory that creates a fresh value the first time the attachment is read from a holder that
 * lacks it. The register must be added to the mod event bus before any holder can be resolved with
 * get.
 */
package mod.arcomit.parkour.content.init;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.compat.DynamicSurfaceMotion;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.context.ParkourContext;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ParkourAttachmentTypes {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, ParkourMod.MODID);

    // 只附加在玩家上，不持久化
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ParkourContext>> PARKOUR_CONTEXT =
            ATTACHMENT_TYPES.register("parkour_context",
                    () -> AttachmentType.builder(holder -> new ParkourContext((Player) holder)).build());
    /**
     * Unlike the parkour context factory, which casts its holder to Player and throws
     * ClassCastException on any other holder, this factory ignores the holder.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BarSwingData>> BAR_SWING =
            ATTACHMENT_TYPES.register("bar_swing", () -> AttachmentType.builder(() -> new BarSwingData()).build());
    /**
     * The contact factory also ignores its holder, so this attachment can be read from any
     * attachment holder.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DynamicSurfaceMotion.Contact>> DYNAMIC_SURFACE_CONTACT =
            ATTACHMENT_TYPES.register("dynamic_surface_contact",
                    () -> AttachmentType.builder(() -> new DynamicSurfaceMotion.Contact()).build());

    private ParkourAttachmentTypes() {}
}
