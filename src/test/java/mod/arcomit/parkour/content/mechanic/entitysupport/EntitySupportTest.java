/*
 * Checks, through a GameHost with a stone floor, that entities such as pigs and armor stands can
 * carry a player. The local player rides a moving pig, and move packets from added players decide
 * who is kicked for flying. The support geometry and the per-entity box history are also tested
 * directly. Two tests flip static ParkourConfig flags and restore them in finally blocks, because
 * those flags are shared by every test in the run. Each test builds its own host through world(),
 * so no world carries over between tests.
 */
package mod.arcomit.parkour.content.mechanic.entitysupport;

import static org.junit.jupiter.api.Assertions.*;

import host.GameHost;
import mod.arcomit.parkour.ParkourConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EntitySupportTest {
    /**
     * The floor is one layer of stone at y 0, so its top is y 1. It runs from x -3 to 9, which
     * covers the pig ride to x 4.5 and the teleport to x 8.5.
     */
    private static GameHost world() {
        // The player starts two blocks above the floor top, so it falls onto whatever a test
        // spawns at y 1.
        var host = GameHost.start(new Vec3(0.5, 3, 0.5));
        host.fill(new BlockPos(-3, 0, -3), new BlockPos(9, 0, 3), Blocks.STONE.defaultBlockState());
        return host;
    }

    @Test
    void playerRidesMovingPigAndIsNotKickedForFlying() {
        var host = world();
        var pig = host.spawn(EntityType.PIG::create, 0.5, 1, 0.5);
        // Ten ticks let the player drop onto the pig before the pig starts moving.
        host.tick(10);
        for (int i = 0; i < 20; i++) {
            // The pig is moved by hand 0.2 blocks per tick, so after the loop it is at x 0.5 + 20
            // × 0.2 = 4.5.
            pig.setPos(pig.getX() + 0.2, 1, 0.5);
            host.tick();
        }
        // Moving the pig must leave more than one recorded box in its history.
        assertTrue(EntitySupportHistory.bounds(pig).size() > 1);
        // The player then rides for 100 more ticks, longer than the 80 a floating player is
        // allowed in the next test.
        host.tick(100);
        // 1.9 is the floor top at y 1 plus the pig's 0.9 height, so the player is standing on the
        // pig and was carried along to x 4.5.
        assertEquals(0, host.player.position().distanceTo(new Vec3(4.5, 1.9, 0.5)), 1e-6);
        assertEquals(host.player.position(), host.serverPlayer.position());
        assertFalse(host.kicked());
    }

    @Test
    void floatingPlayerIsKickedUnlessAnEntitySupportsIt() {
        var host = world();
        // Floating hovers at pig-top height over bare floor, while OnPig reports the same height
        // directly over the pig.
        var floating = host.addPlayer("Floating", new Vec3(2.5, 1.9, 0.5));
        var onPig = host.addPlayer("OnPig", new Vec3(0.5, 1.9, 0.5));
        var pig = host.spawn(EntityType.PIG::create, 0.5, 1, 0.5);
        for (int i = 0; i < 100; i++) {
            floating.connection.handleMovePlayer(new ServerboundMovePlayerPacket.Pos(2.5, 1.9, 0.5, false));
            onPig.connection.handleMovePlayer(new ServerboundMovePlayerPacket.Pos(0.5, 1.9, 0.5, true));
            host.tick();
            // The floating player must be connected through i = 79 and gone from i = 80 on, which
            // pins the kick to its 81st tick.
            assertEquals(i >= 80, floating.connection.isDisconnected());
        }
        assertFalse(onPig.connection.isDisconnected());
        pig.remove(Entity.RemovalReason.DISCARDED);
        // Both phases send the same packet with onGround true, so only the pig's removal differs.
        // The 81 ticks match the count that kicked the floating player.
        for (int i = 0; i < 81; i++) {
            onPig.connection.handleMovePlayer(new ServerboundMovePlayerPacket.Pos(0.5, 1.9, 0.5, true));
            host.tick();
        }
        assertTrue(onPig.connection.isDisconnected());
    }

    @Test
    void standSupportsUnlessMarkerAndPigOnlyWithWalkingOn() {
        var host = world();
        ArmorStand stand = host.spawn(EntityType.ARMOR_STAND::create, 0.5, 1, 0.5);
        host.tick(10);
        // This is the floor top at 1 plus the armor stand's 1.975 height, so the player rests on
        // the stand.
        assertEquals(2.975, host.player.getY(), 1e-6);
        stand.setMarker(true);
        // A marker stand is rejected, which is checked directly through canSupport rather than by
        // ticking.
        assertFalse(EntitySupport.canSupport(host.serverPlayer, stand));
        ParkourConfig.enableEntityWalking = false;
        try {
            // A fresh host is needed because the first one already has the player resting on the
            // stand.
            host = world();
            host.spawn(EntityType.PIG::create, 0.5, 1, 0.5);
            host.tick(10);
            // With entity walking off, the pig no longer holds the player, who falls to the floor
            // top at y 1.
            assertEquals(1, host.player.getY(), 1e-6);
        } finally {
            ParkourConfig.enableEntityWalking = true;
        }
    }

    @Test
    void supportNeedsFeetContactAndOverlapAndInterpolatesBetweenSamples() {
        // The body's feet are at y 1, and its footprint is x and z from 0 to 0.6.
        var body = new AABB(0, 1, 0, 0.6, 2.8, 0.6);
        // A support top 0.02 below the feet still counts, but a gap of 0.03 does not.
        assertTrue(EntitySupportGeometry.isSupported(body, new AABB(0.5, 0, 0, 1, 0.98, 1)));
        assertFalse(EntitySupportGeometry.isSupported(body, new AABB(0.5, 0, 0, 1, 0.97, 1)));
        // This box starts at x 0.6, exactly at the body's edge, so it only touches and does not
        // overlap; it is rejected even though its top reaches the feet.
        assertFalse(EntitySupportGeometry.isSupported(body, new AABB(0.6, 0, 0, 1, 1, 1)));
        var before = new AABB(0, 0, 0, 1, 0.5, 1);
        // The support's top moves from 0.5 to 1.5 and meets the feet at y 1 halfway through. The
        // expected box is therefore both boxes blended at 0.5, for example minX (0 + 0.4) / 2 =
        // 0.2.
        assertEquals(new AABB(0.2, 0.25, 0, 1.2, 1, 1),
                EntitySupportGeometry.interpolateSupport(body, before, new AABB(0.4, 0.5, 0, 1.4, 1.5, 1)));
        // Here the top stays at 0.5 and never reaches the feet, so no support box is produced.
        assertNull(EntitySupportGeometry.interpolateSupport(body, before, new AABB(0.4, 0, 0, 1.4, 0.5, 1)));
    }

    @Test
    void historyKeepsRecentBoxesAndDropsThemAfterTeleport() {
        var host = world();
        var pig = host.spawn(EntityType.PIG::create, 0.5, 1, 0.5);
        for (int i = 0; i < 3; i++) {
            pig.setPos(pig.getX() + 0.5, 1, 0.5);
            host.tick();
        }
        // Three ticks with three moves leave three boxes in the history.
        assertEquals(3, EntitySupportHistory.bounds(pig).size());
        // The pig is at x 2.0 after three 0.5 steps, so this is a 6.5-block jump in one tick.
        pig.setPos(8.5, 1, 0.5);
        host.tick();
        // After the jump, the history keeps only the pig's current box.
        assertEquals(java.util.List.of(pig.getBoundingBox()), EntitySupportHistory.bounds(pig));
    }

    @Test
    void removeSpeedLimitsAcceptsFastMoveOfNonOwner() {
        var host = world();
        // With off true, the speed limits stay on and the 12-block move is refused, so z stays
        // 0.5. With off false, the move is accepted and z becomes 12.5.
        for (boolean off : new boolean[] {true, false}) {
            // Each pass adds a new player, with a distinct name, at the same start.
            var other = host.addPlayer("Other" + off, new Vec3(0.5, 1, 0.5));
            ParkourConfig.removeSpeedLimits = !off;
            try {
                other.connection.handleMovePlayer(new ServerboundMovePlayerPacket.Pos(0.5, 1, 12.5, true));
            } finally {
                // The flag is reset before the assertion, so a failing pass cannot leave it set
                // for other tests.
                ParkourConfig.removeSpeedLimits = false;
            }
            assertEquals(off ? 0.5 : 12.5, other.getZ(), 1e-6);
        }
    }
}
