// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SimpleWaterloggedBlock (not the real class): marker for blocks holding water.
package net.minecraft.world.level.block;

/**
 * Empty here, while vanilla supplies default fluid placing and pickup methods.
 */
public interface SimpleWaterloggedBlock {
}
