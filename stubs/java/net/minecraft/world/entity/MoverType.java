// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.MoverType (not the real class): what caused an Entity.move.
package net.minecraft.world.entity;

/**
 * Minecraft also has PISTON, SHULKER_BOX and SHULKER.
 */
public enum MoverType {
    SELF, PLAYER
}
