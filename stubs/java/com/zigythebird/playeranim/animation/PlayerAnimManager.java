// Stand-in for Player Animation Library's com.zigythebird.playeranim.animation.PlayerAnimManager (not the real class).
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.layered.AnimationStack;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimManager extends AnimationStack {
    private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

    public Map<ResourceLocation, IAnimation> getLayerMap() {
        return layers;
    }

    @Nullable
    public IAnimation getLayer(ResourceLocation id) {
        return layers.get(id);
    }
}
