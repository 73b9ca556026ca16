// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants (not the real class): key ids and their names, key state read from the stand-in Window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static boolean isKeyDown(long window, int key) {
        return Window.DOWN_KEYS.contains(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public Key getOrCreate(int keyCode) {
            Key key = map.get(keyCode);
            if (key == null) {
                key = new Key(keyName(this, keyCode), this, keyCode);
                map.put(keyCode, key);
            }
            return key;
        }
    }

    private static String keyName(Type type, int code) {
        if (type == Type.MOUSE) {
            // Mouse button 2 becomes key.mouse.3 here, unlike Minecraft, which names it
            // key.mouse.middle.
            return "key.mouse." + (code == 0 ? "left" : code == 1 ? "right" : String.valueOf(code + 1));
        }
        if (code == -1) return "key.keyboard.unknown";
        if (type == Type.SCANCODE) return "scancode." + code;
        String name = switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "space";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
            // Keyboard keys other than the three above and printable ASCII get numeric names, such
            // as Enter becoming key.keyboard.257, unlike Minecraft's key.keyboard.enter.
            default -> code >= 32 && code < 127 ? String.valueOf((char) Character.toLowerCase(code)) : String.valueOf(code);
        };
        return type.defaultPrefix + "." + name;
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        // The key's display text: a translation when a lang file holds one, else its words ("left.shift" -> "Left Shift").
        public Component getDisplayName() {
            String[] words = name.substring(name.indexOf('.', name.indexOf('.') + 1) + 1).split("\\.");
            StringBuilder text = new StringBuilder();
            for (String word : words) {
                if (!text.isEmpty()) text.append(' ');
                text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return Component.translatableWithFallback(name, text.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
