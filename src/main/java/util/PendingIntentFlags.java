package util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {

    /**
     * FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23 on (required from API 31).
     */
    public static int getFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
