/*
 * Works out how far along a horizontal bar's axis a player's hands may grip, measured from the
 * swing anchor. Starting at the held bar, it checks up to two more blocks in each direction for
 * bars on the same axis. It looks them up in the level, or through the swing source's collision
 * lookup when the data has a source. It then turns that run of blocks into anchor-relative
 * offsets, pulled in by 0.04 at each end.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.block.HorizontalBarBlock;
import mod.arcomit.parkour.content.init.ParkourBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public record BarSwingGripRange(double min, double max) {
    public static BarSwingGripRange find(Player player, BarSwingData data) {
        // With no bar, or with a source that is no longer valid, the result is a zero-width range
        // at the anchor.
        if (data.bar == null || data.source != null && !data.source.isValid()) return new BarSwingGripRange(0, 0);
        var direction = Direction.get(Direction.AxisDirection.POSITIVE, data.axis);
        var minusSlots = 0;
        var plusSlots = 0;
        // Each loop stops at its first gap or after two blocks, so the range covers at most five
        // bars. Example: bars at both neighbours only gives minusSlots -1 and plusSlots 1. With
        // the bar at 10 and the anchor at 10.5, that yields min -1.46 and max 1.46.
        for (; minusSlots > -2 && hasBar(player, data, data.bar.relative(direction, minusSlots - 1)); minusSlots--) {
        }
        for (; plusSlots < 2 && hasBar(player, data, data.bar.relative(direction, plusSlots + 1)); plusSlots++) {
        }
        var anchorCoordinate = data.axis == Direction.Axis.X ? data.localAnchor.x : data.localAnchor.z;
        var barCoordinate = data.axis == Direction.Axis.X ? data.bar.getX() : data.bar.getZ();
        return new BarSwingGripRange(barCoordinate + minusSlots + 0.04 - anchorCoordinate,
                barCoordinate + plusSlots + 0.96 - anchorCoordinate);
    }

    private static boolean hasBar(Player player, BarSwingData data, BlockPos position) {
        if (data.source == null) return matches(player.level().getBlockState(position), data.axis);
        // A hit counts only if it is at exactly the probed local position and matches the axis, so
        // neighbouring blocks caught by the box are ignored.
        return data.source.findCollision(new AABB(position), data.source::toWorld, player, null,
                hit -> hit.localPos().equals(position) && matches(hit.state(), data.axis)) != null;
    }

    private static boolean matches(BlockState state, Direction.Axis axis) {
        return state.is(ParkourBlocks.HORIZONTAL_BAR.get()) && state.getValue(HorizontalBarBlock.AXIS) == axis
                && !state.getValue(HorizontalBarBlock.WATERLOGGED);
    }
}
