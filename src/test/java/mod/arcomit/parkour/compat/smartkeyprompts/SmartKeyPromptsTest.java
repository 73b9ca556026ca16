/*
 * Drives a headless game host through parkour situations and checks which tutorial prompts the mod
 * picks and what the key-prompt HUD shows. Each test builds a stone floor with world, adds blocks
 * and held keys, then advances ticks. tips reads the rule selector's ordered tip ids, while hud
 * reads the rendered prompt list filtered to the parkour group. Tests that change shared static
 * config or key bindings put them back in finally blocks, because those values outlive a single
 * test.
 */
package mod.arcomit.parkour.compat.smartkeyprompts;

import static org.junit.jupiter.api.Assertions.*;

import com.mafuyu404.smartkeyprompts.Config;
import com.mafuyu404.smartkeyprompts.init.HUD;
import com.mojang.blaze3d.platform.InputConstants;
import host.GameHost;
import java.util.List;
import mod.arcomit.parkour.ClientParkourConfig;
import mod.arcomit.parkour.content.client.init.ClientParkourKeyBindings;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SmartKeyPromptsTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();

    /**
     * Places the player one block above a 13 by 13 stone floor at y 0, so they start standing on
     * it.
     */
    static GameHost world(double x, double z) {
        var h = GameHost.start(new Vec3(x, 1, z));
        h.fill(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6), STONE);
        return h;
    }

    static List<String> hud() {
        // Holds the list's own monitor while copying, so a writer that synchronizes on the same
        // list cannot change it mid-stream; entries come out as "description=key" strings.
        synchronized (HUD.KeyPromptList) {
            return HUD.KeyPromptList.stream().filter(p -> "parkour".equals(p.group)).map(p -> p.desc + "=" + p.key).toList();
        }
    }

    /**
     * Ticks first, then asks the rule selector directly, so the result is the ordered id list for
     * the player's situation without going through the HUD.
     */
    static List<String> tips(GameHost h, int ticks) {
        h.tick(ticks);
        return ParkourTutorialRules.select(h.player).tips().stream().map(ParkourTutorialRules.Tip::id).toList();
    }

    @Test
    void tutorialKeyTogglesTheHud() {
        // Clearing the position flag and resetting the HUD config lets the next ticks apply the
        // mod's initial HUD position, which the test then expects to be 8.
        ClientParkourConfig.TUTORIAL_HUD_POSITION_INITIALIZED.set(false);
        Config.UNIT.reset();
        var h = world(0.5, 0.5);
        try {
            h.tick(5);
            assertEquals(List.of("Crawl=key.keyboard.v", "Toggle tutorial prompts=key.keyboard.h"), hud().stream().sorted().toList());
            assertEquals(8, Config.get().position());
            // The tutorial key turns prompts off, so the parkour group vanishes from the HUD and
            // the action bar reports the change.
            h.press(ClientParkourKeyBindings.TUTORIAL_KEY).tick();
            assertEquals(List.of(), hud());
            assertEquals("Parkour tutorial prompts disabled", h.actionBar().getString());
        } finally {
            // Re-enables prompts, which the key press switched off, so later tests start with them
            // on.
            ClientParkourConfig.enableTutorialPrompts = true;
        }
    }

    @Test
    void barSwingTips() {
        var h = world(2.5, -1.5);
        // The back key's binding is saved so the finally block can restore it after it is unbound
        // below.
        var back = h.minecraft.options.keyDown;
        var key = back.getKey();
        try {
            // Same bar setup as BarSwingTest.world: a stone column at x 3 with the bar placed
            // against its west face.
            h.fill(new BlockPos(3, 1, 0), new BlockPos(3, 3, 0), STONE);
            h.useItem(ParkourBlocks.HORIZONTAL_BAR.get().asItem(), new BlockPos(3, 3, 0), Direction.WEST);
            h.press(h.minecraft.options.keyUp).press(h.minecraft.options.keyJump);
            // With forward and jump held the player is on the bar within 20 ticks; bar_brake is
            // offered because the back key is still bound.
            assertEquals(List.of("bar_pump", "bar_brake", "bar_jump", "release"), tips(h, 20));
            h.tick();
            assertTrue(hud().contains("Release to jump off the bar=key.keyboard.space"), hud()::toString);
            // Unbinding the back key drops bar_brake from the active prompts, and the toggle entry
            // then appears at the end, as the next assertion shows.
            back.setKey(InputConstants.UNKNOWN);
            h.tick();
            assertEquals(List.of("bar_pump", "bar_jump", "release", "toggle"), SmartKeyPromptsCompat.activePromptIds());
        } finally {
            back.setKey(key);
        }
    }

    @Test
    void groundMovementTips() {
        var h = world(0.5, 0.5);
        var o = h.minecraft.options;
        // Standing still offers only crawl; holding forward switches to slide, and back alone to
        // dodge.
        assertEquals(List.of("crawl"), tips(h, 5));
        h.press(o.keyUp);
        assertEquals(List.of("slide"), tips(h, 3));
        h.release(o.keyUp).press(o.keyDown);
        assertEquals(List.of("dodge"), tips(h, 3));
    }

    @Test
    void wallTips() {
        // At x 0.69 a player 0.6 wide reaches to x 0.99, almost touching the wall face at x 1.
        var h = world(0.69, 0.5);
        var o = h.minecraft.options;
        h.fill(new BlockPos(1, 1, -3), new BlockPos(1, 2, 3), STONE);
        h.press(o.keySprint).press(o.keyUp);
        assertEquals(List.of("wall_run", "slide"), tips(h, 5));
        h = world(0.5, 0.69);
        h.fill(new BlockPos(-3, 1, 1), new BlockPos(3, 6, 1), STONE);
        // Facing the wall at z 1 without sprinting gives climb rather than run tips.
        assertEquals(List.of("wall_climb", "crawl"), tips(h, 5));
        h.press(o.keyJump);
        // While jump is held for one tick only the wall jump prompt is chosen; after release and
        // six more ticks climb, slide and jump are offered together.
        assertEquals(List.of("wall_jump"), tips(h, 1));
        h.release(o.keyJump);
        assertEquals(List.of("wall_climb", "wall_slide", "wall_jump"), tips(h, 6));
    }

    @Test
    void vaultLadderWaterTips() {
        var h = world(0.5, 0.5);
        // A single block ahead at foot height is enough for speed_vault to be among the tips.
        h.setBlock(new BlockPos(0, 1, 1), STONE);
        assertTrue(tips(h, 5).contains("speed_vault"));
        h = world(0.5, 0.5);
        h.fill(new BlockPos(0, 1, 1), new BlockPos(0, 5, 1), STONE);
        // Ladders at z 0 hang on the stone column at z 1, in the cell where the player stands.
        h.fill(new BlockPos(0, 1, 0), new BlockPos(0, 5, 0), Blocks.LADDER.defaultBlockState());
        assertEquals(List.of("climb_accelerate", "climb_brake"), tips(h, 5));
        h = world(0.5, 0.5);
        h.fill(new BlockPos(-2, 1, -2), new BlockPos(2, 2, 2), Blocks.WATER.defaultBlockState());
        assertEquals(List.of("swim_start"), tips(h, 5));
    }
}
