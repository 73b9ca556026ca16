// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.DefaultAttributes (not the real class): the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.PLAYER, Player.createAttributes().build(),
            EntityType.PIG, Pig.createAttributes().build(),
            EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // An unknown type falls back to the generic living attributes here, where vanilla returns
        // null.
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().build();
    }
}
