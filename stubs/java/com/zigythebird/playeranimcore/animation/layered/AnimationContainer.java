// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.layered.AnimationContainer (not the real class).
package com.zigythebird.playeranimcore.animation.layered;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import javax.annotation.Nullable;

public class AnimationContainer<T extends IAnimation> implements IAnimation {
    @Nullable
    protected T anim;

    public AnimationContainer(@Nullable T anim) {
        this.anim = anim;
    }

    public AnimationContainer() {
        this(null);
    }

    public void setAnim(@Nullable T anim) {
        this.anim = anim;
    }

    @Override
    public boolean isActive() {
        return anim != null && anim.isActive();
    }

    @Override
    public void tick(AnimationData state) {
        if (anim != null) anim.tick(state);
    }

    @Override
    public void setupAnim(AnimationData state) {
        if (anim != null) anim.setupAnim(state);
    }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        return anim == null ? bone : anim.get3DTransform(bone);
    }
}
