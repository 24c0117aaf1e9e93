package a5;

import android.os.SystemClock;

import util.Logger;

/**
 * Logs the time since the previous logTime() call, with the calling method.
 */
public class TimeLogger {
    private static long lastTime;

    public static synchronized void logTime() {
        long now = SystemClock.elapsedRealtime();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String caller = stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "";
        Logger.log("TimeLogger", caller + " +" + (lastTime == 0 ? 0 : now - lastTime) + " ms");
        lastTime = now;
    }
}
