// Stand-in for Minecraft 1.21.1's net.minecraft.tags.BlockTags (not the real class): block tag keys with the vanilla members of the stand-in blocks.
package net.minecraft.tags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = create("climbable", "minecraft:ladder");
    public static final TagKey<Block> WOODEN_FENCES = create("wooden_fences", "minecraft:oak_fence");
    public static final TagKey<Block> FENCES = create("fences", "#minecraft:wooden_fences", "minecraft:nether_brick_fence");
    public static final TagKey<Block> WALLS = create("walls", "minecraft:cobblestone_wall");
    public static final TagKey<Block> WALL_POST_OVERRIDE = create("wall_post_override");

    private BlockTags() {}

    /**
     * Members are fixed to these ids here; in Minecraft, tag contents come from data packs and
     * hold many more blocks.
     */
    private static TagKey<Block> create(String name, String... members) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        TagLoader.builtIn("block", id, members);
        return TagKey.create(Registries.BLOCK, id);
    }

    public static boolean isIn(TagKey<Block> tag, Block block) {
        return TagLoader.contains("block", tag.location(), BuiltInRegistries.BLOCK.getKey(block));
    }
}
