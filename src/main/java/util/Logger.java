/*
 * Wraps android.util.Log so that messages are written only while a debug switch is on; the many
 * alias names all end in a few gated calls at the info, debug, warn and error levels, and
 * throwables are logged together with their stack trace.
 */
package util;

import android.util.Log;

/**
 * App log. Callers test different names for the same switch; any of them set to true turns the
 * output on. All are off by default.
 */
public class Logger {
    public static boolean DEBUG = false;
    public static boolean TOAST_ENABLED = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
    public static boolean isEnabled = false;

    /**
     * This is the one gate the writing methods check, and it reads the switches on every call, so
     * changing one at run time takes effect at once.
     */
    private static boolean on() {
        return DEBUG || debug || debugEnabled || enabled || isEnabled;
    }

    public static void log(String tag, String msg) {
        if (on()) {
            // String.valueOf writes a null message as the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, Throwable e) {
        if (on()) {
            // The throwable's toString becomes the message, and passing the throwable again
            // appends its stack trace.
            Log.e(tag, String.valueOf(e), e);
        }
    }

    public static void d(String tag, String msg) {
        if (on()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Throwable e) {
        if (on()) {
            Log.d(tag, String.valueOf(e), e);
        }
    }

    public static void debug(String msg) {
        debug("Logger", msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (on()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (on()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        log(tag, e);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        log(tag, e);
    }

    /**
     * Like the other throwable aliases, this goes through log(tag, Throwable) and so writes at
     * error level.
     */
    public static void logError(String tag, Throwable e) {
        log(tag, e);
    }

    public static void printException(String tag, Throwable e) {
        log(tag, e);
    }
}
