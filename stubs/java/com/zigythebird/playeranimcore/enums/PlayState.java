// Stand-in for Player Animation Library's com.zigythebird.playeranimcore.enums.PlayState (not the real class).
package com.zigythebird.playeranimcore.enums;

/**
 * Unlike the library's enum, this one has no CONTINUE, so any result other than STOP, here only
 * null, keeps the animation playing.
 */
public enum PlayState {
    STOP
}
