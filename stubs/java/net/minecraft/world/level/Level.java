// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.Level (not the real class): a block map keyed by BlockPos.asLong
// with neighbour shape updates, recorded scheduled ticks, an entity list, game time; ServerLevel/ClientLevel extend it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    // Ticks asked for by scheduleTick are only recorded (nothing runs them).
    public record ScheduledTick(BlockPos pos, Fluid fluid, long triggerTick) {}

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public DamageSources damageSources() { return damageSources; }

    @Override
    public long getGameTime() { return gameTime; }

    /**
     * Game time never advances on its own here; only setGameTime changes it.
     */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Unset positions read as plain air at any height; vanilla gives void air outside the
        // build height.
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean isLoaded(BlockPos pos) { return true; }

    // Plain light: sky 15 unless a block is above the position, block light 0.
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return 0;
        for (long key : blocks.keySet()) {
            BlockPos other = BlockPos.of(key);
            if (other.getX() == pos.getX() && other.getZ() == pos.getZ() && other.getY() > pos.getY()) return 0;
        }
        return 15;
    }

    // Flag 16 (UPDATE_KNOWN_SHAPE) skips the neighbours' updateShape, as in vanilla.
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Only the map entry and neighbour shapes change; vanilla also runs onRemove and onPlace,
        // flag 1 neighbour updates, lighting and client sync.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.immutable().asLong(), state);
        if ((flags & 16) == 0 && recursionLeft > 0) {
            this.updateNeighbourShapes(pos, state, flags & -34, recursionLeft - 1);
        }
        return true;
    }

    protected void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Visits neighbours in Direction.values() order, unlike vanilla's west, east, north,
        // south, down, up, and sets an air result instead of destroying the neighbour with drops.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighbor = getBlockState(neighborPos);
            if (neighbor.isAir()) continue;
            BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
            if (updated != neighbor) this.setBlock(neighborPos, updated, flags & -33, recursionLeft);
        }
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always writes air, where vanilla writes the position's fluid as a block, so a
        // waterlogged block leaves water behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), fluid, gameTime + delay));
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void onEntityRemoved(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    @Nullable
    public Entity getEntity(int id) { return entities.get(id); }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) result.add(entity);
        }
        return result;
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSeededSound(player, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    // Nothing hears sounds in the stand-in world.
    public void playSeededSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                                float volume, float pitch, long seed) {}
}
