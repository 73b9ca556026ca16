// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EntityType (not the real class): a factory plus default dimensions for a few vanilla types.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null,
            EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F));
    public static final EntityType<Pig> PIG = new EntityType<>("pig", Pig::new, EntityDimensions.scalable(0.9F, 0.9F));
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand", ArmorStand::new,
            EntityDimensions.scalable(0.5F, 1.975F).withEyeHeight(1.7775F));

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String name;
    @Nullable private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    public EntityType(String name, @Nullable EntityFactory<T> factory, EntityDimensions dimensions) {
        this.name = name;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    @Nullable
    public T create(Level level) {
        // No feature-flag check here; Minecraft returns null for a type not enabled in the level.
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() { return dimensions; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
