// Stand-in for Minecraft 1.21.1's net.minecraft.world.item.Items (not the real class): only the air item.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("air"),
            new BlockItem(Blocks.AIR, new Item.Properties()));
}
