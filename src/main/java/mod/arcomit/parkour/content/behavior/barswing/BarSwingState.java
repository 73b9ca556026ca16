/*
 * Parkour state for hanging and swinging from a bar. Entry needs the default state, being
 * airborne, an elapsed cooldown and a found grip. Simulation entry then copies that grip into
 * BarSwingData and seeds the swing speed from incoming motion. The local client moves the player
 * through BarSwingPhysics, while the server only re-derives the angle from position each tick.
 * isValid rechecks the arm geometry every tick, and exit sets the cooldowns and launch velocity.
 * Servers send the swing data to trackers on entry and when tracking starts.
 */
package mod.arcomit.parkour.content.behavior.barswing;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.content.behavior.barswing.network.SyncBarSwingS2CPayload;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourAnimationIds;
import mod.arcomit.parkour.content.init.ParkourSounds;
import mod.arcomit.parkour.content.init.ParkourStates;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;
import mod.arcomit.parkour.core.statemachine.state.IParkourStateTransition;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class BarSwingState extends AbstractParkourState {
    /**
     * Shorter hitbox while hanging: 0.6 wide, 1.35 tall, eyes at 1.17.
     */
    public static final EntityDimensions HANGING_SIZE = EntityDimensions.scalable(0.6F, 1.35F).withEyeHeight(1.17F);

    @Override
    public EntityDimensions getCustomDimensions(Player player) {
        return HANGING_SIZE;
    }

    @Override
    public Pose getLinkedPose() {
        return Pose.STANDING;
    }

    public BarSwingState() {
        // Holding sneak on the local tick drops back to the default state.
        this.registerTransitions(
                IParkourStateTransition.onLocalTick(
                        ParkourStates.DEFAULT::get,
                        (player, context) -> ParkourProxies.INPUT_PROXY.getShiftKeyDown(player)
                )
        );
    }

    /**
     * Shared by canEnter and isValid, so entering water or lava, for example, also ends a swing in
     * progress.
     */
    public static boolean meetsBaseConditions(Player player, ParkourContext context) {
        return ParkourConfig.enableBarSwing
                && player.isAlive()
                && ParkourChecks.canPerformBehavior(player)
                && ParkourProxies.GET_CLIENT_CONFIG_PROXY.isEnableParkour(context)
                && !player.isInWater()
                && !player.isInLava();
    }

    @Override
    public boolean canEnter(Player player, ParkourContext context) {
        // cooldownUntil is set 10 ticks after each exit, which blocks an instant regrab.
        return context.state().getState() instanceof DefaultState
                && meetsBaseConditions(player, context)
                && !DynamicCollisions.isOnGround(player)
                && !player.isShiftKeyDown()
                && !player.onClimbable()
                && player.tickCount >= BarSwingData.get(player).cooldownUntil
                && BarSwingCollision.findGrip(player) != null;
    }

    @Override
    public void onSimulationEnter(Player player, ParkourContext context) {
        var data = BarSwingData.get(player);
        var grip = BarSwingCollision.findGrip(player);
        // The grip is searched again here; if none is found, active stays false and the other
        // fields keep their old values.
        data.active = grip != null;
        if (grip == null) {
            return;
        }

        data.bar = grip.pos();
        data.axis = grip.axis();
        data.anchor = grip.anchor();
        data.forward = grip.forward();
        data.down = grip.down();
        data.barDirection = grip.barDirection();
        data.source = grip.source();
        data.sourceId = data.source == null ? null : data.source.networkId();
        data.localAnchor = grip.localAnchor();
        data.localForward = grip.localForward();
        data.anchorMotion = Vec3.ZERO;
        DynamicCollisions.clearSurfaceInertia(player);
        data.dimension = player.level().dimension();
        data.releaseLift = 0.0;
        data.angle = data.previousAngle = grip.angle();
        // Speed along forward divided by arm length, clamped to 0.07..0.18. A still or
        // backward-moving player still starts at 0.07 forward.
        data.angularVelocity = Mth.clamp(player.getDeltaMovement().dot(data.forward) / BarSwingMath.LENGTH, 0.07, 0.18);
        data.velocity = BarSwingMath.tangent(data.forward, data.down, data.angle, data.angularVelocity);
        context.jump().setSpeedVaultJumpWindow(0);
        context.wall().resetClimb();
        player.resetFallDistance();
        // Movement is driven by travel from here on, so the incoming motion is cleared.
        player.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void onClientEnter(Player player, ParkourContext context) {
        ParkourProxies.SOUND_PROXY.playEntityBoundSound(
                ParkourSounds.ARMHANG.get(),
                SoundSource.PLAYERS,
                0.65f,
                1.1f,
                player,
                player.getRandom().nextLong()
        );
        ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY.sendPosition(player);
    }

    @Override
    public void onServerEnter(Player player, ParkourContext context) {
        if (BarSwingData.get(player).active) {
            // Broadcast only when a grip was actually taken.
            PacketDistributor.sendToPlayersTrackingEntity(player, SyncBarSwingS2CPayload.of(player));
        }
    }

    @Override
    public void onTrackingStart(ServerPlayer tracker, Player target, ParkourContext context) {
        if (BarSwingData.get(target).active) {
            // Players who start tracking mid-swing receive the current swing data.
            PacketDistributor.sendToPlayer(tracker, SyncBarSwingS2CPayload.of(target));
        }
    }

    @Override
    public void onSimulationTick(Player player, ParkourContext context) {
        var data = BarSwingData.get(player);
        player.resetFallDistance();
        // Uses &= rather than &&, so refresh runs every tick, but once it fails active stays
        // false.
        data.active &= BarSwingAnchor.refresh(player);
        BarSwingView.clamp(player);

        // Only the server runs this; the local client already updates the angle in
        // BarSwingPhysics.travel.
        if (!player.level().isClientSide() && data.active) {
            // 服务端只根据移动后的最终位置推算摆动角度，不另做一套物理。
            var arm = player.position().subtract(data.anchor);
            data.previousAngle = data.angle;
            data.angle = Math.atan2(arm.dot(data.forward), arm.dot(data.down));
            // Angular speed is the per-tick angle change, clamped to the maximum speed.
            data.angularVelocity = Mth.clamp(data.angle - data.previousAngle,
                    -BarSwingMath.MAX_ANGULAR_SPEED, BarSwingMath.MAX_ANGULAR_SPEED);
            data.velocity = BarSwingMath.tangent(data.forward, data.down, data.angle, data.angularVelocity);
        }
    }

    @Override
    public void onClientTick(Player player, ParkourContext context) {
        if (!player.isLocalPlayer()) {
            // Remote players do not run travel, so their anchor is refreshed here instead.
            BarSwingAnchor.refresh(player);
        }
    }

    @Override
    public boolean isValid(Player player, ParkourContext context) {
        var data = BarSwingData.get(player);
        var offset = player.position().subtract(data.anchor);
        // Offset along the bar's horizontal direction, used to detect sliding off sideways.
        var alongBar = offset.dot(data.barDirection.multiply(1.0, 0.0, 1.0).normalize());
        // Stays valid while the distance to the anchor is within 0.55 of arm length, the sideways
        // offset is under 0.45, and the player is at least 0.75 below the anchor. Ground contact
        // is tolerated only in the first 3 ticks.
        return data.active
                && meetsBaseConditions(player, context)
                && BarSwingCollision.hasBar(player, data)
                && Math.abs(offset.length() - BarSwingMath.LENGTH) < 0.55
                && Math.abs(alongBar) < 0.45
                && offset.y < -0.75
                && (!DynamicCollisions.isOnGround(player) || context.state().getTicksInState() < 3);
    }

    @Override
    public void onSimulationExit(Player player, ParkourContext context) {
        var data = BarSwingData.get(player);
        data.active = false;
        // A 10-tick regrab cooldown plus a 5-tick arm-hang cooldown.
        data.cooldownUntil = player.tickCount + 10;
        context.wall().setArmhangCooldown(5);
        // The launch uses the last measured velocity. On a valid moving source it is the ideal
        // tangent plus that source's jump motion.
        var release = data.velocity;
        if (data.source != null && data.source.isValid()) {
            release = BarSwingMath.tangent(data.forward, data.down, data.angle, data.angularVelocity)
                    .add(data.source.jumpMotion(player, player.position()));
        }
        player.setDeltaMovement(release);
        player.resetFallDistance();
    }

    @Override
    public ResourceLocation animId(Player player) {
        return ParkourAnimationIds.BAR_SWING;
    }
}
