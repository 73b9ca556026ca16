// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.state.BlockBehaviour (not the real class): block behaviour defaults,
// Properties, and BlockStateBase whose methods delegate to the block like vanilla.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Reads only collision, sound, air and replaceable settings from Properties, far fewer than
 * Minecraft's BlockBehaviour reads.
 */
public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final SoundType soundType;
    protected final BlockBehaviour.Properties properties;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.soundType = properties.soundType;
        this.properties = properties;
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of()));
    }

    protected abstract MapCodec<? extends Block> codec();
    public abstract Item asItem();

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) { return false; }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return state.canBeReplaced() && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItem()));
    }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    // every stand-in block has vanilla's default friction
    public float getFriction() { return 0.6F; }

    /**
     * Holds only four settings, where Minecraft's Properties holds many more, such as map colour,
     * light level and jump factor.
     */
    public static class Properties {
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        boolean isAir;
        boolean replaceable;

        private Properties() {}

        public static Properties of() { return new Properties(); }
        public Properties noCollission() { hasCollision = false; return this; }
        // occlusion and hardness only matter to rendering and breaking, which the stand-in world does not have
        public Properties noOcclusion() { return this; }
        public Properties strength(float destroy, float resistance) { return this; }
        public Properties sound(SoundType s) { soundType = s; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        protected abstract BlockState asState();

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return BlockTags.isIn(tag, owner); }
        public boolean isAir() { return owner.properties.isAir; }
        public boolean canBeReplaced() { return owner.properties.replaceable; }
        public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(asState(), context); }
        public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) { return owner.getSoundType(asState(), level, pos, entity); }
        public boolean isLadder(LevelReader level, BlockPos pos, LivingEntity entity) { return owner.isLadder(asState(), level, pos, entity); }
        public FluidState getFluidState() { return owner.getFluidState(asState()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(asState(), level, pos, context); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getCollisionShape(asState(), level, pos, context); }
        public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return Block.isShapeFullBlock(getCollisionShape(level, pos)); }
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return Block.isFaceFull(getCollisionShape(level, pos), face); }
        // vanilla: blocksMotion() && full collision cube; every full-cube stand-in block blocks motion
        public boolean isSuffocating(BlockGetter level, BlockPos pos) { return isCollisionShapeFullBlock(level, pos); }
        // NeoForge IBlockStateExtension: the stand-in world has no scaffolding block
        public boolean isScaffolding(LivingEntity entity) { return false; }
        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(asState(), level, pos); }
        public BlockState updateShape(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return owner.updateShape(asState(), direction, neighbor, level, pos, neighborPos);
        }
        public BlockState rotate(Rotation rotation) { return owner.rotate(asState(), rotation); }
        public BlockState mirror(Mirror mirror) { return owner.mirror(asState(), mirror); }
    }
}
