package mod.arcomit.parkour.compat.sable.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps first-person sky light continuous when the player eye enters a rendered sub-level block.
 */
public final class SablePlayerLightCompat {
    private SablePlayerLightCompat() {}

    /**
     * Returns the render-space block whose sky light should drive the local player's camera.
     *
     * @param entity entity whose light sample was about to use {@code vanillaBlock}
     * @param vanillaBlock block sampled by the vanilla light lookup
     * @param partialTick current partial tick
     * @return actual rendered block when either endpoint intersects a structure, otherwise {@code null}
     */
    public static @Nullable BlockPos worldSkyProbe(final Entity entity, final BlockPos vanillaBlock,
            final float partialTick) {
        // Non-players and players in the vanilla parkour state keep the vanilla light sample,
        // signalled by null.
        if (!(entity instanceof final Player player)
                || ParkourChecks.isVanillaState(ParkourContext.get(player))) {
            return null;
        }

        // Keep vanilla's light probe offset from the eye and reapply it to Sable's interpolated
        // eye, so the probe sits at the same relative spot in render space.
        final Vec3 probeOffset = entity.getLightProbePosition(partialTick)
                .subtract(entity.getEyePosition(partialTick));
        final Vec3 renderProbe = Sable.HELPER.getEyePositionInterpolated(entity, partialTick).add(probeOffset);
        final BlockPos renderBlock = BlockPos.containing(renderProbe);
        final Level level = entity.level();

        // Use vanilla unless the vanilla block touches a live sub-level, or a different render
        // block does. When both blocks are equal, the second lookup is skipped.
        if (!intersectsStructure(level, vanillaBlock)
                && (renderBlock.equals(vanillaBlock) || !intersectsStructure(level, renderBlock))) {
            return null;
        }
        return renderBlock;
    }

    private static boolean intersectsStructure(final Level level, final BlockPos probeBlock) {
        for (final SubLevel subLevel : Sable.HELPER.getAllIntersecting(level, new BoundingBox3d(probeBlock))) {
            // Sub-levels flagged as removed never count, so a query that returns only removed ones
            // yields false.
            if (!subLevel.isRemoved()) {
                return true;
            }
        }
        return false;
    }
}
