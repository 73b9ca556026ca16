// Stand-in for Minecraft 1.21.1's net.minecraft.world.InteractionResult (not the real class): outcome of using an item or block.
package net.minecraft.world;

/**
 * This lacks vanilla's SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL, so the ordinals differ.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
