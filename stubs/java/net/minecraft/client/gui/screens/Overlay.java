// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Overlay (not the real class): a loading overlay over the game.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
