/*
 * Decides whether a horizontal bar block, fixed in the level or carried by a dynamic collision
 * source, can be grabbed, and whether the player's box has room along a path. findGrip gathers bar
 * blocks in a box above the player from both the level and every nearby source. candidate turns
 * each into a Grip through reach, facing, space and line-of-sight tests, and the grip whose anchor
 * is nearest the eyes wins. clear and clearTravel test the vanilla level and then each source in
 * its own rotated frame; blocksRelease and hasBar re-check the held bar from BarSwingData.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import mod.arcomit.parkour.compat.DynamicCollisionSource;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.block.HorizontalBarBlock;
import mod.arcomit.parkour.content.init.ParkourBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Collision checks deciding which bars can be grabbed or reached. */
public final class BarSwingCollision {
    private BarSwingCollision() {}

    /**
     * anchor, forward, down and barDirection are world-space; pos, localAnchor and localForward
     * are in the source's local space when source is set.
     */
    public record Grip(BlockPos pos, Direction.Axis axis, Vec3 anchor, Vec3 forward, Vec3 down,
                       Vec3 barDirection, double angle, DynamicCollisionSource source,
                       Vec3 localAnchor, Vec3 localForward) {
    }

    public static Grip findGrip(Player player) {
        Vec3 feet = player.position();
        // The search spans 1.4 blocks each way horizontally and 1.6 to 2.8 blocks above the feet,
        // covering the hang heights candidate accepts.
        AABB search = new AABB(feet.add(-1.4, 1.6, -1.4), feet.add(1.4, 2.8, 1.4));
        List<Grip> grips = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(search.minX, search.minY, search.minZ),
                BlockPos.containing(search.maxX, search.maxY, search.maxZ))) {
            Grip grip = candidate(player, pos, player.level().getBlockState(pos), null);
            if (grip != null) grips.add(grip);
        }
        for (DynamicCollisionSource source : DynamicCollisions.sources(player.level(), search)) {
            Set<BlockPos> visited = new HashSet<>();
            // The callback records each local block once, since several hits may share a position,
            // and returns false so that no hit ends the scan.
            source.findCollision(search, point -> point, player, null, hit -> {
                if (visited.add(hit.localPos())) {
                    Grip grip = candidate(player, hit.localPos(), hit.state(), source);
                    if (grip != null) grips.add(grip);
                }
                return false;
            });
        }
        return grips.stream()
                .min(Comparator.comparingDouble(g -> g.anchor.distanceToSqr(player.getEyePosition())))
                .orElse(null);
    }

    private static Grip candidate(Player player, BlockPos pos, BlockState state, DynamicCollisionSource source) {
        if (!state.is(ParkourBlocks.HORIZONTAL_BAR.get()) || state.getValue(HorizontalBarBlock.WATERLOGGED)) return null;
        Direction.Axis axis = state.getValue(HorizontalBarBlock.AXIS);

        Vec3 feet = player.position();
        Vec3 center = Vec3.atCenterOf(pos);
        Vec3 localAxis = axis == Direction.Axis.X ? new Vec3(1, 0, 0) : new Vec3(0, 0, 1);
        // The world axis comes from transforming the block center and the point one unit along the
        // bar, so a rotated carrier gives a rotated axis.
        Vec3 worldCenter = source == null ? center : source.toWorld(center);
        Vec3 worldAxis = source == null ? localAxis
                : source.toWorld(center.add(localAxis)).subtract(worldCenter).normalize();
        if (Math.abs(worldAxis.y) > 0.85) return null;
        // Projects the feet onto the horizontal part of the axis and divides by its squared
        // length, giving a distance along the local axis. For axis (1,0,0) and a feet offset of
        // (0.3, -2, 0.1) this is 0.3.
        double alongAxis = feet.subtract(worldCenter)
                .dot(worldAxis.multiply(1, 0, 1)) / worldAxis.horizontalDistanceSqr();
        Vec3 local = center.add(localAxis.scale(alongAxis));
        // The grab point slides along the bar under the player but stays between 0.08 and 0.92 of
        // the block, so an offset of 1.3 is clamped to 0.92; the other coordinates stay at the
        // block center.
        Vec3 anchor = axis == Direction.Axis.X
                ? new Vec3(Mth.clamp(local.x, pos.getX() + 0.08, pos.getX() + 0.92), pos.getY() + 0.5, pos.getZ() + 0.5)
                : new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, Mth.clamp(local.z, pos.getZ() + 0.08, pos.getZ() + 0.92));
        Vec3 world = source == null ? anchor : source.toWorld(anchor);

        BarSwingAnchor.Frame frame = BarSwingAnchor.frame(world, worldAxis, player.getLookAngle());
        // Only bars the player is roughly facing can be grabbed.
        if (player.getLookAngle().dot(frame.forward()) < 0.35) return null;
        Vec3 relative = feet.subtract(world);
        double along = relative.dot(frame.forward());
        double height = relative.dot(frame.down());
        // Requires the feet to hang 1.7 to 2.65 below the anchor, at most 1 block forward or back,
        // and at most 0.4 sideways along the bar.
        if (height < 1.7 || height > 2.65 || Math.abs(along) > 1
                || Math.abs(relative.dot(worldAxis.multiply(1, 0, 1).normalize())) > 0.4) return null;

        // The swing angle is measured from straight down toward forward: feet 1 forward and 2
        // below give about 0.46 radians.
        double angle = Math.atan2(along, height);
        Vec3 target = BarSwingMath.position(world, frame.forward(), frame.down(), angle);
        // The pendulum point at that angle must lie within 0.45 of the feet and fit the hanging
        // box. Height 2.2 with along 0 matches the feet exactly, while height 1.7 puts it 0.5
        // lower and fails.
        if (target.distanceToSqr(feet) > 0.45 * 0.45
                || !clear(player, BarSwingState.HANGING_SIZE.scale(player.getScale()).makeBoundingBox(target))) return null;

        BlockHitResult hit = player.level().clip(new ClipContext(player.getEyePosition(), world,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The eye-to-anchor ray may only hit the bar block itself.
        if (hit.getType() != HitResult.Type.MISS && !hit.getBlockPos().equals(pos)) return null;
        Vec3 eye = player.getEyePosition();
        AABB rayBounds = new AABB(eye, world).inflate(1.0E-3);
        for (DynamicCollisionSource obstacle : DynamicCollisions.sources(player.level(), rayBounds)) {
            if (obstacle.findCollision(rayBounds, point -> point, player, null, hit2 -> {
                // Hits on the grabbed bar of the same source are skipped, and other hits count
                // only if their local box crosses the eye-to-anchor segment mapped into that
                // source's space.
                if (source != null && obstacle.identity().equals(source.identity()) && hit2.localPos().equals(pos)) return false;
                return hit2.localBox().clip(obstacle.toLocal(eye), obstacle.toLocal(world)).isPresent();
            }) != null) return null;
        }
        Vec3 localForward = source == null ? frame.forward()
                : source.toLocal(world.add(frame.forward())).subtract(anchor).normalize();
        return new Grip(pos.immutable(), axis, world, frame.forward(), frame.down(), worldAxis, angle,
                source, anchor, localForward);
    }

    public static boolean clear(Player player, AABB box) {
        return clear(player, box, Vec3.ZERO);
    }

    public static boolean clearTravel(Player player, Vec3 from, Vec3 to) {
        // Moves the current bounding box so the player's position sits at from, then sweeps it to
        // to.
        return clear(player, player.getBoundingBox().move(from.subtract(player.position())), to.subtract(from));
    }

    private static boolean clear(Player player, AABB box, Vec3 travel) {
        // The 1.0E-5 shrink keeps boxes that only touch a surface from counting as collisions.
        AABB swept = box.expandTowards(travel).deflate(1.0E-5);
        if (!player.level().noCollision(player, swept)) return false;
        Vec3 shift = box.getCenter().subtract(player.getBoundingBox().getCenter());
        double padding = Math.max(box.getXsize(), box.getZsize()) * 0.5;
        // Sources are searched in an area widened by half the box's larger horizontal size, and
        // any hit at all blocks the box.
        for (DynamicCollisionSource source : DynamicCollisions.sources(player.level(), swept.inflate(padding, 0.0, padding))) {
            UnaryOperator<Vec3> rotation = source.sensorTransform(player);
            Vec3 pivot = player.position();
            Vec3 origin = rotation.apply(pivot);
            // The x and z basis vectors of the sensor rotation turn the horizontal travel into the
            // source's frame, while vertical travel is kept as is.
            Vec3 x = rotation.apply(pivot.add(1, 0, 0)).subtract(origin);
            Vec3 z = rotation.apply(pivot.add(0, 0, 1)).subtract(origin);
            Vec3 localTravel = new Vec3(travel.dot(x), travel.y, travel.dot(z));
            if (source.findCollision(box.expandTowards(localTravel).deflate(1.0E-5),
                    point -> rotation.apply(point.subtract(shift)).add(shift), player, null, hit -> true) != null) return false;
        }
        return true;
    }

    public static boolean blocksRelease(Player player, BarSwingData data, Vec3 movement) {
        // The release path is the player's box swept four times the launch movement. On a source,
        // any valid bar of the held axis in that path counts, while a static bar tests only the
        // held block's collision shape.
        AABB path = player.getBoundingBox().expandTowards(movement.scale(4));
        if (data.source != null) return data.source.findCollision(path, point -> point, player, null,
                hit -> validBar(hit.state(), data.axis)) != null;
        VoxelShape shape = player.level().getBlockState(data.bar).getCollisionShape(player.level(), data.bar);
        return shape.toAabbs().stream().anyMatch(box -> box.move(data.bar).intersects(path));
    }

    public static boolean hasBar(Player player, BarSwingData data) {
        if (data.bar == null || data.dimension != player.level().dimension()) return false;
        // On a source, data.bar is a local position and the source must still have a valid bar
        // there. A static bar also needs a loaded chunk and no pending sourceId, so a source that
        // is not yet resolved reads as no bar.
        if (data.source != null) return data.source.isValid() && data.source.findCollision(new AABB(data.bar), data.source::toWorld, player,
                null, hit -> hit.localPos().equals(data.bar) && validBar(hit.state(), data.axis)) != null;
        return data.sourceId == null && player.level().hasChunkAt(data.bar)
                && validBar(player.level().getBlockState(data.bar), data.axis);
    }

    private static boolean validBar(BlockState state, Direction.Axis axis) {
        return state.is(ParkourBlocks.HORIZONTAL_BAR.get()) && state.getValue(HorizontalBarBlock.AXIS) == axis
                && !state.getValue(HorizontalBarBlock.WATERLOGGED);
    }
}
