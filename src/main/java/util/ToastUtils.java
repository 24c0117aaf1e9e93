/*
 * Shows a short toast from text or from a string resource; every alias funnels into show(Context,
 * String), which is the only place the toast is made.
 */
package util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; a call from a background thread is moved to the main thread.
 */
public class ToastUtils {

    public static void show(final Context context, final String text) {
        // myLooper is null on a thread without a looper, and that counts as off the main thread
        // too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The call runs again on the main thread, where the looper check now passes.
                    show(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The resource is resolved on the calling thread, before any hop to the main thread.
        show(context, context.getString(resId));
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showNotice(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
