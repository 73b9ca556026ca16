// Stand-in for Minecraft 1.21.1's net.minecraft.core.Position (not the real class): a point with x(), y(), z().
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
