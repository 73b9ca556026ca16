// Stand-in for Minecraft 1.21.1's net.minecraft.core.registries.BuiltInRegistries (not the real class): the built-in registries as simple maps.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    /**
     * An unknown name gives null here, whereas vanilla's block, item and fluid registries are
     * defaulted and return air or the empty fluid.
     */
    public static final Registry<Block> BLOCK = add(Registries.BLOCK);
    public static final Registry<Item> ITEM = add(Registries.ITEM);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID);
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT);

    private BuiltInRegistries() {}

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.registerValue(key.location(), registry);
        return registry;
    }
}
