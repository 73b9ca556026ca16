// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.Attribute (not the real class): a named attribute with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double getDefaultValue() { return defaultValue; }

    public double sanitizeValue(double value) { return value; }

    @Override
    public String toString() { return descriptionId; }
}
