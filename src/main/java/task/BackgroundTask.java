package task;

/**
 * Work run on a background thread. target is the object the task was built with, or null once it
 * has been garbage collected.
 */
public interface BackgroundTask<T, P, G, R> {
    R doInBackground(T target, TaskProgress<G> progress, P... params);
}
