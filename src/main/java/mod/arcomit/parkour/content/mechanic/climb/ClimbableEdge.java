package mod.arcomit.parkour.content.mechanic.climb;

import java.util.function.Predicate;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.utils.ClimbablePoles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

/**
 * Scales the sprint climb boost by how much climbable space is left above the player's feet.
 */
public final class ClimbableEdge {
    /** Remaining distance at which the boost has fully faded out. */
    private static final double BRAKE_DISTANCE = 0.35;
    /** Remaining distance from which the full boost applies. */
    private static final double FULL_BOOST_DISTANCE = 1.25;
    /**
     * Tolerance for treating a ray component as parallel to an axis, and for counting boundaries
     * as crossed at the same time.
     */
    private static final double BOUNDARY_EPSILON = 1.0E-9;

    private ClimbableEdge() {
    }

    /** Returns the upward boost factor in [0, 1] for the climbable the player is on. */
    public static double upwardBoostFactor(Player player) {
        if (player.isSpectator()) return 0.0;

        var feet = player.blockPosition();
        // Poles are checked before the dynamic and ladder lookups, and only when extra climbable
        // blocks are enabled.
        if (ParkourConfig.canClimbMoreBlocks && ClimbablePoles.isClimbable(player.level(), feet))
            return upwardBoostFactor(player.getY(), feet, pos -> isWorldClimbable(player, pos));

        Double dynamicFactor = DynamicCollisions.findUpwardClimbBoostFactor(player);
        // A non-null result from dynamic collisions is used as is and skips the ladder lookup.
        if (dynamicFactor != null) return dynamicFactor;

        var contact = CommonHooks.isLivingOnLadder(
                player.level().getBlockState(feet), player.level(), feet, player);
        return contact
                .map(pos -> upwardBoostFactor(player.getY(), pos, candidate -> isWorldClimbable(player, candidate)))
                .orElse(0.0);
    }

    /**
     * Returns 0 when feetY is not finite or the contact block is not climbable.
     */
    public static double upwardBoostFactor(double feetY, BlockPos contact, Predicate<BlockPos> isClimbable) {
        if (!Double.isFinite(feetY) || !isClimbable.test(contact)) return 0.0;

        var top = contact;
        // Stops climbing the column once its top is at least 1.25 above the feet, because the
        // factor is already 1 there.
        while (top.getY() + 1.0 - feetY < FULL_BOOST_DISTANCE) {
            var above = top.above();
            if (!isClimbable.test(above)) break;
            top = above;
        }

        // Distance from the feet to the top of the contiguous climbable column.
        double distance = top.getY() + 1.0 - feetY;
        return factorForDistance(distance);
    }

    /**
     * Walks an upward ray through local block cells and returns the boost factor for the distance
     * covered before leaving the climbable cells.
     */
    public static double upwardBoostFactor(Vec3 localFeet, Vec3 localUp,
                                           Predicate<BlockPos> isClimbable) {
        if (!finite(localFeet) || !finite(localUp) || localUp.lengthSqr() < BOUNDARY_EPSILON) {
            return 0.0;
        }

        var cell = BlockPos.containing(localFeet);
        double distance = 0.0;
        // Distances are multiples of localUp's length. The walk gives up with 0 after 32 cell
        // crossings.
        for (int crossings = 0; crossings < 32; crossings++) {
            if (!isClimbable.test(cell)) return factorForDistance(distance);

            double x = nextBoundary(localFeet.x, localUp.x, cell.getX());
            double y = nextBoundary(localFeet.y, localUp.y, cell.getY());
            double z = nextBoundary(localFeet.z, localUp.z, cell.getZ());
            double next = Math.min(x, Math.min(y, z));
            // Once the next exit lies past the full-boost distance, the cells after it cannot
            // lower the factor.
            if (next >= FULL_BOOST_DISTANCE) return 1.0;
            // An exit behind the distance already covered means the walk went backwards, so it
            // aborts with no boost.
            if (!Double.isFinite(next) || next < distance - BOUNDARY_EPSILON) return 0.0;

            distance = Math.max(0.0, next);
            // Axes whose boundary ties with the nearest one all step together, so a ray through an
            // edge or corner moves diagonally.
            cell = cell.offset(
                    x <= next + BOUNDARY_EPSILON ? (int) Math.signum(localUp.x) : 0,
                    y <= next + BOUNDARY_EPSILON ? (int) Math.signum(localUp.y) : 0,
                    z <= next + BOUNDARY_EPSILON ? (int) Math.signum(localUp.z) : 0);
        }
        return 0.0;
    }

    private static double nextBoundary(double origin, double direction, int cell) {
        if (Math.abs(direction) < BOUNDARY_EPSILON) return Double.POSITIVE_INFINITY;
        // Moving in the positive direction leaves through the cell's upper face; otherwise through
        // its lower face.
        double boundary = direction > 0.0 ? cell + 1.0 : cell;
        return (boundary - origin) / direction;
    }

    /**
     * Linear ramp from 0 at 0.35 to 1 at 1.25 (0.35 + 0.9). For example, a remaining distance of
     * 0.8 gives 0.5.
     */
    private static double factorForDistance(double remaining) {
        return Mth.clamp((remaining - BRAKE_DISTANCE) / 0.9,
                0.0, 1.0);
    }

    private static boolean finite(Vec3 vector) {
        return Double.isFinite(vector.x) && Double.isFinite(vector.y) && Double.isFinite(vector.z);
    }

    /** Ladders anywhere, or climbable poles in the player's own column. */
    private static boolean isWorldClimbable(Player player, BlockPos pos) {
        var feet = player.blockPosition();
        return player.level().isLoaded(pos)
                && (player.level().getBlockState(pos).isLadder(player.level(), pos, player)
                || ParkourConfig.canClimbMoreBlocks
                && pos.getX() == feet.getX()
                && pos.getZ() == feet.getZ()
                && ClimbablePoles.isClimbable(player.level(), pos));
    }
}
