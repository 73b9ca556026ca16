// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PlayerModel (not the real class): no model parts; setupAnim (declared with the Entity erasure the mixins name) keeps the limb swing amount it received.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public float limbSwingAmount;

    /**
     * Poses nothing; vanilla rotates the model parts from these values.
     */
    public void setupAnim(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.limbSwingAmount = limbSwingAmount;
    }
}
