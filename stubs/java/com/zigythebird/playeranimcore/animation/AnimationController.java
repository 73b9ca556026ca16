// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.AnimationController (not the real
// class): one animation at a time (rest pose; a one-shot stops after its length) through a modifier chain.
package com.zigythebird.playeranimcore.animation;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.enums.PlayState;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

public class AnimationController implements IAnimation {
    @FunctionalInterface
    public interface AnimationStateHandler {
        PlayState handle(AnimationController controller, AnimationData state, AnimationSetter animationSetter);
    }

    @FunctionalInterface
    public interface AnimationSetter {
        void setAnimation(@Nullable Animation animation);
    }

    private final AnimationStateHandler stateHandler;
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    @Nullable
    private Animation current;
    private final IAnimation base = () -> current != null;
    private float tick;
    private boolean triggered;

    public AnimationController(AnimationStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void triggerAnimation(@Nullable Animation animation) {
        current = animation;
        triggered = animation != null;
        tick = 0;
    }

    public void stop() {
        current = null;
        triggered = false;
    }

    @Override
    public boolean isActive() {
        return current != null;
    }

    public void addModifierLast(AbstractModifier modifier) {
        modifiers.add(modifier);
        link();
    }

    public void removeModifier(int index) {
        modifiers.remove(index);
        link();
    }

    private void link() {
        for (int i = 0; i < modifiers.size(); i++) {
            modifiers.get(i).setAnim(i + 1 < modifiers.size() ? modifiers.get(i + 1) : base);
        }
    }

    private IAnimation head() {
        return modifiers.isEmpty() ? base : modifiers.getFirst();
    }

    @Override
    public void tick(AnimationData state) {
        if (!triggered) {
            Animation before = current;
            PlayState play = stateHandler.handle(this, state, animation -> {
                if (animation != current) tick = 0;
                current = animation;
            });
            if (play == PlayState.STOP) current = null;
            else if (current != before) return;
        }
        if (current == null) return;
        tick++;
        if (!current.loop() && tick > current.length()) stop();
        else head().tick(state);
    }

    @Override
    public void setupAnim(AnimationData state) {
        if (current != null) head().setupAnim(state);
    }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        return current == null ? bone : head().get3DTransform(bone);
    }
}
