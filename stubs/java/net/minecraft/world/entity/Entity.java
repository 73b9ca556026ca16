// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity (not the real class): position, rotation, motion,
// bounding box, vanilla-shaped move/collide (with step-up) behind Sable's entity hook, fall distance, fluids, riding and removal.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import dev.ryanhcode.sable.api.math.LevelReusedVectors;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.joml.Vector3d;

/**
 * Flags and pose sit in plain fields here, where vanilla keeps them in synched entity data with
 * change callbacks; being on fire is always false, and baseTick skips vanilla's fire, lava,
 * portal, freezing and below-world checks.
 */
public abstract class Entity extends AttachmentHolder implements EntityMovementExtension {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random = RandomSource.create();

    public double xo, yo, zo;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision, verticalCollisionBelow, minorHorizontalCollision;
    public boolean hasImpulse;
    public float fallDistance;
    public int tickCount;
    public boolean noPhysics;
    protected boolean wasTouchingWater;
    protected boolean wasEyeInWater;
    private boolean shiftKeyDown, sprinting, swimming;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    @Nullable private Entity vehicle;
    private ImmutableList<Entity> passengers = ImmutableList.of();
    @Nullable private RemovalReason removalReason;
    @Nullable private SubLevel sable$trackingSubLevel;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.setPos(0.0, 0.0, 0.0);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void tick() {
        this.baseTick();
    }

