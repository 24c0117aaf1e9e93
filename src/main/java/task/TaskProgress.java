package task;

/**
 * Progress handle given to a BackgroundTask; values of type G.
 */
public final class TaskProgress<G> {
    TaskProgress() {
    }
}
