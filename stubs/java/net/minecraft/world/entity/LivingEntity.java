// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity (not the real class): health, attributes,
// vanilla-shaped aiStep/jumpFromGround/travel/handleRelativeFrictionAndCalculateMovement/handleOnClimbable and fall damage.
package net.minecraft.world.entity;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import org.joml.Vector3d;

public abstract class LivingEntity extends Entity implements LivingEntityMovementExtension {
    private static final AttributeModifier SPEED_MODIFIER_SPRINTING = new AttributeModifier(
            ResourceLocation.withDefaultNamespace("sprinting"), 0.3F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    private final AttributeMap attributes;
    private float health;
    public float xxa, yya, zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private Optional<BlockPos> lastClimbablePos = Optional.empty();
    private final Vector3d sable$inheritedVelocity = new Vector3d();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = this.getMaxHealth();
        this.yHeadRot = this.getYRot();
        this.yBodyRot = this.getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.STEP_HEIGHT)
                .add(Attributes.JUMP_STRENGTH).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.GRAVITY).add(Attributes.SCALE).add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getScale() { return (float) this.getAttributeValue(Attributes.SCALE); }

    @Override
    public float maxUpStep() { return (float) this.getAttributeValue(Attributes.STEP_HEIGHT); }

    @Override
    protected double getDefaultGravity() { return this.getAttributeValue(Attributes.GRAVITY); }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, this.getMaxHealth()); }
    public final float getMaxHealth() { return (float) this.getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return this.getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !this.isRemoved() && this.getHealth() > 0.0F; }

    /**
     * Only removal makes the entity immune here; vanilla also honours the invulnerable flag, fire
     * immunity and the fall-damage-immune entity tag.
     */
    public boolean isInvulnerableTo(DamageSource source) { return this.isRemoved(); }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source) || this.level().isClientSide || this.isDeadOrDying()) return false;
        this.setHealth(this.getHealth() - amount);
        return true;
    }

    @Override
    public Vector3d sable$getInheritedVelocity() { return sable$inheritedVelocity; }

    // Elytra flight and sleeping are not modelled.
    public boolean isFallFlying() { return false; }
    public boolean isSleeping() { return false; }
    public boolean isSuppressingSlidingDownLadder() { return this.isShiftKeyDown(); }

    @Override
    public void setSprinting(boolean sprinting) {
        super.setSprinting(sprinting);
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        speed.removeModifier(SPEED_MODIFIER_SPRINTING.id());
        if (sprinting) speed.addTransientModifier(SPEED_MODIFIER_SPRINTING);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return this.getDefaultDimensions(pose).scale(this.getScale()); }

    public EntityDimensions getDefaultDimensions(Pose pose) { return this.getType().getDimensions(); }

    /**
     * Only the climbable block tag is checked here; vanilla also counts an open trapdoor on top of
     * a ladder as climbable.
     */
    public boolean onClimbable() {
        if (this.isSpectator()) return false;
        BlockPos pos = this.blockPosition();
        BlockState state = this.getInBlockState();
        if (state.is(BlockTags.CLIMBABLE)) {
            this.lastClimbablePos = Optional.of(pos);
            return true;
        }
        return false;
    }

    public Optional<BlockPos> getLastClimbablePos() { return lastClimbablePos; }

    @Override
    public void baseTick() {
        super.baseTick();
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRotO = this.yHeadRot;
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.isRemoved()) this.aiStep();
        double dx = this.getX() - this.xo;
        double dz = this.getZ() - this.zo;
        float bodyTarget = this.yBodyRot;
        if (dx * dx + dz * dz > 0.0025000002F) {
            float moveYaw = (float) Mth.atan2(dz, dx) * Mth.RAD_TO_DEG - 90.0F;
            float diff = Math.abs(Mth.wrapDegrees(this.getYRot()) - moveYaw);
            bodyTarget = 95.0F < diff && diff < 265.0F ? moveYaw - 180.0F : moveYaw;
        }
        this.tickHeadTurn(bodyTarget);
    }

    protected void tickHeadTurn(float yRot) {
        this.yBodyRot += Mth.wrapDegrees(yRot - this.yBodyRot) * 0.3F;
        float headDiff = Mth.wrapDegrees(this.getYRot() - this.yBodyRot);
        if (Math.abs(headDiff) > 50.0F) this.yBodyRot += headDiff - Mth.sign(headDiff) * 50.0F;
    }

    public void aiStep() {
        if (this.noJumpDelay > 0) this.noJumpDelay--;
        Vec3 motion = this.getDeltaMovement();
        double mx = Math.abs(motion.x) < 0.003 ? 0.0 : motion.x;
        double my = Math.abs(motion.y) < 0.003 ? 0.0 : motion.y;
        double mz = Math.abs(motion.z) < 0.003 ? 0.0 : motion.z;
        this.setDeltaMovement(mx, my, mz);
        if (this.isDeadOrDying()) {
            this.jumping = false;
            this.xxa = 0.0F;
            this.zza = 0.0F;
        } else if (this.isEffectiveAi()) {
            this.serverAiStep();
        }
        if (this.jumping) {
            if (this.isInWater()) {
                this.jumpInLiquid();
            } else if (this.onGround() && this.noJumpDelay == 0) {
                this.jumpFromGround();
                this.noJumpDelay = 10;
            }
        } else {
            this.noJumpDelay = 0;
        }
        this.xxa *= 0.98F;
        this.zza *= 0.98F;
        Vec3 input = new Vec3(this.xxa, this.yya, this.zza);
        this.travel(input);
    }

    protected void serverAiStep() {}

    public boolean isEffectiveAi() { return !this.level().isClientSide; }

    protected void jumpInLiquid() {
        this.setDeltaMovement(this.getDeltaMovement().add(0.0, 0.04F, 0.0));
    }

    /**
     * Vanilla also multiplies the attribute by the jump factor of the block underneath, as on
     * honey; here the block has no effect.
     */
    protected float getJumpPower() {
        return (float) this.getAttributeValue(Attributes.JUMP_STRENGTH) + this.getJumpBoostPower();
    }

    /**
     * Fixed at zero here, whereas vanilla adds 0.1 per level of Jump Boost.
     */
    public float getJumpBoostPower() { return 0.0F; }

    public void jumpFromGround() {
        float power = this.getJumpPower();
        if (!(power <= 1.0E-5F)) {
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.x, power, motion.z);
            if (this.isSprinting()) {
                float yaw = this.getYRot() * Mth.DEG_TO_RAD;
                this.addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
            }
            this.hasImpulse = true;
            CommonHooks.onLivingJump(this);
        }
    }

    /**
     * Only water and plain air or ground movement exist here; vanilla's lava, elytra, levitation,
     * slow falling and water movement efficiency handling are absent.
     */
    public void travel(Vec3 travelVector) {
        if (this.isEffectiveAi()) { // vanilla: isControlledByLocalInstance, the same without controlling passengers
            double gravity = this.getGravity();
            boolean falling = this.getDeltaMovement().y <= 0.0;
            if (this.isInWater()) {
                double startY = this.getY();
                float slowDown = this.isSprinting() ? 0.9F : 0.8F;
                this.moveRelative(0.02F, travelVector);
                this.move(MoverType.SELF, this.getDeltaMovement());
                Vec3 motion = this.getDeltaMovement();
                if (this.horizontalCollision && this.onClimbable()) motion = new Vec3(motion.x, 0.2, motion.z);
                this.setDeltaMovement(motion.multiply(slowDown, 0.8F, slowDown));
                Vec3 adjusted = this.getFluidFallingAdjustedMovement(gravity, falling, this.getDeltaMovement());
                this.setDeltaMovement(adjusted);
                if (this.horizontalCollision && this.isFree(adjusted.x, adjusted.y + 0.6F - this.getY() + startY, adjusted.z)) {
                    this.setDeltaMovement(adjusted.x, 0.3F, adjusted.z);
                }
            } else {
                BlockPos below = this.getBlockPosBelowThatAffectsMyMovement();
                float blockFriction = this.level().getBlockState(below).getBlock().getFriction();
                float friction = this.onGround() ? blockFriction * 0.91F : 0.91F;
                Vec3 movement = this.handleRelativeFrictionAndCalculateMovement(travelVector, blockFriction);
                double y = movement.y - gravity;
                this.setDeltaMovement(movement.x * friction, y * 0.98F, movement.z * friction);
            }
        }
    }

    public Vec3 getFluidFallingAdjustedMovement(double gravity, boolean isFalling, Vec3 deltaMovement) {
        if (gravity != 0.0 && !this.isSprinting()) {
            double y = isFalling && Math.abs(deltaMovement.y - 0.005) >= 0.003 && Math.abs(deltaMovement.y - gravity / 16.0) < 0.003
                    ? -0.003 : deltaMovement.y - gravity / 16.0;
            return new Vec3(deltaMovement.x, y, deltaMovement.z);
        }
        return deltaMovement;
    }

    public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 deltaMovement, float friction) {
        this.moveRelative(this.getFrictionInfluencedSpeed(friction), deltaMovement);
        this.setDeltaMovement(this.handleOnClimbable(this.getDeltaMovement()));
        this.move(MoverType.SELF, this.getDeltaMovement());
        Vec3 motion = this.getDeltaMovement();
        if ((this.horizontalCollision || this.jumping) && this.onClimbable()) {
            motion = new Vec3(motion.x, 0.2, motion.z);
        }
        return motion;
    }

    private Vec3 handleOnClimbable(Vec3 deltaMovement) {
        if (this.onClimbable()) {
            this.resetFallDistance();
            double x = Mth.clamp(deltaMovement.x, -0.15F, 0.15F);
            double z = Mth.clamp(deltaMovement.z, -0.15F, 0.15F);
            double y = Math.max(deltaMovement.y, -0.15F);
            if (y < 0.0 && this.isSuppressingSlidingDownLadder() && this instanceof net.minecraft.world.entity.player.Player) {
                y = 0.0;
            }
            deltaMovement = new Vec3(x, y, z);
        }
        return deltaMovement;
    }

    private float getFrictionInfluencedSpeed(float friction) {
        return this.onGround() ? this.getSpeed() * (0.21600002F / (friction * friction * friction)) : this.getFlyingSpeed();
    }

    /**
     * Fixed here; vanilla instead derives it from the mob's speed when a player rides and controls
     * it.
     */
    protected float getFlyingSpeed() { return 0.02F; }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        float[] ret = CommonHooks.onLivingFall(this, fallDistance, multiplier);
        if (ret == null) return false;
        fallDistance = ret[0];
        multiplier = ret[1];
        boolean handled = super.causeFallDamage(fallDistance, multiplier, source);
        int damage = this.calculateFallDamage(fallDistance, multiplier);
        if (damage > 0) {
            this.hurt(source, damage);
            return true;
        }
        return handled;
    }

    /**
     * Unlike vanilla, entity types tagged as immune to fall damage are not exempted here.
     */
    protected int calculateFallDamage(float fallDistance, float damageMultiplier) {
        float safe = (float) this.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        float over = fallDistance - safe;
        return Mth.ceil(over * damageMultiplier * this.getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }
}
