// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSource (not the real class): a damage type plus the entities behind it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    @Nullable public Entity getEntity() { return causingEntity; }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
