/*
 * Decides when to show the daily push dialog and keeps one reference to the dialog currently
 * shown. A caller passes an "HH:mm" time key. maybeShowDailyPush compares it with the push time
 * cached from preferences. On a match, it replaces any open dialog with a new one for the given
 * city. At "00:00", it only dismisses. All state is static and shared by every caller.
 */
package weather.dialog;

import util.AppContext;
import util.ListUtils;

import android.content.ContextWrapper;
import android.text.TextUtils;

import app.notification.CityManager;
import app.ui.AppPreferences;

import com.prisario.weather.entity.City;

import java.lang.ref.WeakReference;
import java.util.List;

public class PushDialogHelper {

    /**
     * Held weakly so the helper does not keep a dismissed dialog or its context from being
     * collected.
     */
    private static WeakReference<DailyPushDialog> activeDialog;
    private static String lastTimeKey;

    /**
     * Dismiss any currently shown DailyPushDialog.
     */
    public static void dismissActive() {
        if (activeDialog != null) {
            DailyPushDialog dialog = activeDialog.get();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    public static City findPushCity() {

        // A city is chosen when its key matches the saved key. When no key is saved, the first
        // location-based city is chosen.
        String key = AppPreferences.getInstance().getDailyPushCityKey();
        List<City> cities = CityManager.getInstance().getCities();
        for (City city : cities)
            if (key.equals(city.getCityKey()) || (TextUtils.isEmpty(key) && city.isLocation()))
                return city;
        // If no city matches, the first city is used; an empty list gives null.
        return ListUtils.getSize(cities) == 0 ? null : cities.get(0);
    }

    public static void updateTimeKey(boolean force) {
        // The cached key is built once and only rebuilt when force is true, so callers must force
        // a refresh after the push time preference changes.
        if (TextUtils.isEmpty(lastTimeKey) || force) {
            int hour = AppPreferences.getInstance().getDailyPushHours();
            int minute = AppPreferences.getInstance().getDailyPushMinutes();
            // Hour and minute are zero-padded to two digits; for example, 7 and 5 give "07:05". If
            // either is -1, the key becomes "Invalid", which a normal "HH:mm" tick never equals.
            lastTimeKey = hour != -1 && minute != -1 ? ((hour < 10 ? ("0" + hour) : String.valueOf(hour)) + ":" + (minute < 10 ? ("0" + minute) : String.valueOf(minute))) : "Invalid";
        }
    }

    public static void maybeShowDailyPush(String timeKey, City city) {
        updateTimeKey(false);
        // Any open dialog is dismissed before the city check, so a tick with no usable weather
        // still closes the previous dialog.
        if (timeKey.equals(lastTimeKey)) {
            dismissActive();
            if (city == null || city.getCurrentWeather() == null) return;
            try {
                // The top activity is preferred; otherwise the application context is used, and
                // any exception from show is swallowed.
                ContextWrapper activity = AppContext.getInstance().getTopActivity();
                if (activity == null) activity = AppContext.getInstance().getApplication();
                DailyPushDialog dialog = new DailyPushDialog(activity, city);
                activeDialog = new WeakReference<>(dialog);
                dialog.show();
            } catch (Exception ignored) {

            }
        } else if (timeKey.equals("00:00")) {
            dismissActive();
        }
    }
}
