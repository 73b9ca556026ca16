// Stand-in for Minecraft 1.21.1's net.minecraft.tags.FluidTags (not the real class): the fluid tag key WATER.
package net.minecraft.tags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /**
     * Only WATER is defined here; Minecraft's FluidTags also has LAVA.
     */
    public static final TagKey<Fluid> WATER = create("water", "minecraft:water", "minecraft:flowing_water");

    private FluidTags() {}

    private static TagKey<Fluid> create(String name, String... members) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        TagLoader.builtIn("fluid", id, members);
        return TagKey.create(Registries.FLUID, id);
    }

    public static boolean isIn(TagKey<Fluid> tag, Fluid fluid) {
        return TagLoader.contains("fluid", tag.location(), BuiltInRegistries.FLUID.getKey(fluid));
    }
}
