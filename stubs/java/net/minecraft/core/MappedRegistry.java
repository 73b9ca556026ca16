// Stand-in for Minecraft 1.21.1's net.minecraft.core.MappedRegistry (not the real class): insertion-ordered map registry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public synchronized T get(ResourceLocation name) {
        Holder.Reference<T> h = name == null ? null : byLocation.get(name);
        return h == null ? null : h.value();
    }
    @Override public synchronized ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }
    @Override public synchronized Optional<Holder.Reference<T>> getHolder(ResourceLocation name) { return Optional.ofNullable(byLocation.get(name)); }
    /**
     * Only the name is checked, so a repeated value just repoints getKey. Vanilla also throws on a
     * duplicate value and refuses registration once frozen.
     */
    @Override public synchronized Holder.Reference<T> registerValue(ResourceLocation name, T value) {
        if (byLocation.containsKey(name)) throw new IllegalStateException("Duplicate registration: " + name + " in " + key.location());
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.create(key, name), value);
        byLocation.put(name, h);
        byValue.put(value, h);
        return h;
    }
    @Override public synchronized Iterator<T> iterator() { return byLocation.values().stream().map(Holder.Reference::value).toList().iterator(); }
}
