// Stand-in for NeoForge 21.1's net.neoforged.neoforge.client.event.ViewportEvent (not the real class): camera setup events of a render frame (ComputeCameraAngles).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final double partialTick;

    public ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    // Lets listeners change the camera's yaw and pitch (degrees) for this frame.
    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Only pitch is settable; NeoForge's event also offers setYaw and setRoll.
         */
        private final float yaw;
        private float pitch;

        public ComputeCameraAngles(GameRenderer renderer, Camera camera, double renderPartialTicks, float yaw, float pitch, float roll) {
            super(renderer, camera, renderPartialTicks);
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }
    }
}
