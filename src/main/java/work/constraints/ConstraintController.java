package work.constraints;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Base of the network controllers: holds the tracker that reports the state T, and asks the
 * subclass whether a WorkSpec needs this constraint and whether a state holds the work back.
 */
public abstract class ConstraintController<T> {
    final ConstraintTracker<T> tracker;

    ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    abstract boolean isWorkSpecConstrained(WorkSpec workSpec);

    abstract boolean isStateSatisfied(T state);
}
