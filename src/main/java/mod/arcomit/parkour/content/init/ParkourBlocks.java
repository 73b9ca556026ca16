/*
 * Registers the horizontal bar block and its block item in two deferred registers under the mod
 * id, and both registers must be added to the mod event bus. The block uses metal sounds, a
 * destroy time of 5.0 and an explosion resistance of 6.0.
 */
package mod.arcomit.parkour.content.init;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.block.HorizontalBarBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ParkourBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ParkourMod.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ParkourMod.MODID);

    // 金属单杠：不遮挡相邻面
    public static final DeferredBlock<HorizontalBarBlock> HORIZONTAL_BAR = BLOCKS.register("horizontal_bar",
            () -> new HorizontalBarBlock(BlockBehaviour.Properties.of()
                    .strength(5.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()));
    /**
     * The item takes the same registry name and is built from the deferred block, so using it
     * places the bar.
     */
    public static final DeferredItem<BlockItem> HORIZONTAL_BAR_ITEM = ITEMS.registerSimpleBlockItem("horizontal_bar", HORIZONTAL_BAR);

    private ParkourBlocks() {}
}
