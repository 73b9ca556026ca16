/*
 * Base for states that keep their outgoing transitions in a list, which subclasses fill through
 * registerTransitions in the order given.
 */
package mod.arcomit.parkour.core.statemachine.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractParkourState implements IParkourState {
    private final List<IParkourStateTransition> transitions = new ArrayList<>();

    protected void registerTransitions(IParkourStateTransition... transitions) {
        Collections.addAll(this.transitions, transitions);
    }

    @Override
    public List<IParkourStateTransition> getTransitions() {
        // Callers get a read-only view, so only registerTransitions can add entries.
        return Collections.unmodifiableList(transitions);
    }
}
