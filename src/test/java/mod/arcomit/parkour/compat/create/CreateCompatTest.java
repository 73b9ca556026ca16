/*
 * Tests parkour movement against Create contraptions in a running game host. It covers grabbing
 * and following a bar on a moving contraption, being carried by platforms (including a turned
 * one), fall damage and sync of the server position, and the pure helpers from
 * CreateCorrectionCollision and CreateMovementCompat. Each call to world replaces the host, so
 * every scenario starts fresh.
 */
package mod.arcomit.parkour.compat.create;

import static mod.arcomit.parkour.compat.create.CreateCorrectionCollision.*;
import static mod.arcomit.parkour.compat.create.CreateMovementCompat.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.OrientedContraptionEntity;
import com.simibubi.create.foundation.collision.CollisionList;
import com.simibubi.create.foundation.collision.Matrix3d;
import com.simibubi.create.foundation.collision.OrientedBB;
import host.GameHost;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.IntStream;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingAnchor;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.statemachine.network.StateTransitionC2SPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CreateCompatTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();
    GameHost host;

    /**
     * Builds a stone floor from (-6, 0, -6) to (8, 0, 6) and spawns a contraption holding the
     * given cells, at height y and at x 0 when yaw is 0, x 3 otherwise.
     */
    OrientedContraptionEntity world(Vec3 spawn, float yaw, double y, BlockState state, BlockPos... cells) {
        host = GameHost.start(spawn);
        host.fill(new BlockPos(-6, 0, -6), new BlockPos(8, 0, 6), STONE);
        return host.spawn(l -> {
            var c = new Contraption();
            for (var pos : cells) c.addBlock(pos, state);
            return OrientedContraptionEntity.create(l, c, yaw);
        }, yaw == 0 ? 0 : 3, y, 0);
    }

    static CollisionList cube() {
        var cube = new CollisionList();
        new CollisionList.Populate(cube).consume(0, 0, 0, 1, 1, 1);
        return cube;
    }

    /**
     * Centred at (x, y, 0.5) with half sizes 0.3, 0.9 and 0.3, giving a player-sized 0.6 by 1.8
     * box with no rotation.
     */
    static OrientedBB body(double x, double y) {
        return new OrientedBB(new Vec3(x, y, 0.5), new Vec3(0.3, 0.9, 0.3), new Matrix3d());
    }

    @Test
    void swingsOnMovingContraptionBar() {
        var c = world(new Vec3(1.5, 1, 0.5), 90, 3, ParkourBlocks.HORIZONTAL_BAR.get().defaultBlockState(), BlockPos.ZERO);
        var keys = host.minecraft.options;
        host.look(-90, 0);
        host.press(keys.keyUp).press(keys.keyJump).tick(12);
        host.release(keys.keyJump).release(keys.keyUp);
        var data = BarSwingData.get(host.player);
        // The swing source must be the client copy of the contraption.
        assertSame(host.clientCopy(c), data.source.identity());
        c.setDeltaMovement(new Vec3(0, 0, 0.1));
        host.tick(20);
        assertTrue(data.active);
        assertEquals(c.getZ() + 0.4, data.anchor.z, 1e-6);
        // With the contraption moving 0.1 per tick along z, the anchor moves half a tick's worth,
        // 0.05, between partial ticks 0.5 and 1.
        assertEquals(0.05, BarSwingAnchor.frame(data, 1, true).anchor().z - BarSwingAnchor.frame(data, 0.5f, true).anchor().z, 1e-6);

        var other = host.addPlayer("Other", new Vec3(3, 1.3, c.getZ() + 0.5));
        other.setYRot(-90);
        // A second player skips the input and requests the bar-swing state directly, as a client
        // would; its client-side data must then point at the same contraption.
        host.send(other, new StateTransitionC2SPayload(ParkourStates.id(ParkourStates.BAR_SWING.get())));
        host.tick(2);
        assertSame(host.clientCopy(c), BarSwingData.get(host.clientCopy(other)).source.identity());
    }

    @Test
    void positionIsSentAfterContraptionCarry() {
        var c = world(new Vec3(0.5, 2, 0.5), 0, 1, STONE, BlockPos.ZERO, new BlockPos(1, 0, 0));
        host.tick(3);
        c.setDeltaMovement(new Vec3(0.1, 0, 0));
        for (int i = 0; i < 4; i++) {
            host.tick();
            // On each tick while carried, the client and server positions must agree within 1e-4.
            assertEquals(0, host.player.position().distanceTo(host.serverPlayer.position()), 1e-4);
        }
        assertTrue(host.player.getX() > 0.75);
    }

    @Test
    void carriedOnPlatformTurned45Degrees() {
        // 0.3 past the platform's far edge (local z 3.3): only a box turned with the platform still rests on it.
        var c = world(new Vec3(6.187, 2, 1.773), 45, 1, STONE,
                IntStream.range(0, 9).mapToObj(i -> new BlockPos(i % 3, 0, i / 3)).toArray(BlockPos[]::new));
        host.tick(3);
        var x = host.player.getX();
        c.setDeltaMovement(new Vec3(0.1, 0, 0));
        host.tick(5);
        // Only 0.4 of carry is expected over these 5 ticks, with the height and the server
        // position unchanged.
        assertEquals(x + 0.4, host.player.getX(), 1e-6);
        assertEquals(2, host.player.getY(), 1e-5);
        assertEquals(0, host.player.position().distanceTo(host.serverPlayer.position()), 1e-6);
    }

    @Test
    void motionPacketReachesTheServer() {
        // A 6-block fall onto a platform costs the safe-fall damage once; standing there is not flying.
        world(new Vec3(0.5, 8, 0.5), 0, 1, STONE, BlockPos.ZERO);
        host.tick(120);
        assertEquals(19, host.serverPlayer.getHealth());
        assertFalse(host.kicked());

        // Falling 8 blocks along a wall it is pushed against: the touches do not end the fall.
        world(new Vec3(1.31, 9, 0.5), 0, 1, STONE,
                IntStream.range(0, 9).mapToObj(i -> new BlockPos(0, i, 0)).toArray(BlockPos[]::new));
        host.look(90, 0);
        host.press(host.minecraft.options.keyUp).tick(40);
        assertEquals(17, host.serverPlayer.getHealth());
    }

    @Test
    void correctionCollisionRules() {
        world(new Vec3(2, 1, 0.5), 90, 1, STONE, BlockPos.ZERO);
        DynamicCollisions.move(host.player, MoverType.SELF, new Vec3(1, 0, 0));
        // A result of 2.7 leaves the player's 0.3 half width touching a face at x 3.
        assertEquals(2.7, host.player.getX(), 1e-3);

        UnaryOperator<Vec3> floor = m -> new Vec3(m.x, Math.max(m.y, 0), m.z);
        var motion = new Vec3(1, -1, 0);
        // With no other clippers, the input instance itself is returned.
        assertSame(motion, clipCombined(motion, floor, List.of()));
        assertEquals(new Vec3(0.5, 0, 0), clipCombined(motion, floor,
                List.of(m -> new Vec3(Math.min(m.x, 0.5), m.y, m.z))));
        assertEquals(Vec3.ZERO, clipCombined(motion, floor, List.of(m -> m.scale(0.5))));

        // The body's bottom at 1.8 - 0.9 = 0.9 sits 0.1 inside the cube's top at 1, so the
        // expected push is 0.1 upward.
        assertEquals(0.1, separationAgainstShapes(body(0.5, 1.8), cube(), 1).y, 1e-4);
        // A body centred at height 0.5 reaches past the cube on both sides in y; here the expected
        // separation is zero.
        assertEquals(Vec3.ZERO, separationAgainstShapes(body(0.5, 0.5), cube(), 0.5));
    }

    @Test
    void movementCompatRules() {
        // Step height allows a small tolerance: 0.6005 passes against 0.6, while 0.602 and NaN
        // fail.
        assertTrue(withinStepHeight(0.6005, 0.6));
        assertFalse(withinStepHeight(0.602, 0.6));
        assertFalse(withinStepHeight(Double.NaN, 0.6));
        var box = new AABB(0, 0, 0, 0.6, 1.8, 0.6);
        var step = new Vec3(1, 0.5, 0);
        // A low obstacle starting at x 0.8 leaves the path clear. One starting at y 2.1 overlaps
        // the box raised by 0.5 (top at 2.3), so it blocks.
        assertTrue(stepPathClear(box, step, b -> b.intersects(new AABB(0.8, 0, 0, 2, 0.5, 1))));
        assertFalse(stepPathClear(box, step, b -> b.intersects(new AABB(1.2, 2.1, 0, 2, 3, 1))));

        var c = world(new Vec3(1.2, 1, 0.5), 0, 1, STONE, BlockPos.ZERO);
        var side = collide(host.player, host.clientCopy(c), cube(), new CollisionList(), body(1.2, 0.9), Vec3.ZERO, true);
        // The body at x 1.2 spans 0.9 to 1.5 and overlaps the unit cube by 0.1 on x, so a sideways
        // push just above 0.09 is expected rather than a surface contact.
        assertTrue(side.collisionResponse.x > 0.09);
        assertFalse(side.surfaceCollision);
    }
}
