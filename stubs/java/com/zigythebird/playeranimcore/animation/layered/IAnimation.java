// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.layered.IAnimation (not the real class).
package com.zigythebird.playeranimcore.animation.layered;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

public interface IAnimation {
    default void tick(AnimationData state) {
    }

    default void setupAnim(AnimationData state) {
    }

    boolean isActive();

    default PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        return bone;
    }
}
