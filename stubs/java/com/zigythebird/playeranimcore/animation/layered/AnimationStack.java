// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.layered.AnimationStack (not the real class).
package com.zigythebird.playeranimcore.animation.layered;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnimationStack implements IAnimation {
    public static final List<String> BONES = List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg");

    private record Layer(int priority, IAnimation animation) {
    }

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    @Override
    public boolean isActive() {
        for (Layer layer : layers) if (layer.animation().isActive()) return true;
        return false;
    }

    @Override
    public void tick(AnimationData state) {
        for (Layer layer : layers) layer.animation().tick(state);
    }

    @Override
    public void setupAnim(AnimationData state) {
        for (Layer layer : layers) if (layer.animation().isActive()) layer.animation().setupAnim(state);
    }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        for (Layer layer : layers) if (layer.animation().isActive()) bone = layer.animation().get3DTransform(bone);
        return bone;
    }

    public Map<String, PlayerAnimBone> render(float partialTick) {
        AnimationData data = new AnimationData(partialTick);
        setupAnim(data);
        Map<String, PlayerAnimBone> bones = new LinkedHashMap<>();
        for (String name : BONES) {
            bones.put(name, get3DTransform(new PlayerAnimBone(name)));
        }
        return bones;
    }
}
