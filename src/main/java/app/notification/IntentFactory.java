/*
 * Builds the Intents and PendingIntents that notifications and widgets use to open the welcome
 * screen, the system alarm list or the widget style screen, or to send widget broadcasts. Widget
 * broadcasts carry a custom action and are aimed at the given widget class through a
 * ComponentName. Most pending intents take the current time cast to int as request code, so calls
 * made at different moments usually get separate pending intents instead of replacing one another.
 * Both helpers at the end take their flags from PendingIntentFlags.getFlags().
 */
package app.notification;

import util.PendingIntentFlags;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.prisario.weather.activity.WelcomeActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

public class IntentFactory {

    /**
     * Opens the system's list of alarms in a new task.
     */
    public static PendingIntent createAlarmPendingIntent(Context context) {
        Intent openClock = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        openClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivityPendingIntent(context, (int) System.currentTimeMillis(), openClock, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createChangeCityIntent(Context context, Class<?> widgetClass) {
        Intent changeCity = new Intent("com.prisario.weather.widget.CHANGE_CITY");
        changeCity.setComponent(new ComponentName(context, widgetClass));
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), changeCity, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a plain Intent, not a PendingIntent, for the edit-city action on WelcomeActivity
     * with the entry ad hidden.
     */
    public static Intent createEditCityIntent(Context context) {
        Intent notify = new Intent(context, WelcomeActivity.class)
                .setAction("com.prisario.weather.ACTION_EDIT_CITY")
                .putExtra("key_hide_enter_ad", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return notify;
    }

    /**
     * Shaped like a home-screen launch, MAIN with the LAUNCHER category on WelcomeActivity, so an
     * existing task can be brought forward rather than a new screen stacked on it.
     */
    public static Intent createLauncherIntent(Context context) {
        Intent startActivity = new Intent(Intent.ACTION_MAIN);
        startActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity.putExtra("key_hide_enter_ad", true);
        startActivity.setClass(context, WelcomeActivity.class);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return startActivity;
    }

    public static PendingIntent createLauncherPendingIntent(Context context) {
        Intent startActivity = createLauncherIntent(context);
        return getActivityPendingIntent(context, (int) System.currentTimeMillis(), startActivity, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same pending intent as the launcher one.
     */
    public static PendingIntent createContentIntent(Context context) { return createLauncherPendingIntent(context); }

    /**
     * The city must not be null, since its key is read; the alert and the next alert city travel
     * as extras.
     */
    public static Intent createAlertIntent(Context context, City city, Alert alert, City nextCity) {
        Intent startActivity = new Intent(context, WelcomeActivity.class)
                .setAction("com.prisario.weather.ACTION_ALERT_CITY")
                .putExtra("key_hide_enter_ad", true);
        BaseActivity.putCityParam(startActivity, city.getCityKey());
        startActivity.putExtra("key_alert", alert);
        startActivity.putExtra("key_next_alert_city", nextCity);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity;
    }

    public static PendingIntent createRefreshPendingIntent(Context context, Class<?> widgetClass) {
        Intent refresh = new Intent("com.prisario.weather.widget.REFRESH");
        refresh.setComponent(new ComponentName(context, widgetClass));
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), refresh, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createChangeSkinPendingIntent(Context context, Class<?> widgetClass) {
        Intent changeSkin = new Intent("com.prisario.weather.widget.CHANGE_SKIN");
        changeSkin.setComponent(new ComponentName(context, widgetClass));
        return getBroadcastPendingIntent(context, (int) System.currentTimeMillis(), changeSkin, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code is fixed at 0, so repeated calls match the same pending intent instead of
     * creating new ones.
     */
    public static PendingIntent createWidgetStylePendingIntent(Context context) {
        Intent configIntent = new Intent(context, WidgetStyleActivity.class);
        configIntent.putExtra("key_go_to_launcher", true);
        configIntent.putExtra("key_goto_type", "type_style");
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivityPendingIntent(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The intent is wrapped as an activity launch with flags from PendingIntentFlags.getFlags().
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.getFlags());
    }

    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntentFlags.getFlags());
    }
}
