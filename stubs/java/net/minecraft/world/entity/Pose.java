// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Pose (not the real class): the body poses of an entity.
package net.minecraft.world.entity;

/**
 * Minecraft has more poses, such as SLEEPING and FALL_FLYING.
 */
public enum Pose {
    STANDING, SWIMMING, CROUCHING
}
