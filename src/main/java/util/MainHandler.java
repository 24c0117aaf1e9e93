/*
 * Lazily creates one Handler bound to the main looper, so that any thread can post work to the UI
 * thread through it.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by the app.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        // Double-checked locking: volatile makes the fully built handler visible to every thread,
        // and the second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    public static MainHandler get() {
        return getInstance();
    }
}
