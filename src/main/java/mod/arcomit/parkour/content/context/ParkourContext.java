/*
 * Per-player parkour context stored as a data attachment: get fetches it from the player, and each
 * context owns its state, jump, wall, ground and swim data, created with it. tickTimers advances
 * jump, wall, ground and swim data in that order; state data is not ticked here.
 */
package mod.arcomit.parkour.content.context;

import mod.arcomit.parkour.content.init.ParkourAttachmentTypes;

import net.minecraft.world.entity.player.Player;

public class ParkourContext {
    private final Player player;
    private final StateData state = new StateData();
    private final JumpData jump = new JumpData();
    private final WallMovementData wall = new WallMovementData();
    private final GroundMovementData ground = new GroundMovementData();
    private final SwimMovementData swim = new SwimMovementData();

    public ParkourContext(Player player) {
        this.player = player;
    }

    public static ParkourContext get(Player player) {
        return player.getData(ParkourAttachmentTypes.PARKOUR_CONTEXT);
    }

    public Player player() {
        return player;
    }

    public StateData state() {
        return state;
    }

    public JumpData jump() {
        return jump;
    }

    public WallMovementData wall() {
        return wall;
    }

    public GroundMovementData ground() {
        return ground;
    }

    public SwimMovementData swim() {
        return swim;
    }

    public void tickTimers() {
        jump.tick(player);
        wall.tick();
        ground.tick();
        swim.tick();
    }
}
