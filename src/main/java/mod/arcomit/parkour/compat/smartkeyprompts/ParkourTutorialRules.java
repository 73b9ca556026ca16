/*
 * Picks which on-screen key tips to show the local player for the parkour move they are in or
 * could start next. select first checks that the player is alive, may act and has parkour enabled,
 * then branches on the current state-machine state. Bar swing, arm hang, crawl and the wall states
 * each get their own group. Any other non-default state can only offer a vault jump. The default
 * state goes through water, climbable, and then a merged list of vault-jump, landing-roll,
 * nearby-wall, entity-jump and movement tips. No fields hold per-call data, so each answer is
 * built from the player, its ParkourContext and ParkourConfig as they are at call time.
 */
package mod.arcomit.parkour.compat.smartkeyprompts;

import java.util.ArrayList;
import java.util.List;

import mod.arcomit.parkour.ParkourConfig;
import mod.arcomit.parkour.compat.DynamicCollisions;
import mod.arcomit.parkour.compat.DynamicSurfaceFacing;
import mod.arcomit.parkour.compat.DynamicSurfaceMotion;
import mod.arcomit.parkour.content.action.swimmingboost.SwimmingBoostEligibilityChecker;
import mod.arcomit.parkour.content.action.walljump.WallJumpEligibilityChecker;
import mod.arcomit.parkour.content.action.walljump.WallJumpType;
import mod.arcomit.parkour.content.action.walljump.WallJumpTypeResolver;
import mod.arcomit.parkour.content.behavior.armhang.ArmhangState;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingState;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.behavior.crawl.CrawlState;
import mod.arcomit.parkour.content.behavior.slide.SlideState;
import mod.arcomit.parkour.content.behavior.speedvault.SpeedVaultCollision;
import mod.arcomit.parkour.content.behavior.speedvault.SpeedVaultState;
import mod.arcomit.parkour.content.behavior.wallclimb.WallClimbState;
import mod.arcomit.parkour.content.behavior.wallrun.WallRunState;
import mod.arcomit.parkour.content.behavior.wallslide.WallSlideCollision;
import mod.arcomit.parkour.content.behavior.wallslide.WallSlideState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourTags;
import mod.arcomit.parkour.content.mechanic.climb.ClimbableEdge;
import mod.arcomit.parkour.content.mechanic.entitysupport.EntitySupport;
import mod.arcomit.parkour.content.mechanic.freestyle.FreestyleMechanic;
import mod.arcomit.parkour.core.proxy.ParkourProxies;
import mod.arcomit.parkour.core.sensor.impl.WallJumpSensor;
import mod.arcomit.parkour.core.statemachine.state.IParkourState;
import mod.arcomit.parkour.utils.Directions;
import mod.arcomit.parkour.utils.ParkourChecks;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ParkourTutorialRules {
    private ParkourTutorialRules() {}

    public enum Binding { JUMP, SNEAK, SPRINT, SLIDE, FORWARD, BACK, LEFT, RIGHT, TUTORIAL }

    /**
     * hold is true for keys built by hold() and false for keys built by press().
     */
    public record Key(Binding binding, boolean hold) {}

    /**
     * Only the arm-hang shimmy tip, whose keys are LEFT and RIGHT, sets alternatives to true.
     * Every tip built through tip() has it false.
     */
    public record Tip(String id, List<Key> keys, boolean alternatives) {
        /**
         * List.copyOf makes the stored key list unmodifiable and independent of the caller's list.
         * It throws NullPointerException on a null list or a null element.
         */
        public Tip { keys = List.copyOf(keys); }

        /**
         * For example, id "wall_jump" gives "parkour.tutorial.wall_jump".
         */
        public String translationKey() { return "parkour.tutorial." + id; }
    }

    public record TutorialGroup(String id, List<Tip> tips) {
        /**
         * Shared "nothing to show" result. group() returns this instance whenever its tip list is
         * empty, so callers never receive a named group without tips.
         */
        public static final TutorialGroup EMPTY = new TutorialGroup("", List.of());

        public TutorialGroup { tips = List.copyOf(tips); }
    }

    /** 判断玩家处于哪种跑酷技术状态，返回对应的技术说明组 */
    public static TutorialGroup select(LocalPlayer player) {
        // Dead players, players barred from parkour actions, and a null player all get no tips
        // before the context is even fetched.
        if (player == null || !player.isAlive() || !ParkourChecks.canPerformAction(player)) return TutorialGroup.EMPTY;
        ParkourContext c = ParkourContext.get(player);
        if (!ParkourProxies.GET_CLIENT_CONFIG_PROXY.isEnableParkour(c) || ParkourChecks.isVanillaState(c))
            return TutorialGroup.EMPTY;
        // The state checks run in a fixed order. Wall states are matched before the DefaultState
        // test, so they never reach the ground/air logic below.
        IParkourState s = c.state().getState();
        if (s instanceof BarSwingState) return barSwing(player);
        if (s instanceof ArmhangState) return armhang(player, c);
        if (s instanceof CrawlState)
            return ParkourConfig.enableCrawl ? group("crawl", tip("crawl_exit", press(Binding.SLIDE))) : TutorialGroup.EMPTY;
        if (s instanceof WallRunState || s instanceof WallClimbState || s instanceof WallSlideState) return activeWall(player, c, s);
        // canVaultJump requires SpeedVaultState or DefaultState. Any other non-default state, such
        // as a slide, therefore ends here with EMPTY.
        if (!(s instanceof DefaultState)) return canVaultJump(player, c, s) ? group("speed_vault", tip("speed_vault_jump", press(Binding.JUMP))) : TutorialGroup.EMPTY;
        // Water is handled before the lava and canPerformBehavior checks, so swim tips can still
        // appear when canPerformBehavior is false.
        if (player.isInWater() || player.isSwimming()) return water(player, c);
        if (player.isInLava() || !ParkourChecks.canPerformBehavior(player)) return TutorialGroup.EMPTY;
        if (player.onClimbable()) return climbing(player, c);
        List<Tip> tips = new ArrayList<>();
        // The first source that adds a tip names the group, and later sources only append. For
        // example, with a vault jump and a wall run both possible, the id stays "speed_vault" and
        // the wall tips follow it. If nothing earlier adds a tip, movement's id is used. If every
        // source is empty, group() returns EMPTY.
        String id = player.onGround() ? "ground" : "air";
        if (canVaultJump(player, c, s)) { id = "speed_vault"; tips.add(tip("speed_vault_jump", press(Binding.JUMP))); }
        if (canPrepareLandingRoll(player)) { if (tips.isEmpty()) id = "landing"; tips.add(tip("landing_roll", press(Binding.SLIDE))); }
        TutorialGroup walls = nearbyWall(player, c);
        if (!walls.tips().isEmpty()) { if (tips.isEmpty()) id = walls.id(); tips.addAll(walls.tips()); }
        if (canEntityJump(player, c)) { if (tips.isEmpty()) id = "entity"; tips.add(tip("entity_jump", press(Binding.JUMP))); }
        TutorialGroup movement = movement(player, c);
        if (tips.isEmpty()) id = movement.id();
        tips.addAll(movement.tips());
        return group(id, tips);
    }

    /** 单杠摆荡技术说明：泵荡、制动、跳跃、释放 */
    private static TutorialGroup barSwing(LocalPlayer player) {
        // The active flag in BarSwingData must also be set; being in BarSwingState alone is not
        // enough.
        if (!ParkourConfig.enableBarSwing || !BarSwingData.get(player).active) return TutorialGroup.EMPTY;
        List<Tip> tips = new ArrayList<>();
        tips.add(tip("bar_pump", hold(Binding.FORWARD)));
        tips.add(tip("bar_brake", hold(Binding.BACK)));
        // The bar jump tip is offered only while shift is not held. The release tip on SNEAK is
        // always listed.
        if (!sneaking(player)) tips.add(tip("bar_jump", press(Binding.JUMP)));
        tips.add(tip("release", press(Binding.SNEAK)));
        return group("bar_swing", tips);
    }

    /** 悬挂技术说明：横移、向上支撑或跳离、释放 */
    private static TutorialGroup armhang(LocalPlayer player, ParkourContext c) {
        if (!ParkourConfig.enableArmhang) return TutorialGroup.EMPTY;
        Direction wall = c.wall().getArmhang();
        if (wall == null) return TutorialGroup.EMPTY;
        List<Tip> tips = new ArrayList<>();
        // Whether the player faces the wall normal within 75 degrees decides between the shimmy
        // and "armhang_up" tips and the "armhang_jump" tip.
        boolean facingWall = Directions.isFacing(player, DynamicSurfaceMotion.readOnlyWallNormal(player, wall), 75.0f);
        if (facingWall) tips.add(new Tip("armhang_shimmy", List.of(hold(Binding.LEFT), hold(Binding.RIGHT)), true));
        if (ParkourConfig.enableSupportWallJump && !sneaking(player))
            tips.add(tip(facingWall ? "armhang_up" : "armhang_jump", press(Binding.JUMP)));
        tips.add(tip("release", press(Binding.SNEAK)));
        return group("armhang", tips);
    }

    /** 正在贴墙技术说明：跑墙/攀墙/滑墙，以及墙跳 */
    private static TutorialGroup activeWall(LocalPlayer player, ParkourContext c, IParkourState s) {
        List<Tip> tips = new ArrayList<>();
        String id;
        if (s instanceof WallRunState) {
            id = "wall_run";
            // Each wall mode shows its own tip only when its config flag is on. With the flag off
            // and no wall jump available, the group is empty and EMPTY is returned.
            if (ParkourConfig.enableWallRun) tips.add(tip(id, hold(Binding.FORWARD), hold(Binding.JUMP)));
        } else if (s instanceof WallClimbState) {
            id = "wall_climb";
            if (ParkourConfig.enableWallClimb) tips.add(tip(id, hold(Binding.FORWARD), hold(Binding.JUMP)));
        } else {
            id = "wall_slide";
            if (ParkourConfig.enableWallSlide) tips.add(tip(id, hold(Binding.JUMP)));
        }
        if (canWallJump(player, c, s)) tips.add(tip("wall_jump", press(Binding.JUMP)));
        return group(id, tips);
    }

    /** 水中技术说明：开始游泳、游泳加速、自由泳跳 */
    private static TutorialGroup water(LocalPlayer player, ParkourContext c) {
        List<Tip> tips = new ArrayList<>();
        // The swim start tip needs the player to be in water but not yet swimming, shallow
        // swimming to be enabled, enough food to sprint, and shift not held.
        if (!player.isSwimming() && player.isInWater() && ParkourConfig.enableShallowSwimming
                && ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY.hasEnoughFoodToStartSprinting(player) && !sneaking(player))
            tips.add(tip("swim_start", hold(Binding.SPRINT), hold(Binding.FORWARD)));
        if (SwimmingBoostEligibilityChecker.check(player, c.swim())) tips.add(tip("swim_boost", press(Binding.SLIDE)));
        if (FreestyleMechanic.canFreestyle(player)) tips.add(tip("swim_jump", press(Binding.JUMP)));
        return group("water", tips);
    }

    /** 攀爬技术说明：加速上升/下降、减速制动、墙跳 */
    private static TutorialGroup climbing(LocalPlayer player, ParkourContext c) {
        List<Tip> tips = new ArrayList<>();
        // Inside scaffolding, the accelerate and brake tips are skipped, but the wall jump check
        // below still runs.
        if (!player.getInBlockState().isScaffolding(player)) {
            // A multiplier of 1.0 or less gives no real boost, so that direction counts as
            // unavailable even if enabled.
            boolean canUp = ParkourConfig.enableUpClimbSpeedIncrease && ParkourConfig.upClimbSpeedMultiplier > 1.0;
            boolean canDown = ParkourConfig.enableDownClimbSpeedIncrease && ParkourConfig.downClimbSpeedMultiplier > 1.0;
            boolean canSprintUp = canUp && ClimbableEdge.upwardBoostFactor(player) > 0.0;
            // Sprinting downward is offered only while airborne, moving down and not holding jump.
            boolean canSprintDown = canDown && !player.onGround() && player.getDeltaMovement().y < 0
                && !ParkourProxies.INPUT_PROXY.getJumping(player);
            if (!sneaking(player) && (canSprintUp || canSprintDown)) tips.add(tip("climb_accelerate", hold(Binding.SPRINT)));
            // The brake tip appears whenever either boosted direction is available, even while
            // sneaking.
            if (canUp || canDown) tips.add(tip("climb_brake", hold(Binding.SNEAK)));
        }
        if (canWallJump(player, c, c.state().getState())) tips.add(tip("wall_jump", press(Binding.JUMP)));
        return group("climbing", tips);
    }

    /** 地面/空中附近有墙面技术说明：跑墙、攀墙、滑墙、墙跳 */
    private static TutorialGroup nearbyWall(LocalPlayer player, ParkourContext c) {
        List<Tip> tips = new ArrayList<>();
        boolean onGround = DynamicCollisions.isOnGround(player);
        boolean falling = player.getDeltaMovement().y < 0;
        // Airborne run or climb tips apply only while falling within 15 ticks of the last jump.
        // For example, at tick 16 after a jump only the slide and wall-jump checks can still add
        // tips.
        boolean airToWall = falling && c.jump().getTicksSinceLastJump() <= 15;
        boolean canMoveForward = player.isSprinting() || ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY.hasEnoughFoodToStartSprinting(player);
        if ((onGround || airToWall) && !ParkourChecks.isFallUnsafe(player) && !sneaking(player) && canMoveForward) {
            if (ParkourConfig.enableWallRun && ParkourConfig.wallRunDuration > 0
                && !DynamicSurfaceFacing.blockedAhead(player, ParkourTags.Blocks.COMMON_IGNORED_BLOCKS)) {
                Direction dir = DynamicSurfaceFacing.runDirection(player);
                // On the ground any run direction counts. In the air, a direction equal to the
                // stored run-collision side gives no tip.
                if (dir != null && (onGround || dir != c.wall().getRunCollision()))
                    tips.add(tip("wall_run", hold(Binding.SPRINT), hold(Binding.FORWARD), hold(Binding.JUMP)));
            }
            // The climb tip is tried only when no run tip was added, so at most one of the two
            // appears.
            if (tips.isEmpty() && ParkourConfig.enableWallClimb && ParkourConfig.wallClimbDuration > 0) {
                Direction dir = DynamicSurfaceFacing.climbDirection(player);
                if (dir != null && (onGround || dir != c.wall().getClimb()))
                    tips.add(tip("wall_climb", hold(Binding.SPRINT), hold(Binding.FORWARD), hold(Binding.JUMP)));
            }
        }
        // The wall slide check sits outside the grounded/air-window gate. It needs only the player
        // to be airborne, falling, and a free wall direction.
        if (!onGround && falling && ParkourConfig.enableWallSlide && WallSlideCollision.findAvailableWallDirection(player, c.wall()) != null)
            tips.add(tip("wall_slide", hold(Binding.JUMP)));
        if (canWallJump(player, c, c.state().getState())) tips.add(tip("wall_jump", press(Binding.JUMP)));
        return group("wall", tips);
    }

    /** 移动技术说明：飞跃、匍匐、滑铲、闪避 */
    private static TutorialGroup movement(LocalPlayer player, ParkourContext c) {
        List<Tip> tips = new ArrayList<>();
        String id = player.onGround() ? "ground" : "air";
        // The vault point is searched in the player's horizontal facing direction. Crouch pose and
        // held shift both block it.
        if (player.onGround() && ParkourConfig.enableSpeedVault && !player.isCrouching() && !sneaking(player)
                && SpeedVaultCollision.hasValidVaultPoint(player, player.getDirection())) {
            id = "speed_vault";
            tips.add(tip("speed_vault", hold(Binding.FORWARD), press(Binding.JUMP)));
        }
        boolean moving = ParkourProxies.LOCAL_PLAYER_SERVICES_PROXY.isMoving(player);
        float forward = ParkourProxies.INPUT_PROXY.getForwardImpulse(player);
        // The crawl tip is offered only when standing still on the ground.
        if (player.onGround() && !moving && CrawlState.meetsBaseConditions(player))
            tips.add(tip("crawl", press(Binding.SLIDE)));
        // Forward or no forward input gives "slide" on the ground or in the air. Backward input
        // (forward < 0) gives "dodge" only on the ground and nothing in the air.
        if (moving && c.ground().getSlideCooldown() <= 0 && SlideState.meetsBaseConditions(player)) {
            if (forward >= 0.0f) tips.add(tip("slide", press(Binding.SLIDE)));
            else if (player.onGround()) tips.add(tip("dodge", press(Binding.SLIDE)));
        }
        return group(id, tips);
    }

    /**
     * In DefaultState, a vault jump is possible only while the speed-vault jump window counter in
     * the jump context is above zero.
     */
    private static boolean canVaultJump(LocalPlayer p, ParkourContext c, IParkourState s) {
        return ParkourConfig.enableSpeedVault && ParkourConfig.enableSpeedVaultJump
            && (s instanceof SpeedVaultState || s instanceof DefaultState && c.jump().getSpeedVaultJumpWindow() > 0)
            && ParkourChecks.canPerformBehavior(p) && !p.onClimbable() && !p.isInWater() && !p.isInLava()
            && !p.isCrouching() && !sneaking(p);
    }

    /**
     * An entity jump needs the player to be airborne, the entity jump unused, at least one tick
     * since the last jump, positive jump strength plus jump boost, and an entity within
     * entityJumpReach.
     */
    private static boolean canEntityJump(LocalPlayer p, ParkourContext c) {
        return ParkourConfig.enableEntityJump && !p.onGround() && !c.jump().isEntityJumpUsed()
            && c.jump().getTicksSinceLastJump() > 0 && !p.isCrouching() && !sneaking(p)
            && p.getAttributeValue(Attributes.JUMP_STRENGTH) + p.getJumpBoostPower() > 0.0
            && EntitySupport.hasJumpContact(p, ParkourConfig.entityJumpReach);
    }

    private static boolean canWallJump(LocalPlayer p, ParkourContext c, IParkourState s) {
        if (!ParkourConfig.enableWallJump || sneaking(p) || !WallJumpEligibilityChecker.check(p, s)) return false;
        // mainDir is the wall the jump would push off. Running and sliding states reuse their
        // stored wall. Other states pick, among horizontal sides with a valid collision, the one
        // Directions.findClosest returns.
        Direction mainDir;
        if (s instanceof WallRunState) mainDir = c.wall().getRunCollision();
        else if (s instanceof WallSlideState) mainDir = c.wall().getSlide();
        else {
            List<Direction> sides = new ArrayList<>(4);
            for (Direction d : Direction.Plane.HORIZONTAL)
                if (WallJumpSensor.isValidCollision(p, d)) sides.add(d);
            mainDir = Directions.findClosest(p, sides);
        }
        if (mainDir == null) return false;
        // A block in front gives UP. Otherwise, facing within 110 degrees of the wall normal gives
        // PARALLEL, and anything else gives VIEW.
        WallJumpType type = WallJumpTypeResolver.isBlockInFrontOfPlayer(p) ? WallJumpType.UP
            : Directions.isFacing(p, DynamicSurfaceMotion.readOnlyWallNormal(p, mainDir), 110.0f) ? WallJumpType.PARALLEL : WallJumpType.VIEW;
        // The jump is offered only if the last stored direction for that jump type differs from
        // mainDir's 3D data value. For example, if the last UP jump stored NORTH's value 2 and
        // mainDir is NORTH again, the result is false. NONE maps to mainDir itself, so that case
        // always yields false.
        return switch (type) {
            case UP -> c.jump().getLastUpJumpRaw();
            case PARALLEL -> c.jump().getLastParallelJumpRaw();
            case VIEW -> c.jump().getLastViewJumpRaw();
            case NONE -> mainDir.get3DDataValue();
        } != mainDir.get3DDataValue();
    }

    private static boolean canPrepareLandingRoll(LocalPlayer p) {
        // Without the safe-fall increase, the threshold is 3.0. For example, fallDistance 3.5
        // shows the roll tip, while 3.0 does not, because the test is strictly greater.
        double limit = ParkourConfig.enableSafeFallHeightIncrease ? ParkourConfig.safeFallHeight : 3.0;
        return ParkourConfig.enableLandingRoll && !p.onGround() && p.fallDistance > limit;
    }

    /**
     * Reads the shift key through the input proxy, which is separate from the isCrouching pose
     * checks used elsewhere.
     */
    private static boolean sneaking(LocalPlayer p) { return ParkourProxies.INPUT_PROXY.getShiftKeyDown(p); }
    private static Key press(Binding b) { return new Key(b, false); }
    private static Key hold(Binding b) { return new Key(b, true); }
    private static Tip tip(String id, Key... keys) { return new Tip(id, List.of(keys), false); }
    private static TutorialGroup group(String id, Tip... tips) { return group(id, List.of(tips)); }
    /**
     * Centralises the empty-to-EMPTY rule so that every builder above can return group() directly.
     */
    private static TutorialGroup group(String id, List<Tip> tips) { return tips.isEmpty() ? TutorialGroup.EMPTY : new TutorialGroup(id, tips); }
}
