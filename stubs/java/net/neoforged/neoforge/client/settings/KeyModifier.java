// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.settings.KeyModifier (not the real class): the modifier key a key mapping needs (none here), with its key codes.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

public enum KeyModifier {
    /**
     * Only NONE; NeoForge also has CONTROL, SHIFT and ALT.
     */
    NONE;

    public InputConstants.Key[] codes() {
        return new InputConstants.Key[0];
    }
}
