// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.bones.PlayerAnimBone (not the real class).
package com.zigythebird.playeranimcore.bones;

public class PlayerAnimBone {
    private final String name;
    public float positionX;
    public float positionY;
    public float positionZ;
    public float rotX;
    public float rotY;
    public float rotZ;
    public float scaleY = 1;

    public PlayerAnimBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
