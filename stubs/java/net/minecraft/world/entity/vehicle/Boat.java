// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.vehicle.Boat (not the real class): only the type, for instanceof checks.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }
}
