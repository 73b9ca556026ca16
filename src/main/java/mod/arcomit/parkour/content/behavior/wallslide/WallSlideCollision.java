/*
 * Picks another wall to slide on: from the four horizontal sides it keeps those where the
 * head-and-feet sensor reports a valid collision, skips the side stored as the current slide, and
 * returns what Directions.findClosest picks from them; the result is marked nullable.
 */
package mod.arcomit.parkour.content.behavior.wallslide;

import java.util.ArrayList;

import javax.annotation.Nullable;

import mod.arcomit.parkour.content.context.WallMovementData;
import mod.arcomit.parkour.core.sensor.impl.HeadFeetSensor;
import mod.arcomit.parkour.utils.Directions;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public final class WallSlideCollision {
    private WallSlideCollision() {}

    @Nullable
    public static Direction findAvailableWallDirection(Player player, WallMovementData wall) {
        var sides = new ArrayList<Direction>(4);
        for (var side : Direction.Plane.HORIZONTAL) {
            if (side != wall.getSlide() && HeadFeetSensor.isValidCollision(player, side)) sides.add(side);
        }
        return Directions.findClosest(player, sides);
    }
}
