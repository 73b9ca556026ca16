// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Rotation (not the real class): quarter turns around Y.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * Lacks Minecraft's NONE and CLOCKWISE_180 constants, so only quarter turns exist.
 */
public enum Rotation implements StringRepresentable {
    CLOCKWISE_90("clockwise_90"),
    COUNTERCLOCKWISE_90("counterclockwise_90");

    private final String id;

    Rotation(String id) { this.id = id; }

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return switch (this) {
            case CLOCKWISE_90 -> d.getClockWise();
            case COUNTERCLOCKWISE_90 -> d.getCounterClockWise();
        };
    }
    @Override public String getSerializedName() { return id; }
}
