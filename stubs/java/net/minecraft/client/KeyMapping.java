// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping (not the real class, NeoForge's key modifier included): a named binding to a key with its held state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = type.getOrCreate(keyCode);
        // The category is dropped and the name only keys ALL, so a second mapping with the same
        // name replaces the first there.
        ALL.put(name, this);
    }

    // Like the GLFW callback: every mapping bound to the key counts a click.
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key)) mapping.setDown(held);
        }
    }

    public static void releaseAll() {
        ALL.values().forEach(KeyMapping::release);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean value) {
        isDown = value;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
            ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
            : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public KeyModifier getKeyModifier() {
        // This stub keeps no modifier and always answers NONE, while NeoForge returns the modifier
        // the mapping was given or set to.
        return KeyModifier.NONE;
    }
}
