/*
 * Empty state class that adds nothing to AbstractParkourState.
 */
package mod.arcomit.parkour.content.behavior.speedvault;

import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;

public class SpeedVaultState extends AbstractParkourState {
}
