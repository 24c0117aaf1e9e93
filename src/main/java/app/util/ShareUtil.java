/*
 * Shares the app through the system share sheet as one plain-text message.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import weather.live.radar.weather.forecast.R;

public class ShareUtil {

    /**
     * Opens the share sheet with the app name and its store page.
     */
    public static void shareApp(Activity activity) {
        // The link ends in the package name read at run time, so it follows whatever package id
        // the app is installed under.
        String text = activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
