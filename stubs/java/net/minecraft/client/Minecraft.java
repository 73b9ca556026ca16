// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft (not the real class): the client singleton the host drives: player, level, options, screen, camera, sounds, gui.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public Gui gui = new Gui();
    private final Window window = new Window();
    private SoundManager soundManager = new SoundManager();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isPaused() {
        // Vanilla caches this each tick and pauses only in an unpublished single-player world;
        // here any pause screen counts at once.
        return screen != null && screen.isPauseScreen();
    }

    // No real window: always focused, no loading overlay, the camera follows the player.
    public boolean isWindowActive() {
        return true;
    }

    public Window getWindow() {
        return window;
    }

    public Overlay getOverlay() {
        return null;
    }

    public Entity getCameraEntity() {
        return player;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    // Host: leave the world (like disconnect()), with a fresh gui and sound manager for the next one.
    public void resetSession() {
        player = null;
        level = null;
        screen = null;
        window.releaseAllKeys();
        gui = new Gui();
        soundManager = new SoundManager();
        options.hideGui = false;
        options.setCameraType(CameraType.FIRST_PERSON);
    }
}
