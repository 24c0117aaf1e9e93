package task;

/**
 * Gets a BackgroundTask's result on the main thread; target is null once it has been collected.
 */
public interface ResultCallback<T, R> {
    void onResult(T target, R result);
}
