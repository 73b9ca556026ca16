// Stand-in for Minecraft 1.21.1's net.minecraft.core.Registry (not the real class): a keyed map of values.
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    @Nullable T get(@Nullable ResourceLocation name);
    @Nullable ResourceLocation getKey(T value);
    Optional<Holder.Reference<T>> getHolder(ResourceLocation name);
    Holder.Reference<T> registerValue(ResourceLocation name, T value);

    static <T> T register(Registry<? super T> registry, ResourceLocation name, T value) {
        registry.registerValue(name, value);
        return value;
    }
}
