// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.settings.KeyModifier (not the real class): the modifier key a key mapping needs, with its key codes.
package net.neoforged.neoforge.client.settings;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL),
    SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT),
    ALT(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE;

    private final int[] keyCodes;

    KeyModifier(int... keyCodes) {
        this.keyCodes = keyCodes;
    }

    public InputConstants.Key[] codes() {
        InputConstants.Key[] keys = new InputConstants.Key[keyCodes.length];
        for (int i = 0; i < keyCodes.length; i++) keys[i] = InputConstants.Type.KEYSYM.getOrCreate(keyCodes[i]);
        return keys;
    }
}
