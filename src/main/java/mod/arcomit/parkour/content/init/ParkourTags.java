/*
 * Declares block tag keys in the mod's namespace; which blocks belong to each tag comes from data
 * packs.
 */
package mod.arcomit.parkour.content.init;

import mod.arcomit.parkour.ParkourMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ParkourTags {
    private ParkourTags() {}

    public static final class Blocks {
        /**
         * Passed as the ignored-block tag to the wall checks of HeadFeetSensor and WallJumpSensor.
         */
        public static final TagKey<Block> COMMON_IGNORED_BLOCKS = TagKey.create(Registries.BLOCK, ParkourMod.prefix("common_ignored_blocks"));
        /**
         * Passed by ArmhangEyeSensor.isLedge to both of its collision checks.
         */
        public static final TagKey<Block> ARMHANG_IGNORED_BLOCKS = TagKey.create(Registries.BLOCK, ParkourMod.prefix("armhang_ignored_blocks"));

        private Blocks() {}
    }
}
