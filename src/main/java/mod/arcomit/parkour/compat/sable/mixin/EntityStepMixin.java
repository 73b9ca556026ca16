package mod.arcomit.parkour.compat.sable.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.compat.sable.SableStepHeightCompat;
import mod.arcomit.parkour.compat.sable.SableWallSeamCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Restores wall sliding after vanilla clips a valid edge-seam correction.
 */
@Mixin(Entity.class)
public abstract class EntityStepMixin {
    /** Small movement margin used to ignore coordinate floating-point rounding. */
    @Unique
    private static final double PARKOUR_STEP_CLEARANCE_EPSILON = 1.0E-7;

    @WrapMethod(method = "collide(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;")
    private Vec3 parkour$slideAcrossWallSeam(final Vec3 requested, final Operation<Vec3> original) {
        final Entity entity = (Entity) (Object) this;
        // Vanilla collide always runs first; both corrections below only adjust its result.
        final Vec3 clipped = original.call(requested);

        // Stacked cubes can produce a dead corner whose face ray hits the lower cube, while the clear
        // horizontal ray hits the upper cube. Removing only the lower face component lets the player
        // continue across the seam; the ordinary wall slide is only tried when that changes nothing.
        final Vec3 falling = SableWallSeamCompat.slideOffStackedSeam(entity, requested, clipped);
        // The seam repair takes precedence. The ordinary slide runs only when the seam repair
        // leaves the clipped motion unchanged.
        if (!falling.equals(clipped)) {
            return falling;
        }

        return SableWallSeamCompat.slide(entity, requested, clipped);
    }

    /**
     * Sable draws a movement cube at the entity's initial position rather than at its stepped-up position.
     * With a larger Parkour stepping assist, a one-block ceiling can therefore block the whole motion even
     * though the elevated player collider is clear. Re-test that exact elevated box before allowing the step.
     */
    @WrapOperation(
            method = "collide(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;collideWithShapes(Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/List;)Lnet/minecraft/world/phys/Vec3;")
    )
    private Vec3 parkour$checkDynamicStepClearance(final Vec3 requestedMotion, final AABB bounds,
            final List<VoxelShape> shapes, final Operation<Vec3> original) {
        final Vec3 candidate = original.call(requestedMotion, bounds, shapes);
        final Entity entity = (Entity) (Object) this;
        // Only upward results, which are steps, are rechecked. Level or falling motion, or a
        // disabled step height, passes through untouched.
        if (candidate.y <= 0.0 || !SableStepHeightCompat.isEnabled(entity)) {
            return candidate;
        }

        // Deflating by the epsilon on every side keeps faces that merely touch the box from
        // counting as collisions.
        final AABB upwardPath = bounds
                .expandTowards(0.0, candidate.y, 0.0)
                .deflate(PARKOUR_STEP_CLEARANCE_EPSILON);
        final AABB raisedBounds = bounds.move(0.0, candidate.y, 0.0);

        // Sweep the raised box along the dominant horizontal axis first, then along the remaining one.
        final boolean zFirst = Math.abs(requestedMotion.x) < Math.abs(requestedMotion.z);
        final double firstX = zFirst ? 0.0 : candidate.x;
        final double firstZ = zFirst ? candidate.z : 0.0;
        final AABB firstHorizontalPath = raisedBounds
                .expandTowards(firstX, 0.0, firstZ)
                .deflate(PARKOUR_STEP_CLEARANCE_EPSILON);
        final AABB secondHorizontalPath = raisedBounds
                .move(firstX, 0.0, firstZ)
                .expandTowards(candidate.x - firstX, 0.0, candidate.z - firstZ)
                .deflate(PARKOUR_STEP_CLEARANCE_EPSILON);

        if (DynamicCollisions.hasBlockCollision(entity.level(), entity, upwardPath, null)
                || DynamicCollisions.hasBlockCollision(entity.level(), entity, firstHorizontalPath, null)
                || DynamicCollisions.hasBlockCollision(entity.level(), entity, secondHorizontalPath, null)) {
            // Any blocked segment rejects the entire motion, horizontal included, rather than
            // keeping a partial move.
            return Vec3.ZERO;
        }
        return candidate;
    }
}
