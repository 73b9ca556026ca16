// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier (not the real class).
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.animation.layered.AnimationContainer;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import javax.annotation.Nullable;

public abstract class AbstractModifier extends AnimationContainer<IAnimation> {
    @Nullable
    protected IAnimation host;

    public void setHost(@Nullable IAnimation host) {
        this.host = host;
    }
}
