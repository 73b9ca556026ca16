/*
 * Holds per-player wall movement data: one nullable direction each for arm hang, run collision,
 * run movement, slide and climb, plus an arm hang cooldown. The directions change only through the
 * setters and resetClimb. The cooldown drops by one per package-private tick call until it reaches
 * zero.
 */
package mod.arcomit.parkour.content.context;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

public class WallMovementData {
    private Direction armhang;
    private Direction runCollision;
    private Direction runMove;
    private Direction slide;
    private Direction climb;
    /**
     * Stored as given by setArmhangCooldown, so a zero or negative value is left untouched by
     * tick.
     */
    private int armhangCooldown;

    void tick() {
        if (armhangCooldown > 0) --armhangCooldown;
    }

    public @Nullable Direction getArmhang() {
        return armhang;
    }

    public void setArmhang(@Nullable Direction armhang) {
        this.armhang = armhang;
    }

    public @Nullable Direction getRunCollision() {
        return runCollision;
    }

    public void setRunCollision(@Nullable Direction runCollision) {
        this.runCollision = runCollision;
    }

    public @Nullable Direction getRunMove() {
        return runMove;
    }

    public void setRunMove(@Nullable Direction runMove) {
        this.runMove = runMove;
    }

    public @Nullable Direction getSlide() {
        return slide;
    }

    public void setSlide(@Nullable Direction slide) {
        this.slide = slide;
    }

    public @Nullable Direction getClimb() {
        return climb;
    }

    public void setClimb(@Nullable Direction climb) {
        this.climb = climb;
    }

    public void resetClimb() {
        this.climb = null;
    }

    public void setArmhangCooldown(int armhangCooldown) {
        this.armhangCooldown = armhangCooldown;
    }
}
