// Stand-in for the maker's crash library (common.CrashReporter): on an uncaught exception, writes the crash log through
// the app's CrashLogWriter, then hands the exception on to the handler that was there before.
package common;

import android.app.Application;
import android.os.Build;

import app.crashlog.CrashLogWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter {

    private static CrashReporter instance;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(final Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    CrashLogWriter.saveCrashLog(application, crashInfo(thread, throwable));
                } catch (Throwable ignored) {
                    // Writing the log must not stop the crash from reaching the previous handler.
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private static String crashInfo(Thread thread, Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        writer.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        writer.println("Thread: " + thread.getName());
        throwable.printStackTrace(writer);
        writer.flush();
        return text.toString();
    }
}
