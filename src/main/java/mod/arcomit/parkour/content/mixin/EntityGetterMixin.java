/*
 * Hooks the return of EntityGetter.getEntityCollisions. When the querying entity is a player, the
 * original shape list and query box go to EntitySupport.addCollisions, and its result replaces the
 * return value.
 */
package mod.arcomit.parkour.content.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;

import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupport;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * 为玩家在实体碰撞结果中追加可支撑实体的碰撞形状.
 */
@Mixin(EntityGetter.class)
public interface EntityGetterMixin {
    @ModifyReturnValue(
        method = "getEntityCollisions",
        at = @At("RETURN")
    )
    private List<VoxelShape> parkour$entitySupport(
        List<VoxelShape> original,
        Entity entity,
        AABB query
    ) {
        // A null entity fails instanceof, so queries without an entity, or from non-players, keep
        // the original list.
        return entity instanceof Player player
            ? EntitySupport.addCollisions(original, player, query)
            : original;
    }
}
