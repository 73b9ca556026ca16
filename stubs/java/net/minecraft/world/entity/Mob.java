// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Mob (not the real class): a living entity without goals (it only falls and is carried by its motion).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
