// Stand-in for Player Animation Library's com.zigythebird.playeranim.animation.PlayerAnimationController (not the real class).
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationController;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationController extends AnimationController {
    public PlayerAnimationController(AbstractClientPlayer player, AnimationStateHandler stateHandler) {
        super(stateHandler);
    }

    public boolean triggerAnimation(ResourceLocation id) {
        var animation = PlayerAnimResources.getAnimation(id);
        if (animation == null) return false;
        triggerAnimation(animation);
        return true;
    }
}
