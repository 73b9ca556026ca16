// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Mirror (not the real class): structure mirroring.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * Lacks Minecraft's NONE constant, so only the two flipping mirrors exist.
 */
public enum Mirror implements StringRepresentable {
    LEFT_RIGHT("left_right"),
    FRONT_BACK("front_back");

    private final String id;

    Mirror(String id) { this.id = id; }

    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }
    @Override public String getSerializedName() { return id; }
}
