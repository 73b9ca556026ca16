// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.RangedAttribute (not the real class): an attribute clamped to [min, max].
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        // Bad ranges aren't rejected here, unlike Minecraft, which throws.
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Mth.clamp(value, minValue, maxValue);
    }
}
