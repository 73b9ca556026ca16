/*
 * Per-player jump bookkeeping. A static listener marks each jump by a player and sets the counter
 * back to zero; tick then counts ticks since that jump, runs down the speed vault jump window, and
 * on the ground clears the entity-jump flag and the three remembered wall values.
 */
package mod.arcomit.parkour.content.context;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

@EventBusSubscriber(modid = "parkour")
public class JumpData {
    private boolean jumped;
    private int ticksSinceLastJump;
    private boolean entityJumpUsed;
    private int speedVaultJumpWindow;
    // 上次墙跳所蹬墙面的 3D 数据值，-1 表示无
    private int lastUpJumpRaw = -1;
    private int lastParallelJumpRaw = -1;
    private int lastViewJumpRaw = -1;

    // 任何跳跃（包括原版跳跃）都重置计数
    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof Player player) {
            var jump = ParkourContext.get(player).jump();
            jump.setJumped(true);
            jump.setTicksSinceLastJump(0);
        }
    }

    void tick(Player player) {
        // The guard stops the counter at Integer.MAX_VALUE instead of letting it wrap to a
        // negative value after a very long stretch without a jump.
        if (ticksSinceLastJump < Integer.MAX_VALUE) ++ticksSinceLastJump;
        if (speedVaultJumpWindow > 0) --speedVaultJumpWindow;
        // Touching the ground makes the entity jump available again and resets each remembered
        // wall to -1.
        if (player.onGround()) {
            entityJumpUsed = false;
            lastUpJumpRaw = -1;
            lastParallelJumpRaw = -1;
            lastViewJumpRaw = -1;
        }
    }

    public void setJumped(boolean jumped) {
        this.jumped = jumped;
    }

    public int getTicksSinceLastJump() {
        return ticksSinceLastJump;
    }

    public void setTicksSinceLastJump(int ticksSinceLastJump) {
        this.ticksSinceLastJump = ticksSinceLastJump;
    }

    public boolean isEntityJumpUsed() {
        return entityJumpUsed;
    }

    public void setEntityJumpUsed(boolean entityJumpUsed) {
        this.entityJumpUsed = entityJumpUsed;
    }

    public int getSpeedVaultJumpWindow() {
        return speedVaultJumpWindow;
    }

    public void setSpeedVaultJumpWindow(int speedVaultJumpWindow) {
        this.speedVaultJumpWindow = speedVaultJumpWindow;
    }

    public int getLastUpJumpRaw() {
        return lastUpJumpRaw;
    }

    public int getLastParallelJumpRaw() {
        return lastParallelJumpRaw;
    }

    public int getLastViewJumpRaw() {
        return lastViewJumpRaw;
    }
}
