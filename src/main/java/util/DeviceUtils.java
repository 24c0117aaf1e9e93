package util;

import android.app.ActivityManager;
import android.os.SystemClock;

public class DeviceUtils {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    /**
     * Click guard: true only when the previous accepted click is at least 500 ms old, so a double
     * tap does not open a screen twice.
     */
    public static synchronized boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * False while a monkey test drives the device; the card clicks are ignored then. It has no
     * state, because a click handler and its parent both ask.
     */
    public static boolean isFlagOn() {
        return !ActivityManager.isUserAMonkey();
    }
}
