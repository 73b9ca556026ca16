/*
 * Per-player ground movement data: owns one entity support motion and one sprint climb controller,
 * plus a slide cooldown that tick lowers by one per call and stops at zero; tick is called from
 * ParkourContext.tickTimers.
 */
package mod.arcomit.parkour.content.context;

import mod.arcomit.parkour.content.mechanic.climb.SprintClimbController;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupportMotion;

public class GroundMovementData {
    private final EntitySupportMotion entitySupport = new EntitySupportMotion();
    private final SprintClimbController sprintClimb = new SprintClimbController();
    private int slideCooldown;

    void tick() {
        if (slideCooldown > 0) --slideCooldown;
    }

    public EntitySupportMotion getEntitySupport() {
        return entitySupport;
    }

    public SprintClimbController getSprintClimb() {
        return sprintClimb;
    }

    public int getSlideCooldown() {
        return slideCooldown;
    }
}
