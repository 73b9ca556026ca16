// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent (not the real class): translatable content (no arguments) resolved by getString().
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

public class MutableComponent implements Component {
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private final String key;
    private final String fallback;

    MutableComponent(String key, String fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    @Override
    public String getString() {
        return translate(key, fallback);
    }

    /**
     * Returns the translated text, whereas vanilla's toString describes the translation key and
     * arguments instead.
     */
    @Override
    public String toString() {
        return getString();
    }

    // Every dot-separated part of a key is tried once as a namespace, like the resource manager joining all lang files.
    private static synchronized String translate(String key, String fallback) {
        if (!LANG.containsKey(key)) {
            for (String part : key.split("\\.")) {
                if (LOADED.add(part)) load(part);
            }
        }
        return LANG.getOrDefault(key, fallback != null ? fallback : key);
    }

    private static void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = MutableComponent.class.getClassLoader();
        try (var in = loader.getResourceAsStream(path)) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                .forEach(entry -> LANG.putIfAbsent(entry.getKey(), entry.getValue().getAsString()));
        } catch (Exception e) {
            // A malformed lang file makes the lookup throw here, while vanilla logs it and skips
            // that file.
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
