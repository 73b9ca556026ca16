// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.Screen (not the real class): an open menu (the host opens none unless a test sets one).
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public boolean isPauseScreen() {
        return true;
    }
}
