/*
 * Starts a game host with the mod loaded and checks its registrations in one pass. The horizontal
 * bar block and its item share one id, the attachments and a sound are bound, and the client dist
 * loads a common config followed by a client config. Each network payload must be registered for
 * its direction, and an entity-collision mixin must be active.
 */
package mod.arcomit.parkour;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import host.ModLoading;
import java.util.List;
import mod.arcomit.parkour.content.action.entityjump.network.EntityJumpC2SPayload;
import mod.arcomit.parkour.content.behavior.barswing.network.BarSwingJumpC2SPayload;
import mod.arcomit.parkour.content.behavior.barswing.network.SyncBarSwingS2CPayload;
import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import mod.arcomit.parkour.content.init.ParkourSounds;
import mod.arcomit.parkour.content.network.SyncParkourEnabledC2SPayload;
import mod.arcomit.parkour.core.statemachine.network.StateChangeS2CPayload;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class ParkourModTest {
    @Test
    void loadedModHasItsRegistrationsAndMixins() {
        var host = GameHost.start(new Vec3(0.5, 1.0, 0.5));
        var bar = ParkourBlocks.HORIZONTAL_BAR.get();
        // The block and its item are registered under the same prefixed id.
        assertEquals(ParkourMod.prefix("horizontal_bar"), BuiltInRegistries.BLOCK.getKey(bar));
        assertEquals(ParkourMod.prefix("horizontal_bar"), BuiltInRegistries.ITEM.getKey(bar.asItem()));
        for (var holder : List.of(ParkourAttachmentTypes.PARKOUR_CONTEXT, ParkourAttachmentTypes.BAR_SWING,
                ParkourAttachmentTypes.DYNAMIC_SURFACE_CONTACT, ParkourSounds.ARMHANG)) assertTrue(holder.isBound());
        // The list must be exactly COMMON followed by CLIENT, in that order.
        assertEquals(List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT),
                ModLoading.load(Dist.CLIENT).getConfigs().stream().map(ModConfig::getType).toList());
        // Client-to-server payloads must allow the serverbound flow.
        for (var type : List.of(EntityJumpC2SPayload.TYPE, BarSwingJumpC2SPayload.TYPE, StateTransitionC2SPayload.TYPE,
                SyncParkourEnabledC2SPayload.TYPE)) assertTrue(NetworkRegistry.get(type.id()).allows(PacketFlow.SERVERBOUND));
        // Server-to-client payloads must allow the clientbound flow.
        for (var type : List.of(SyncBarSwingS2CPayload.TYPE, StateChangeS2CPayload.TYPE))
            assertTrue(NetworkRegistry.get(type.id()).allows(PacketFlow.CLIENTBOUND));
        // EntityGetterMixin: a pig, which vanilla never collides with, under the player gives it a box to stand on.
        var pig = host.clientCopy(host.spawn(level -> new Pig(EntityType.PIG, level), 0.5, 0.0, 0.5));
        // A non-empty list means the client level reports the pig's box as a collision for the
        // player.
        assertFalse(host.clientLevel.getEntityCollisions(host.player, pig.getBoundingBox()).isEmpty());
    }
}
