// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Gui (not the real class): no drawing; keeps the action-bar text and the chat lines for the host to read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Gui {
    private final List<Component> chat = new ArrayList<>();
    private Component overlayMessage;

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public void addChatMessage(Component message) {
        chat.add(message);
    }

    public List<Component> getChatMessages() {
        return chat;
    }
}
