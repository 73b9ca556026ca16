// Stand-in for Player Animation Library's com.zigythebird.playeranim.api.PlayerAnimationAccess (not the real class).
package com.zigythebird.playeranim.api;

import com.zigythebird.playeranim.animation.PlayerAnimManager;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import java.util.Map;
import java.util.WeakHashMap;
import javax.annotation.Nullable;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAnimManager> MANAGERS = new WeakHashMap<>();

    public static synchronized PlayerAnimManager getPlayerAnimManager(AbstractClientPlayer player) {
        return MANAGERS.computeIfAbsent(player, p -> {
            PlayerAnimManager manager = new PlayerAnimManager();
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.prepareAnimations(p, manager, manager.getLayerMap());
            return manager;
        });
    }

    @Nullable
    public static IAnimation getPlayerAnimationLayer(AbstractClientPlayer player, ResourceLocation id) {
        return getPlayerAnimManager(player).getLayer(id);
    }
}
