// Stand-in for Create's com.simibubi.create.content.contraptions.AbstractContraptionEntity (not the real class): an
// entity carrying a Contraption at its anchor, turned by a yaw about the centre of local block (0,0,0).
package com.simibubi.create.content.contraptions;

import java.util.IdentityHashMap;
import java.util.Map;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.apache.commons.lang3.mutable.MutableInt;

public abstract class AbstractContraptionEntity extends Entity {
    public final Map<Entity, MutableInt> collidingEntities = new IdentityHashMap<>();
    protected Contraption contraption;
    protected boolean prevPosInvalid = true;
    public float yaw;
    public float prevYaw;
    public float yawSpeed;

    protected AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setContraption(Contraption contraption) {
        this.contraption = contraption;
        contraption.entity = this;
    }

    public Contraption getContraption() {
        return contraption;
    }

    public boolean collisionEnabled() {
        return true;
    }

    public boolean isPrevPosInvalid() {
        return prevPosInvalid;
    }

    public float getViewYRot(float partialTicks) {
        return partialTicks == 1.0F ? yaw : Mth.lerp(partialTicks, prevYaw, yaw);
    }

    public ContraptionRotationState getRotationState() {
        return new ContraptionRotationState(this, 1);
    }

    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        return toGlobalVector(localVec, partialTicks, false);
    }

    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks, boolean prevAnchor) {
        Vec3 anchor = prevAnchor ? new Vec3(xo, yo, zo) : position();
        Vec3 rotationOffset = VecHelper.getCenterOf(BlockPos.ZERO);
        return VecHelper.rotate(localVec.subtract(rotationOffset), getViewYRot(partialTicks), Direction.Axis.Y)
                .add(rotationOffset).add(anchor);
    }

    public Vec3 toLocalVector(Vec3 globalVec, float partialTicks) {
        Vec3 rotationOffset = VecHelper.getCenterOf(BlockPos.ZERO);
        return VecHelper.rotate(globalVec.subtract(position()).subtract(rotationOffset), -getViewYRot(partialTicks),
                Direction.Axis.Y).add(rotationOffset);
    }

    @Override
    public void tick() {
        super.tick();
        xo = getX();
        yo = getY();
        zo = getZ();
        prevYaw = yaw;
        prevPosInvalid = false;
        yaw += yawSpeed;
        setPos(position().add(getDeltaMovement()));
        collidingEntities.entrySet().removeIf(entry -> entry.getValue().incrementAndGet() > 100 || entry.getKey().isRemoved());
    }
}
