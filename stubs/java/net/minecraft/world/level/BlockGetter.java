// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.BlockGetter (not the real class): read access to block and fluid states, with the vanilla voxel ray walk.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);

    default BlockHitResult clip(ClipContext context) {
        return traverseBlocks(context.getFrom(), context.getTo(), context, (ctx, pos) -> {
            BlockState state = getBlockState(pos);
            FluidState fluid = getFluidState(pos);
            Vec3 from = ctx.getFrom(), to = ctx.getTo();
            // Clips the block shape directly; vanilla routes this through
            // clipWithInteractionOverride, which can report the face of the block's interaction
            // shape instead.
            BlockHitResult blockHit = ctx.getBlockShape(state, this, pos).clip(from, to, pos);
            BlockHitResult fluidHit = ctx.getFluidShape(fluid, this, pos).clip(from, to, pos);
            double db = blockHit == null ? Double.MAX_VALUE : from.distanceToSqr(blockHit.getLocation());
            double df = fluidHit == null ? Double.MAX_VALUE : from.distanceToSqr(fluidHit.getLocation());
            return db <= df ? blockHit : fluidHit;
        }, ctx -> {
            Vec3 back = ctx.getFrom().subtract(ctx.getTo());
            return BlockHitResult.miss(ctx.getTo(), Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(ctx.getTo()));
        });
    }

    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> tester, Function<C, T> onFail) {
        if (from.equals(to)) return onFail.apply(context);
        double ex = Mth.lerp(-1.0E-7, to.x, from.x), ey = Mth.lerp(-1.0E-7, to.y, from.y), ez = Mth.lerp(-1.0E-7, to.z, from.z);
        double sx = Mth.lerp(-1.0E-7, from.x, to.x), sy = Mth.lerp(-1.0E-7, from.y, to.y), sz = Mth.lerp(-1.0E-7, from.z, to.z);
        int x = Mth.floor(sx), y = Mth.floor(sy), z = Mth.floor(sz);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        T first = tester.apply(context, pos);
        if (first != null) return first;
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        int stepX = Mth.sign(dx), stepY = Mth.sign(dy), stepZ = Mth.sign(dz);
        double tdx = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double tdy = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double tdz = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tx = tdx * (stepX > 0 ? 1.0 - Mth.frac(sx) : Mth.frac(sx));
        double ty = tdy * (stepY > 0 ? 1.0 - Mth.frac(sy) : Mth.frac(sy));
        double tz = tdz * (stepZ > 0 ? 1.0 - Mth.frac(sz) : Mth.frac(sz));
        while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
            if (tx < ty) {
                if (tx < tz) { x += stepX; tx += tdx; } else { z += stepZ; tz += tdz; }
            } else if (ty < tz) { y += stepY; ty += tdy; } else { z += stepZ; tz += tdz; }
            T t = tester.apply(context, pos.set(x, y, z));
            if (t != null) return t;
        }
        return onFail.apply(context);
    }
}
