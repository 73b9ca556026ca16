// Stand-in for Minecraft 1.21.1's net.minecraft.client.CameraType (not the real class): the first-person camera.
package net.minecraft.client;

public enum CameraType {
    /**
     * Only first person exists here; vanilla also has the back and front third-person types.
     */
    FIRST_PERSON;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
