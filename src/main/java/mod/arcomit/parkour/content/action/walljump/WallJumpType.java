/*
 * Enumerates the four wall jump kinds, with NONE as an explicit value.
 */
package mod.arcomit.parkour.content.action.walljump;

public enum WallJumpType {
    UP,
    PARALLEL,
    VIEW,
    NONE
}
