// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.AnimationData (not the real class).
package com.zigythebird.playeranimcore.animation;

public class AnimationData {
    private final float partialTick;

    public AnimationData(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
