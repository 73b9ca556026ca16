// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.Blocks (not the real class): the vanilla blocks the stand-in world uses, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers only seven blocks, each with a few properties, unlike Minecraft's Blocks, which
 * registers every vanilla block with its full properties.
 */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().sound(SoundType.EMPTY)));
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().sound(SoundType.LADDER)));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(Properties.of().sound(SoundType.WOOD)));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(Properties.of().sound(SoundType.GLASS)));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(Properties.of()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
