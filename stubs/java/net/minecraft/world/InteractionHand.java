// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionHand (not the real class): the main hand.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * Vanilla also has OFF_HAND.
     */
    MAIN_HAND
}
