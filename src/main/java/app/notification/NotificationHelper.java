/*
 * Posts the temperature-change reminder. The NotificationManager is fetched once when the
 * singleton is built; on Android O and later the channel is created before each post, and tapping
 * the notification opens the launcher intent from IntentFactory. The message shows the user's
 * reminder limit plus 4, the same threshold WidgetDataManager compares day-to-day changes against.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

import util.AppContext;

public class NotificationHelper {
    private static volatile NotificationHelper instance;
    private NotificationManager notificationManager;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private NotificationHelper() {
        notificationManager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showWeatherNotification(Context context) {
        // With no manager, it is fetched again and this call returns without posting; only a later
        // call can show the reminder.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return;
        }

        // Creating a channel that already exists under this id is accepted by the platform, so
        // repeating it on every post does not add channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "weather_channel_id",
                    "weather_channel_name",
                    NotificationManager.IMPORTANCE_HIGH
            );

            channel.enableLights(false);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        PendingIntent pendingIntent = IntentFactory.createLauncherPendingIntent(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weather_channel_id");
        builder.setSmallIcon(R.drawable.ic_remind_notification)
                .setShowWhen(true)
                .setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.weather_temp_remind));
        builder.setNumber(0);

        int limit = AppPreferences.getInstance().getTempRemindLimit();
        // Example: a limit of 3 is shown as the formatted temperature 7.
        String temperature = TemperatureFormatter.getInstance().formatTemperature(limit + 4);
        String msg = context.getString(R.string.temp_remind_message, temperature);
        builder.setContentText(msg);

        // A fixed id makes each new reminder replace the previous one rather than stack.
        notificationManager.notify(20200608, builder.build());
    }
}
