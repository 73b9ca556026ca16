// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (not the real class): translatable text; translations come from assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, null);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(key, fallback);
    }
}
