// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.decoration.ArmorStand (not the real class): a still living entity; a marker is tiny, unpickable and has no physics.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    private static final EntityDimensions MARKER_DIMENSIONS = EntityDimensions.fixed(0.0F, 0.0F);
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public boolean isMarker() { return marker; }

    public void setMarker(boolean marker) {
        this.marker = marker;
        this.refreshDimensions();
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return marker ? MARKER_DIMENSIONS : super.getDefaultDimensions(pose);
    }

    /**
     * Only the marker flag counts here; vanilla also disables physics for an armor stand with no
     * gravity.
     */
    public boolean hasPhysics() { return !this.isMarker(); }

    @Override
    public void travel(Vec3 travelVector) {
        if (this.hasPhysics()) super.travel(travelVector);
    }
}
