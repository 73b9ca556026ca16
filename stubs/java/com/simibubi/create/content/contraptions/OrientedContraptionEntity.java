// Stand-in for Create's com.simibubi.create.content.contraptions.OrientedContraptionEntity (not the real class).
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OrientedContraptionEntity extends AbstractContraptionEntity {
    public static final EntityType<OrientedContraptionEntity> TYPE = new EntityType<>("contraption",
            OrientedContraptionEntity::new, EntityDimensions.scalable(1.0F, 1.0F));

    public OrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Takes a yaw where Create's version takes an initial Direction.
     */
    public static OrientedContraptionEntity create(Level level, Contraption contraption, float yaw) {
        OrientedContraptionEntity entity = new OrientedContraptionEntity(TYPE, level);
        entity.setContraption(contraption);
        entity.yaw = entity.prevYaw = yaw;
        return entity;
    }
}
