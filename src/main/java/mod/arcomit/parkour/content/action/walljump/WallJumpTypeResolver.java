/*
 * Reports whether a wall stands ahead: a box is built on the player's facing side with a reach of
 * 0.35 and tested for a wall collision on that side, skipping blocks in the common ignored tag.
 */
package mod.arcomit.parkour.content.action.walljump;

import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.utils.BlockCollisions;

import net.minecraft.world.entity.player.Player;

public final class WallJumpTypeResolver {
    private static final double FRONT_REACH = 0.35;

    private WallJumpTypeResolver() {}

    public static boolean isBlockInFrontOfPlayer(Player player) {
        var side = player.getDirection();
        var box = BlockCollisions.buildBox(player, side, 0.0, 1.0, FRONT_REACH);
        return BlockCollisions.hasWallCollision(player, box, side, ParkourTags.Blocks.COMMON_IGNORED_BLOCKS);
    }
}
