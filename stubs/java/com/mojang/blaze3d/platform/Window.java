// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Window (not the real class): no GLFW window; a handle and the set of keys the host holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    static final Set<Integer> DOWN_KEYS = new HashSet<>();
    /**
     * A fixed handle here, unlike Minecraft, which returns the GLFW window pointer.
     */
    public long getWindow() {
        return 1L;
    }

    public void setKeyDown(int key, boolean down) {
        if (down) DOWN_KEYS.add(key);
        else DOWN_KEYS.remove(key);
    }

    public void releaseAllKeys() {
        DOWN_KEYS.clear();
    }
}
