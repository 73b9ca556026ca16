package mod.arcomit.parkour.compat.smartkeyprompts;

import static mod.arcomit.parkour.compat.smartkeyprompts.SmartKeyPromptsTest.STONE;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.content.behavior.speedvault.SpeedVaultCollision;
import mod.arcomit.parkour.content.behavior.wallslide.WallSlideCollision;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.core.sensor.impl.HeadFeetSensor;
import mod.arcomit.parkour.core.sensor.impl.WallJumpSensor;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class TutorialSensorsTest {
    static GameHost world(double x, double z, int... ys) {
        var h = SmartKeyPromptsTest.world(x, z);
        for (int y : ys) h.setBlock(new BlockPos(0, y, 1), STONE);
        return h;
    }

    @Test
    void headFeetNeedsBothBoxes() {
        assertFalse(HeadFeetSensor.isValidCollision(world(0.5, 0.69, 2).player, SOUTH));
        assertTrue(HeadFeetSensor.isValidCollision(world(0.5, 0.69, 1, 2).player, SOUTH));
    }

    @Test
    void wallJumpSensorReach() {
        var h = world(0.5, 0.5, 1, 2);
        assertTrue(WallJumpSensor.isValidCollision(h.player, SOUTH));
        h.player.setPos(0.5, 1, 0.3);
        assertFalse(WallJumpSensor.isValidCollision(h.player, SOUTH));
    }

    @Test
    void speedVaultNeedsLowObstacleAndRoom() {
        assertTrue(SpeedVaultCollision.hasValidVaultPoint(world(0.5, 0.5, 1).player, SOUTH));
        assertFalse(SpeedVaultCollision.hasValidVaultPoint(world(0.5, 0.5, 1, 2).player, SOUTH));
        assertFalse(SpeedVaultCollision.hasValidVaultPoint(world(0.5, 0.5, 1, 3).player, SOUTH));
    }

    @Test
    void wallSlideTakesClosestOtherWall() {
        var h = world(0.65, 0.69, 1, 2, 3);
        h.fill(new BlockPos(1, 1, -1), new BlockPos(1, 3, 1), STONE);
        var wall = ParkourContext.get(h.player).wall();
        assertEquals(SOUTH, WallSlideCollision.findAvailableWallDirection(h.player, wall));
        wall.setSlide(SOUTH);
        assertEquals(EAST, WallSlideCollision.findAvailableWallDirection(h.player, wall));
    }
}
