// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.GameRenderer (not the real class): only the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
