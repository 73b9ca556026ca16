// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.CommonHooks (not the real class): the game hooks the stand-ins call (ladders, falling, jumping).
package net.neoforged.neoforge.common;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public class CommonHooks {
    public static Optional<BlockPos> isLivingOnLadder(BlockState state, Level level, BlockPos pos, LivingEntity entity) {
        if (entity.isSpectator()) return Optional.empty();
        return state.is(BlockTags.CLIMBABLE) ? Optional.of(pos) : Optional.empty();
    }

    // null when canceled, else {distance, damageMultiplier} as the listeners left them.
    public static float[] onLivingFall(LivingEntity entity, float distance, float damageMultiplier) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(entity, distance, damageMultiplier));
        return event.isCanceled() ? null : new float[] {event.getDistance(), event.getDamageMultiplier()};
    }

    public static void onLivingJump(LivingEntity entity) {
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }
}
