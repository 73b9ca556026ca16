// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.material.WaterFluid (not the real class): water, source and flowing.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class WaterFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }
    @Override public Fluid getSource() { return Fluids.WATER; }
    @Override public int getTickDelay(LevelReader level) { return 5; }

    public static class Source extends WaterFluid {}

    public static class Flowing extends WaterFluid {
        public Flowing() { registerDefaultState(stateDefinition.any().setValue(LEVEL, 7)); }

        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
    }
}
