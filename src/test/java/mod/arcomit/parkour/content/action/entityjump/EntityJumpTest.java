/*
 * Checks the mid-air jump off a nearby entity: a player dropped beside a pig may jump once per
 * fall, and the boost equals the jump strength attribute on client and server. Too much distance,
 * a wall in between, or the enable flag being off each prevent it. The helpers share the static
 * host, which each call to fallNextToPig replaces.
 */
package mod.arcomit.parkour.content.action.entityjump;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.ParkourConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EntityJumpTest {
    private static GameHost host;

    private static void fallNextToPig(double x) {
        // Starts 1.2 blocks above the floor top at y 1 and ticks once so the player is already
        // falling beside the pig at x 0.5.
        host = GameHost.start(new Vec3(x, 2.2, 0.5));
        host.fill(new BlockPos(-3, 0, -3), new BlockPos(3, 0, 3), Blocks.STONE.defaultBlockState());
        host.spawn(EntityType.PIG::create, 0.5, 1, 0.5);
        host.tick();
    }

    private static boolean jumped() {
        // Any change in vertical velocity from one press and release counts as a jump; if nothing
        // happens the value stays the same.
        double before = host.player.getDeltaMovement().y;
        host.press(host.minecraft.options.keyJump).release(host.minecraft.options.keyJump);
        return host.player.getDeltaMovement().y != before;
    }

    @Test
    void jumpKeyInAirNextToPigJumpsOncePerFall() {
        // At x 1.5 the player is one block from the pig.
        fallNextToPig(1.5);
        assertTrue(jumped());
        double strength = host.player.getAttributeValue(Attributes.JUMP_STRENGTH);
        assertEquals(strength, host.player.getDeltaMovement().y, 1e-9);
        assertEquals(strength, host.serverPlayer.getDeltaMovement().y, 1e-9);
        // Twelve more ticks keep the player in the same fall, so the second press must be ignored.
        host.tick(12);
        assertFalse(jumped());
    }

    @Test
    void noJumpOutOfReachBehindBlockOrWhenOff() {
        // Two blocks from the pig is out of reach at the 0.5 setting that the finally block sets
        // back.
        fallNextToPig(2.5);
        assertFalse(jumped());
        ParkourConfig.entityJumpReach = 1.5;
        try {
            fallNextToPig(2.5);
            // With reach raised to 1.5 the pig is within reach, but a stone wall at x 1 between
            // player and pig still blocks the jump.
            host.fill(new BlockPos(1, 1, 0), new BlockPos(1, 2, 0), Blocks.STONE.defaultBlockState());
            assertFalse(jumped());
        } finally {
            ParkourConfig.entityJumpReach = 0.5;
        }
        ParkourConfig.enableEntityJump = false;
        try {
            fallNextToPig(1.5);
            assertFalse(jumped());
        } finally {
            ParkourConfig.enableEntityJump = true;
        }
    }
}
