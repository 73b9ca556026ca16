/*
 * Holds a swim boost cooldown that tick lowers by one per call, stopping at zero.
 */
package mod.arcomit.parkour.content.context;

public class SwimMovementData {
    private int boostCooldown;

    void tick() {
        if (boostCooldown > 0) --boostCooldown;
    }

    public int getBoostCooldown() {
        return boostCooldown;
    }
}
