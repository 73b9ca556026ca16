/*
 * Adds nothing to AbstractParkourState; it differs from other states only by its class.
 */
package mod.arcomit.parkour.content.behavior.armhang;

import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;

public class ArmhangState extends AbstractParkourState {
}
