/*
 * Turns weather alerts for the location city and a chosen reminder city into system notifications
 * and, in one display mode, an in-app dialog. refreshAlerts picks both cities and posts a
 * notification for each city whose first alert is new. It may then show a dialog, and finally
 * stores each city's first alert id so the same alert is treated as old next time. The singleton
 * keeps the notification manager and looks it up again if it is null.
 */
package app.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import util.AppContext;
import util.ListUtils;

import java.util.List;

import app.ui.AppPreferences;
import weather.dialog.WeatherAlertDialog;

public class AlertNotifier {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AlertNotifier instance;
    private NotificationManager notificationManager;

    private AlertNotifier() {
        notificationManager = (NotificationManager) AppContext.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AlertNotifier getInstance() {
        if (instance == null) {
            synchronized (AlertNotifier.class) {
                if (instance == null) {
                    instance = new AlertNotifier();
                }
            }
        }
        return instance;
    }

    private boolean hasAlerts(City city) {
        return city != null && ListUtils.size(city.getAlerts()) > 0;
    }

    /**
     * Compares only the first alert's id with the last stored id for this city; callers check
     * hasAlerts first.
     */
    private boolean isNewAlert(City city) {
        long id = city.getAlerts().get(0).getAlertId();
        return id != AppPreferences.getInstance().getLastShowAlert(city.getCityKey());
    }

    private void saveAlertId(City city) {
        if (hasAlerts(city)) {
            AppPreferences.getInstance().setLastShowAlert(city.getCityKey(), city.getAlerts().get(0).getAlertId());
        }
    }

    private void sendAlert(Context context, City city, int notifyId) {
        if (!hasAlerts(city)) return;

        boolean isFirst = isNewAlert(city);
        if (!isFirst) return;

        // A null manager is fetched again, but this call returns without posting.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppContext.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            return;
        }

        // Create Channel
        if (Build.VERSION.SDK_INT >= 26) {
            String id = "alert_weather_channel_id";
            String name = "alert_weather_channel_name";

            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, AlertListActivity.class);
        BaseActivity.putCityParam(intent, city.getCityKey());

        // The time-based request code, cast to int, changes from call to call, so each
        // notification gets its own PendingIntent request code.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent resultPendingIntent = IntentFactory.getActivityPendingIntent(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alert_weather_channel_id");
        builder.setSmallIcon(2131231240).setShowWhen(true).setContentIntent(resultPendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentTitle(city.getAlerts().get(0).getDescription());
        builder.setNumber(0);
        String text = city.getAlerts().get(0).getText();
        // A null text, or the literal string "null" in any case, falls back to the summary.
        builder.setContentText(text == null || text.equalsIgnoreCase("null") ? city.getAlerts().get(0).getSummery() : text);

        notificationManager.notify(notifyId, builder.build());
    }

    private WeatherAlertDialog buildAlertAd(Context context, City city) {
        // Shows a dialog only for a city whose first alert is new, else returns null.
        if (!(hasAlerts(city) && isNewAlert(city)))
            return null;

        WeatherAlertDialog dialog = WeatherAlertDialog.showAlert(city);
        return dialog;
    }

    public void cancelNotifications() {
        if (notificationManager != null) {
            // The same ids refreshAlerts uses: 9527 for the location city, 9528 for the reminder
            // city.
            notificationManager.cancel(9527);
            notificationManager.cancel(9528);
        }
    }

    public void refreshAlerts() {
        Application context = AppContext.getInstance().getApplication();

        // 0 turns alerts off entirely; 2 adds the in-app dialog to the notifications.
        int showStyle = AppPreferences.getInstance().getServerWeatherAlerts();
        if (showStyle == 0) return;

        List<City> cityList = CityManager.getInstance().getCities();
        if (cityList == null || cityList.size() == 0) return;

        City locationCity = null;
        // Only the first city in the list is checked for being the location city.
        if (cityList.get(0).isLocation()) locationCity = cityList.get(0);

        City collectionCity = null;
        String remindCity = AppPreferences.getInstance().getRemindCity();
        // The reminder city is matched by city key; with no match it stays null, and the steps
        // below skip it.
        if (!TextUtils.isEmpty(remindCity)) {
            for (City city : cityList) {
                if (remindCity.equals(city.getCityKey())) {
                    collectionCity = city;
                    break;
                }
            }
        }

        // 通知栏
        sendAlert(context, locationCity, 9527);
        sendAlert(context, collectionCity, 9528);

        // APP 内
        if (showStyle == 2) {
            // When both cities have new alerts, one dialog is shown for the location city and then
            // given the reminder city; otherwise the reminder city gets its own dialog.
            WeatherAlertDialog dialog = buildAlertAd(context, locationCity);

            if (dialog != null) {
                if (hasAlerts(collectionCity) && isNewAlert(collectionCity))
                    dialog.setCurrentCity(collectionCity);
            } else {
                buildAlertAd(context, collectionCity);
            }
        }

        // Ids are saved last: isNewAlert above must still see these alerts as new, or no
        // notification or dialog would show.
        saveAlertId(locationCity);
        saveAlertId(collectionCity);
    }

}
