// Stand-in for Minecraft 1.21.1's net.minecraft.client.resources.PlayerSkin (not the real class): only the arm model of a player's skin.
package net.minecraft.client.resources;

public record PlayerSkin(Model model) {
    public enum Model {
        SLIM, WIDE
    }
}
