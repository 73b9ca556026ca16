// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Gui (not the real class): no drawing; keeps the action-bar text for the host to read back.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    private Component overlayMessage;

    /**
     * animateColor is ignored; vanilla uses it to cycle the text colour.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }
}
