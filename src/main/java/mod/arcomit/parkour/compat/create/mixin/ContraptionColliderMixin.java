/*
 * Adjusts Create's contraption collision for players handled by CreateMovementCompat by wrapping
 * two operations inside ContraptionCollider.collideEntities. The first wrap changes the ground
 * flag put into the client motion packet. The second wrap sends the oriented-box collision query
 * to CreateMovementCompat.collide instead of Create's solver. Both wraps leave Create's behaviour
 * unchanged whenever CreateMovementCompat.isEnabled rejects the entity.
 */
package mod.arcomit.parkour.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.sync.ClientMotionPacket;
import com.simibubi.create.foundation.collision.CollisionList;
import com.simibubi.create.foundation.collision.ContinuousOBBCollider;
import com.simibubi.create.foundation.collision.OrientedBB;

import mod.arcomit.parkour.compat.create.CreateMovementCompat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.ContraptionCollider", remap = false)
public abstract class ContraptionColliderMixin {
    /**
     * Wraps the construction of each ClientMotionPacket in collideEntities, so only the
     * constructor arguments change and the packet is still built by Create's code.
     */
    @WrapOperation(method = "collideEntities", at = @At(value = "NEW",
        target = "(Lnet/minecraft/world/phys/Vec3;ZF)Lcom/simibubi/create/content/contraptions/sync/ClientMotionPacket;"),
        remap = false)
    private static ClientMotionPacket parkour$syncCollisionState(Vec3 motion, boolean onGround, float limbSwing,
        Operation<ClientMotionPacket> original, @Local(ordinal = 0) Entity entity) {
        // For enabled entities the onGround value Create computed is replaced by the entity's own
        // ground state, so the packet reports what the player's movement decided. The motion and
        // limbSwing arguments pass through untouched.
        if (CreateMovementCompat.isEnabled(entity)) {
            onGround = entity.onGround();
        }
        return original.call(motion, onGround, limbSwing);
    }

    /**
     * Wraps every collideMany call in collideEntities, capturing the contraption from the method
     * arguments and the entity being collided from the locals.
     */
    @WrapOperation(method = "collideEntities", at = @At(value = "INVOKE", target =
        "Lcom/simibubi/create/foundation/collision/ContinuousOBBCollider;collideMany(Lcom/simibubi/create/foundation/collision/CollisionList;" +
            "Lcom/simibubi/create/foundation/collision/CollisionList;Lcom/simibubi/create/foundation/collision/OrientedBB;" +
            "Lnet/minecraft/world/phys/Vec3;FZ)Lcom/simibubi/create/foundation/collision/ContinuousOBBCollider$CollisionResponse;"),
        remap = false)
    private static ContinuousOBBCollider.CollisionResponse parkour$validatePlayerCollision(
        CollisionList shapes, CollisionList scratch, OrientedBB body, Vec3 motion, float maxStep, boolean horizontalPass,
        Operation<ContinuousOBBCollider.CollisionResponse> original,
        @Local(argsOnly = true) AbstractContraptionEntity contraption,
        @Local Entity entity
    ) {
        // Entities that are not enabled get Create's original response with all six arguments
        // unchanged.
        if (!CreateMovementCompat.isEnabled(entity)) {
            return original.call(shapes, scratch, body, motion, maxStep, horizontalPass);
        }
        // The custom path passes the contraption and the player but not maxStep, so step height on
        // this path is left to CreateMovementCompat.collide.
        return CreateMovementCompat.collide(
            (Player) entity, contraption, shapes, scratch, body, motion, horizontalPass);
    }
}
