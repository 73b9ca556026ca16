// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.animation.Animation (not the real class): no keyframes.
package com.zigythebird.playeranimcore.animation;

public record Animation(String name, float length, boolean loop) {
}
