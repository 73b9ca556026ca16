/*
 * Empty state class; other code tests for it with instanceof.
 */
package mod.arcomit.parkour.content.behavior.base;

import mod.arcomit.parkour.core.statemachine.state.AbstractParkourState;

public class DefaultState extends AbstractParkourState {
}
