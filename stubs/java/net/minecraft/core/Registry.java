// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (not the real class): a keyed map of values.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    @Nullable T get(@Nullable ResourceLocation name);
    @Nullable ResourceLocation getKey(T value);
    Set<ResourceLocation> keySet();
    Optional<Holder.Reference<T>> getHolder(ResourceLocation name);
    Holder.Reference<T> registerValue(ResourceLocation name, T value);

    @Nullable default T get(ResourceKey<T> key) { return get(key.location()); }
    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }
    static <T> T register(Registry<? super T> registry, ResourceLocation name, T value) {
        registry.registerValue(name, value);
        return value;
    }
    static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        return register(registry, key.location(), value);
    }
}
