/*
 * Swaps the callback on the main ActivityThread handler, reached through reflection, for a
 * QueuedWorkFlushCallback that wraps the previous one, so pending SharedPreferences finishers get
 * cleared before the old callback sees each message. After a success, later calls do nothing; a
 * failure leaves the flag false, so the next call tries again.
 */
package prefs;

import util.Logger;
import common.ReflectUtil;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookInstaller {
    private static boolean hookInstalled;

    public static void install() {
        if (!hookInstalled) {
            boolean installed = false;
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Method method = ReflectUtil.findMethod(clazz, "currentActivityThread");
                if (method != null) {
                    method.setAccessible(true);
                    // currentActivityThread is static, so invoke ignores the receiver argument
                    // passed here.
                    Object activityThread = method.invoke(clazz);
                    if (activityThread != null) {
                        Handler handler = (Handler) ReflectUtil.getFieldValue(activityThread, "mH");
                        if (handler != null) {
                            Field field = ReflectUtil.findField(Class.forName("android.os.Handler"), "mCallback");
                            if (field != null) {
                                field.setAccessible(true);
                                // The existing callback, possibly null, is handed to the wrapper
                                // so messages still reach it.
                                Handler.Callback oldCallback = (Handler.Callback) field.get(handler);
                                QueuedWorkFlushCallback newCallback = new QueuedWorkFlushCallback(oldCallback);
                                field.set(handler, newCallback);
                                installed = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any reflection failure, such as a missing member, ends here with installed still
                // false.
                Logger.logError("SharedPreferencesHook", ex);
            }
            if (Logger.debugEnabled) {
                Log.e("SharedPreferencesHook", "hookSuccess:" + installed);
            }
            hookInstalled = installed;
        }
    }
}
