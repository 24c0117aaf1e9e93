// Stand-in for the maker's utility library (com.lb.library.AndroidUtil): starting and ending activities. a(Context, int)
// is an opaque call of that library; its stand-in does nothing.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    public static void start(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void end(Activity activity) {
        activity.finish();
    }

    public static void a(Context context, int value) {
    }
}
