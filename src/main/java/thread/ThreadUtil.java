/*
 * Tells whether the calling thread is the main looper's thread.
 */
package thread;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
