// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier (not the real class).
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.animation.layered.AnimationContainer;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;

public abstract class AbstractModifier extends AnimationContainer<IAnimation> {
}
