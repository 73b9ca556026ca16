/*
 * Empty state class; the wall jump check tests for it with instanceof.
 */
package mod.arcomit.parkour.content.behavior.wallclimb;

import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;

public class WallClimbState extends AbstractParkourState {
}
