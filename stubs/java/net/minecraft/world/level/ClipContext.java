// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.ClipContext (not the real class): a ray with the block and fluid shapes it should hit.
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this(from, to, block, fluid, CollisionContext.of(entity));
    }

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getTo() { return to; }
    public Vec3 getFrom() { return from; }
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block.get(state, level, pos, collisionContext); }
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid.canPick.test(state) ? state.getShape(level, pos) : Shapes.empty();
    }

    public interface ShapeGetter {
        VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context);
    }

    /**
     * Only COLLIDER exists; vanilla also has OUTLINE, VISUAL and FALLDAMAGE_RESETTING.
     */
    public enum Block implements ShapeGetter {
        COLLIDER((s, l, p, c) -> s.getCollisionShape(l, p, c));

        private final ShapeGetter shapeGetter;

        Block(ShapeGetter shapeGetter) { this.shapeGetter = shapeGetter; }

        @Override public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shapeGetter.get(state, level, pos, context);
        }
    }

    /**
     * Only NONE exists; vanilla also has SOURCE_ONLY, ANY and WATER.
     */
    public enum Fluid {
        NONE(f -> false);

        private final Predicate<FluidState> canPick;

        Fluid(Predicate<FluidState> canPick) { this.canPick = canPick; }
    }
}
