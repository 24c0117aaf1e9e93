/*
 * Argument checks that hand back their input when it passes, so a check can wrap an assignment;
 * null, or an empty string, throws instead.
 */
package util;

import android.text.TextUtils;

public class Preconditions {

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }
}