    public void baseTick() {
        if (this.isPassenger() && this.getVehicle().isRemoved()) this.stopRiding();
        this.setOldPosAndRot(); // vanilla leaves this to the level; here directly ticked entities get it too
        this.updateInWaterStateAndDoFluidPushing();
        this.updateFluidOnEyes();
        this.updateSwimming();
    }

    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    public void rideTick() {
        this.setDeltaMovement(Vec3.ZERO);
        this.tick();
        if (this.isPassenger()) this.getVehicle().positionRider(this);
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return blockPosition; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setPos(double x, double y, double z) {
        this.setPosRaw(x, y, z);
        this.setBoundingBox(this.makeBoundingBox());
    }

    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            this.position = new Vec3(x, y, z);
            this.blockPosition = BlockPos.containing(x, y, z);
        }
    }

    protected void reapplyPosition() { setPos(position.x, position.y, position.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.setPosRaw(x, y, z);
        this.setYRot(yRot);
        this.setXRot(xRot);
        this.setOldPosAndRot();
        this.reapplyPosition();
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        this.absMoveTo(x, y, z);
        this.setYRot(yRot % 360.0F);
        this.setXRot(Mth.clamp(xRot, -90.0F, 90.0F) % 360.0F);
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    public void absMoveTo(double x, double y, double z) {
        double cx = Mth.clamp(x, -3.0E7, 3.0E7);
        double cz = Mth.clamp(z, -3.0E7, 3.0E7);
        this.xo = cx;
        this.yo = y;
        this.zo = cz;
        this.setPos(cx, y, cz);
    }

    public BlockPos getOnPosLegacy() { return getOnPos(0.2F); }
    public BlockPos getBlockPosBelowThatAffectsMyMovement() { return getOnPos(0.500001F); }

    /**
     * Vanilla first returns the supporting block recorded on landing, if any; this stub always
     * takes the block containing the feet lowered by yOffset, so y 64.1 with 0.2 gives the block
     * at y 63.
     */
    protected BlockPos getOnPos(float yOffset) {
        return BlockPos.containing(position.x, position.y - yOffset, position.z);
    }

    public BlockState getInBlockState() { return level.getBlockState(blockPosition()); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public void turn(double yRot, double xRot) {
        float dx = (float) xRot * 0.15F;
        float dy = (float) yRot * 0.15F;
        this.setXRot(this.getXRot() + dx);
        this.setYRot(this.getYRot() + dy);
        this.setXRot(Mth.clamp(this.getXRot(), -90.0F, 90.0F));
        this.xRotO += dx;
        this.yRotO += dy;
        this.xRotO = Mth.clamp(this.xRotO, -90.0F, 90.0F);
    }

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot()); }

    public Vec3 getLookAngle() {
        float pitch = getXRot() * Mth.DEG_TO_RAD;
        float yaw = -getYRot() * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public float getEyeHeight() { return eyeHeight; }
    public final double getEyeY() { return position.y + eyeHeight; }
    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public final Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0); }

    public Vec3 getLightProbePosition(float partialTick) { return getEyePosition(partialTick); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 add) { setDeltaMovement(getDeltaMovement().add(add)); }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public final double getGravity() { return getDefaultGravity(); } // no entity here has NoGravity set
    protected double getDefaultGravity() { return 0.0; }

    public void moveRelative(float amount, Vec3 relative) {
        Vec3 input = getInputVector(relative, amount, this.getYRot());
        this.setDeltaMovement(this.getDeltaMovement().add(input));
    }

    private static Vec3 getInputVector(Vec3 relative, float motionScaler, float facing) {
        double lengthSqr = relative.lengthSqr();
        if (lengthSqr < 1.0E-7) return Vec3.ZERO;
        Vec3 scaled = (lengthSqr > 1.0 ? relative.normalize() : relative).scale(motionScaler);
        float sin = Mth.sin(facing * Mth.DEG_TO_RAD);
        float cos = Mth.cos(facing * Mth.DEG_TO_RAD);
        return new Vec3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }

    /**
     * Vanilla also scales the move by the stuck-speed multiplier, backs a sneaking entity off
     * edges, checks the blocks it is inside, plays step sounds and applies the block speed factor;
     * none of that happens here, and a vertical collision always zeroes y, so no block bounces.
     */
    public void move(MoverType type, Vec3 pos) {
        if (this.noPhysics) {
            this.setPos(this.getX() + pos.x, this.getY() + pos.y, this.getZ() + pos.z);
            return;
        }
        // Sable's entity hook: its solver takes the move first, vanilla's collide the motion it leaves.
        Vector3d inherited = this instanceof LivingEntityMovementExtension living ? living.sable$getInheritedVelocity() : new Vector3d();
        SubLevelEntityCollision.CollisionInfo info = new SubLevelEntityCollision.CollisionInfo();
        info.motion = pos;
        if (ModList.get().isLoaded("sable")) {
            info = SubLevelEntityCollision.collide(this, pos, new Vec3(inherited.x, inherited.y, inherited.z), new LevelReusedVectors());
        }
        Vec3 solved = info.motion;
        Vec3 collided = this.collide(solved);
        double lengthSqr = collided.lengthSqr();
        if (lengthSqr > 1.0E-7) {
            this.setPos(this.getX() + collided.x, this.getY() + collided.y, this.getZ() + collided.z);
        }
        // A tracked sub-level whose pose moved carries the entity, which keeps that motion as its inherited velocity
        // until it lands uncarried.
        if (info.inheritedMotion != null) {
            this.setPos(this.position().add(this.collide(info.inheritedMotion)));
            inherited.set(info.inheritedMotion.x, info.inheritedMotion.y, info.inheritedMotion.z);
        }
        boolean xCollision = !Mth.equal(pos.x, collided.x);
        boolean zCollision = !Mth.equal(pos.z, collided.z);
        this.horizontalCollision = info.horizontalCollision || !Mth.equal(solved.x, collided.x) || !Mth.equal(solved.z, collided.z);
        this.verticalCollision = info.verticalCollision || solved.y != collided.y;
        this.verticalCollisionBelow = info.verticalCollisionBelow || this.verticalCollision && pos.y < 0.0;
        this.minorHorizontalCollision = info.minorHorizontalCollision;
        this.sable$setTrackingSubLevel(solved.y != collided.y ? null : info.trackingSubLevel);
        if (info.inheritedMotion == null && this.verticalCollisionBelow) inherited.zero();
        this.setOnGround(this.verticalCollisionBelow);
        BlockPos onPos = this.getOnPosLegacy();
        BlockState onState = this.level().getBlockState(onPos);
        this.checkFallDamage(collided.y, this.onGround(), onState, onPos);
        if (this.isRemoved()) return;
        if (this.horizontalCollision) {
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(xCollision ? 0.0 : motion.x, motion.y, zCollision ? 0.0 : motion.z);
        }
        if (this.verticalCollision) {
            // Block.updateEntityAfterFallOn: landing (or bumping the head) stops the vertical motion
            this.setDeltaMovement(this.getDeltaMovement().multiply(1.0, 0.0, 1.0));
        }
    }

    private Vec3 collide(Vec3 vec) {
        AABB aabb = this.getBoundingBox();
        List<VoxelShape> entityCollisions = this.level().getEntityCollisions(this, aabb.expandTowards(vec));
        Vec3 collided = vec.lengthSqr() == 0.0 ? vec : collideBoundingBox(this, vec, aabb, this.level(), entityCollisions);
        boolean xClipped = vec.x != collided.x;
        boolean yClipped = vec.y != collided.y;
        boolean zClipped = vec.z != collided.z;
        boolean grounded = this.onGround() || yClipped && vec.y < 0.0;
        float stepHeight = this.maxUpStep();
        if (stepHeight > 0.0F && grounded && (xClipped || zClipped)) {
            AABB start = yClipped ? aabb.move(0.0, collided.y, 0.0) : aabb;
            AABB stepBox = start.expandTowards(vec.x, stepHeight, vec.z);
            if (!yClipped) stepBox = stepBox.expandTowards(0.0, -1.0E-5F, 0.0);
            List<VoxelShape> colliders = collectColliders(this, this.level(), entityCollisions, stepBox);
            for (float height : collectCandidateStepUpHeights(start, colliders, stepHeight, (float) collided.y)) {
                Vec3 stepped = collideWithShapes(new Vec3(vec.x, height, vec.z), start, colliders);
                if (stepped.horizontalDistanceSqr() > collided.horizontalDistanceSqr()) {
                    double lift = aabb.minY - start.minY;
                    return stepped.add(0.0, -lift, 0.0);
                }
            }
        }
        return collided;
    }

    private static float[] collectCandidateStepUpHeights(AABB box, List<VoxelShape> colliders, float stepHeight, float clippedY) {
        TreeSet<Float> heights = new TreeSet<>();
        for (VoxelShape shape : colliders) {
            for (AABB part : shape.toAabbs()) {
                for (double y : new double[] {part.minY, part.maxY}) {
                    float height = (float) (y - box.minY);
                    if (height < 0.0F || height == clippedY || height > stepHeight) continue;
                    heights.add(height);
                }
            }
        }
        float[] sorted = new float[heights.size()];
        int i = 0;
        for (float height : heights) sorted[i++] = height;
        return sorted;
    }

    public static Vec3 collideBoundingBox(@Nullable Entity entity, Vec3 vec, AABB collisionBox, Level level, List<VoxelShape> potentialHits) {
        List<VoxelShape> list = collectColliders(entity, level, potentialHits, collisionBox.expandTowards(vec));
        return collideWithShapes(vec, collisionBox, list);
    }

    /**
     * Vanilla also adds the world border's shape when the box is close to the border; here only
     * the given entity shapes and the block collisions count.
     */
    public static List<VoxelShape> collectColliders(@Nullable Entity entity, Level level, List<VoxelShape> collisions, AABB boundingBox) {
        List<VoxelShape> list = new ArrayList<>(collisions);
        for (VoxelShape shape : level.getBlockCollisions(entity, boundingBox)) list.add(shape);
        return list;
    }

    private static Vec3 collideWithShapes(Vec3 deltaMovement, AABB entityBB, List<VoxelShape> shapes) {
        if (shapes.isEmpty()) return deltaMovement;
        double x = deltaMovement.x, y = deltaMovement.y, z = deltaMovement.z;
        if (y != 0.0) {
            y = Shapes.collide(Direction.Axis.Y, entityBB, shapes, y);
            if (y != 0.0) entityBB = entityBB.move(0.0, y, 0.0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = Shapes.collide(Direction.Axis.Z, entityBB, shapes, z);
            if (z != 0.0) entityBB = entityBB.move(0.0, 0.0, z);
        }
        if (x != 0.0) {
            x = Shapes.collide(Direction.Axis.X, entityBB, shapes, x);
            if (!zFirst && x != 0.0) entityBB = entityBB.move(x, 0.0, 0.0);
        }
        if (!zFirst && z != 0.0) z = Shapes.collide(Direction.Axis.Z, entityBB, shapes, z);
        return new Vec3(x, y, z);
    }

    public float maxUpStep() { return 0.0F; }

    /**
     * Vanilla's isFree also fails when the moved box contains any liquid; this one checks
     * collisions only.
     */
    public boolean isFree(double x, double y, double z) {
        return level().noCollision(this, getBoundingBox().move(x, y, z));
    }

    /**
     * Vanilla calls the landed-on block's fallOn, which can scale the damage or skip it, and emits
     * a hit-ground game event; here every block deals full fall damage and no event is sent.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (this.fallDistance > 0.0F) {
                // Block.fallOn: the plain block hands the fall to the entity
                this.causeFallDamage(this.fallDistance, 1.0F, this.damageSources().fall());
            }
            this.resetFallDistance();
        } else if (y < 0.0) {
            this.fallDistance -= (float) y;
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    public void resetFallDistance() { this.fallDistance = 0.0F; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * Vanilla compares the fluid's surface height with the box and adds the current's push to the
     * motion; here touching means that any overlapped block holds water, and nothing pushes the
     * entity.
     */
    public void updateInWaterStateAndDoFluidPushing() {
        AABB box = getBoundingBox().deflate(0.001);
        this.wasTouchingWater = touchesWater(box);
        if (this.wasTouchingWater) this.resetFallDistance();
    }

    private boolean touchesWater(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (level.getFluidState(new BlockPos(x, y, z)).is(FluidTags.WATER)) return true;
                }
        return false;
    }

    private void updateFluidOnEyes() {
        // Vanilla also requires the water surface in that block to be above the eye point; here
        // any water block at that position counts.
        this.wasEyeInWater = level.getFluidState(BlockPos.containing(getX(), getEyeY() - 0.11111111F, getZ())).is(FluidTags.WATER);
    }

    public void updateSwimming() {
        if (this.isSwimming()) {
            this.setSwimming(this.isSprinting() && this.isInWater() && !this.isPassenger());
        } else {
            this.setSwimming(this.isSprinting() && this.isUnderWater() && !this.isPassenger()
                    && this.level().getFluidState(this.blockPosition).is(FluidTags.WATER));
        }
    }

    public boolean isInWater() { return wasTouchingWater; }
    public boolean isInLava() { return false; } // the stand-in world has no lava
    public boolean isUnderWater() { return wasEyeInWater && isInWater(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isCrouching() { return hasPose(Pose.CROUCHING); }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean swimming) { this.swimming = swimming; }
    public boolean isSpectator() { return false; }
    public boolean isOnFire() { return false; }

    public Pose getPose() { return pose; }
    public boolean hasPose(Pose pose) { return this.pose == pose; }

    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            this.refreshDimensions();
        }
    }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        EntityDimensions next = this.getDimensions(this.getPose());
        this.dimensions = next;
        this.eyeHeight = next.eyeHeight();
        this.reapplyPosition();
    }

    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public final AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB bb) { this.bb = bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public boolean canBeCollidedWith() { return false; }
    public boolean canCollideWith(Entity entity) { return entity.canBeCollidedWith() && !this.isPassengerOfSameVehicle(entity); }

    public boolean isPassenger() { return vehicle != null; }
    @Nullable public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return passengers; }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) root = root.getVehicle();
        return root;
    }

    public boolean isPassengerOfSameVehicle(Entity entity) { return this.getRootVehicle() == entity.getRootVehicle(); }

    public void stopRiding() {
        if (this.vehicle != null) {
            Entity old = this.vehicle;
            this.vehicle = null;
            old.passengers = old.passengers.stream().filter(e -> e != this).collect(ImmutableList.toImmutableList());
        }
    }

    public void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
            this.passengers.forEach(Entity::stopRiding);
            this.stopRiding();
            level.onEntityRemoved(this);
        }
    }

    @Override
    @Nullable
    public SubLevel sable$getTrackingSubLevel() { return sable$trackingSubLevel; }

    @Override
    public void sable$setTrackingSubLevel(@Nullable SubLevel subLevel) { this.sable$trackingSubLevel = subLevel; }

    /**
     * Vanilla also defines KILLED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER and CHANGED_DIMENSION;
     * only DISCARDED exists here.
     */
    public enum RemovalReason {
        DISCARDED
    }
}
