// Stand-in for Minecraft 1.21.1's net.minecraft.util.StringRepresentable (not the real class): a value with a serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
