/*
 * Finds climbable blocks on Sable sub-levels that overlap an entity by converting the entity's
 * world position into each sub-level's local block space. findClimbablePole returns the first pole
 * block found under the feet. findUpwardClimbBoostFactor works out an upward climbing boost for
 * ladders or poles on a sub-level and passes the local feet position and the local up direction to
 * ClimbableEdge. Both return null when the level has no sub-level container or no overlapping
 * sub-level applies.
 */
package mod.arcomit.parkour.compat.sable;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import javax.annotation.Nullable;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.content.mechanic.climb.ClimbableEdge;
import mod.arcomit.parkour.utils.ClimbablePoles;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SableClimbingCompat {
    private SableClimbingCompat() {}

    /**
     * Checks each overlapping sub-level that is not removed, in query order, and returns the local
     * block position holding the feet if ClimbablePoles accepts it. The position returned is in
     * sub-level space, not world space.
     */
    @Nullable
    public static BlockPos findClimbablePole(LivingEntity entity) {
        SubLevelContainer container = SubLevelContainer.getContainer(entity.level());
        if (container == null) return null;
        for (SubLevel subLevel : container.queryIntersecting(new BoundingBox3d(entity.getBoundingBox()))) {
            if (subLevel.isRemoved()) continue;
            Vec3 localFeet = subLevel.logicalPose().transformPositionInverse(entity.position());
            BlockPos pos = BlockPos.containing(localFeet);
            if (ClimbablePoles.isClimbable(entity.level(), pos)) return pos;
        }
        return null;
    }

    /**
     * Returns null when nothing applies and 0.0 when the player's native ladder sub-level has no
     * ladder at the feet. Otherwise it returns the boost factor from the first sub-level that
     * qualifies.
     */
    @Nullable
    public static Double findUpwardClimbBoostFactor(Player player) {
        SubLevelContainer container = SubLevelContainer.getContainer(player.level());
        if (container == null) return null;
        // The sub-level holding the player's last climbable position, or null if there is none;
        // only this sub-level may supply a ladder.
        SubLevel nativeSource = player.getLastClimbablePos()
            .map(pos -> Sable.HELPER.getContaining(player.level(), pos))
            .orElse(null);

        for (SubLevel subLevel : container.queryIntersecting(new BoundingBox3d(player.getBoundingBox()))) {
            if (subLevel.isRemoved()) continue;
            Vec3 localFeet = subLevel.logicalPose().transformPositionInverse(player.position());
            BlockPos contact = BlockPos.containing(localFeet);
            boolean pole = ParkourConfig.canClimbMoreBlocks
                && ClimbablePoles.isClimbable(player.level(), contact);

            Vec3 probeFeet = localFeet;
            if (!pole) {
                // Without a pole, any sub-level other than the one holding the last climbable
                // position is skipped.
                if (subLevel != nativeSource) continue;
                if (!isNativeLadder(player, contact)) {
                    // Retries with the feet lifted 0.001 in world space. When the feet sit just
                    // under a block boundary, this lands in the block above. If neither block is a
                    // ladder, the climb gets a zero boost.
                    probeFeet = subLevel.logicalPose().transformPositionInverse(
                        player.position().add(0, 0.001, 0));
                    if (!isNativeLadder(player, BlockPos.containing(probeFeet))) return 0.0;
                }
            }
            // The world up unit vector expressed in local axes, found as the difference of two
            // transformed points, so a tilted sub-level tilts the climb direction.
            Vec3 localUp = subLevel.logicalPose()
                .transformPositionInverse(player.position().add(0, 1, 0))
                .subtract(localFeet);
            // The return is inside the loop, so only the first qualifying sub-level is evaluated.
            // The predicate accepts ladders always and poles only when canClimbMoreBlocks is set.
            return ClimbableEdge.upwardBoostFactor(
                probeFeet,
                localUp,
                pos -> isNativeLadder(player, pos)
                    || ParkourConfig.canClimbMoreBlocks
                        && ClimbablePoles.isClimbable(player.level(), pos)
            );
        }
        return null;
    }

    /**
     * Unloaded positions count as not a ladder. A loaded block must carry the CLIMBABLE tag and
     * also report isLadder for this player.
     */
    private static boolean isNativeLadder(Player player, BlockPos pos) {
        if (!player.level().isLoaded(pos)) return false;
        BlockState state = player.level().getBlockState(pos);
        return state.is(BlockTags.CLIMBABLE) && state.isLadder(player.level(), pos, player);
    }
}
