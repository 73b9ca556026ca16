// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (not the real class): abilities, food, pose
// update, player dimensions, tick with PlayerTickEvent.Pre/Post, flying/swimming travel; LocalPlayer/ServerPlayer extend it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final Map<Pose, EntityDimensions> POSES = Map.of(
            Pose.STANDING, STANDING_DIMENSIONS,
            Pose.SWIMMING, EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F),
            Pose.CROUCHING, EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F));

    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.FLYING_SPEED)
                .add(Attributes.SNEAKING_SPEED);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }

    public boolean isLocalPlayer() { return false; }

    public void displayClientMessage(Component message, boolean overlay) {}

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        this.noPhysics = this.isSpectator();
        if (this.isSpectator()) this.setOnGround(false);
        super.tick();
        this.updatePlayerPose();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        this.setSpeed((float) this.getAttributeValue(Attributes.MOVEMENT_SPEED));
        this.yHeadRot = this.getYRot();
    }

    @Override
    public void updateSwimming() {
        if (this.abilities.flying) this.setSwimming(false);
        else super.updateSwimming();
    }

    protected void updatePlayerPose() {
        // Elytra, sleeping and spin-attack poses are never chosen here, unlike vanilla.
        if (this.canPlayerFitWithinBlocksAndEntitiesWhen(Pose.SWIMMING)) {
            Pose wanted;
            if (this.isSwimming()) wanted = Pose.SWIMMING;
            else if (this.isShiftKeyDown() && !this.abilities.flying) wanted = Pose.CROUCHING;
            else wanted = Pose.STANDING;
            Pose pose;
            if (this.isSpectator() || this.isPassenger() || this.canPlayerFitWithinBlocksAndEntitiesWhen(wanted)) pose = wanted;
            else if (this.canPlayerFitWithinBlocksAndEntitiesWhen(Pose.CROUCHING)) pose = Pose.CROUCHING;
            else pose = Pose.SWIMMING;
            this.setPose(pose);
        }
    }

    protected boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose) {
        return this.level().noCollision(this, this.getDimensions(pose).makeBoundingBox(this.position()).deflate(1.0E-7));
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return POSES.getOrDefault(pose, STANDING_DIMENSIONS);
    }

    @Override
    public void travel(Vec3 travelVector) {
        if (this.isSwimming() && !this.isPassenger()) {
            double lookY = this.getLookAngle().y;
            double factor = lookY < -0.2 ? 0.085 : 0.06;
            if (lookY <= 0.0 || this.jumping
                    || !this.level().getBlockState(BlockPos.containing(this.getX(), this.getY() + 1.0 - 0.1, this.getZ())).getFluidState().isEmpty()) {
                Vec3 motion = this.getDeltaMovement();
                this.setDeltaMovement(motion.add(0.0, (lookY - motion.y) * factor, 0.0));
            }
        }
        if (this.abilities.flying && !this.isPassenger()) {
            double y = this.getDeltaMovement().y;
            super.travel(travelVector);
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.x, y * 0.6, motion.z);
            this.resetFallDistance();
        } else {
            super.travel(travelVector);
        }
    }

    @Override
    protected float getFlyingSpeed() {
        if (this.abilities.flying && !this.isPassenger()) {
            return this.isSprinting() ? this.abilities.getFlyingSpeed() * 2.0F : this.abilities.getFlyingSpeed();
        }
        return this.isSprinting() ? 0.025999999F : 0.02F;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (this.abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || this.abilities.invulnerable;
    }
}
