/*
 * True when the device runs API level 26 (Android 8.0) or newer.
 */
package common;

import android.os.Build;

public class SdkUtil {

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
