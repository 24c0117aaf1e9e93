/*
 * Keeps one pending main-thread task per key in a shared map of wrappers. A new post replaces and
 * unposts the old wrapper, and cancel removes it.
 */
package task;

import java.util.HashMap;
import java.util.Map;

import util.MainHandler;

/**
 * Runs a task on the main thread after a delay, under a key: posting under a key replaces the
 * task still waiting under it, and cancel(key) drops it.
 */
public class DelayedTaskRunner {
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static void postDelayed(final String key, final Runnable task, long delay) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // Identity check: a wrapper that was replaced or cancelled but still fires
                    // returns here without running.
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                // Runs outside the lock, so the task may post or cancel under the same key.
                task.run();
            }
        };
        synchronized (pending) {
            Runnable old = pending.put(key, wrapper);
            if (old != null) {
                MainHandler.getInstance().removeCallbacks(old);
            }
        }
        // Posted outside the lock; the map entry already names this wrapper when it fires.
        MainHandler.getInstance().postDelayed(wrapper, delay);
    }

    public static void runDelayed(String key, Runnable task, long delay) {
        postDelayed(key, task, delay);
    }

    public static void schedule(String key, Runnable task, long delay) {
        postDelayed(key, task, delay);
    }

    public static void cancel(String key) {
        Runnable old;
        synchronized (pending) {
            old = pending.remove(key);
        }
        if (old != null) {
            MainHandler.getInstance().removeCallbacks(old);
        }
    }
}
