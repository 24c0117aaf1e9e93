/*
 * Runs on every minute tick. It formats the current time as HH:mm for the push city and lets the
 * push helper show a daily push. When that time equals ten minutes before the stored daily push
 * time, it requests fresh current weather for the push city. register adds the singleton to the
 * minute ticker.
 */
package app.notification;

import android.text.TextUtils;

import app.mainthread.MainThreadPoster;

import com.prisario.weather.entity.City;

import util.Logger;

import d4.CurrentWeatherPage;

import source.SourceManager;

import app.ui.AppPreferences;
import app.ui.DateFormatter;
import app.ui.MinuteTicker;

import weather.dialog.PushDialogHelper;

public class RefreshScheduler implements MinuteTicker.TickListener {

    private static volatile RefreshScheduler instance;

    public static RefreshScheduler getInstance() {
        if (instance == null) {
            synchronized (RefreshScheduler.class) {
                if (instance == null) {
                    instance = new RefreshScheduler();
                }
            }
        }
        return instance;
    }

    public void tick() {
        City cityEntity = PushDialogHelper.findPushCity();
        String curTime = DateFormatter.format(System.currentTimeMillis(), "HH:mm", cityEntity);

        PushDialogHelper.maybeShowDailyPush(curTime, cityEntity);

        int hour = AppPreferences.getInstance().getDailyPushHours();
        int minute = AppPreferences.getInstance().getDailyPushMinutes();

        // refresh ten minutes before the daily push time
        String refreshTime;
        // -1 in hour or minute means no push time; "Invalid" never equals an HH:mm string, so
        // nothing refreshes.
        if (hour != -1 && minute != -1) {
            String h;
            String m;
            // Example: push at 07:25 gives a refresh at 07:15.
            if (minute >= 10) {
                h = hour < 10 ? "0" + hour : String.valueOf(hour);
                m = minute - 10 < 10 ? "0" + (minute - 10) : String.valueOf(minute - 10);
            }
            else {
                // Minutes below 10 borrow an hour: 08:05 gives 07:55, and 11:05 gives 10:55. Hour
                // 0 gives 00:00 instead of wrapping to the day before.
                minute += 50;
                m = String.valueOf(minute);

                if (hour > 0 && hour <= 10) {
                    h = "0" + (hour - 1);
                }
                else if (hour > 10) {
                    h = String.valueOf(hour - 1);
                }
                else {
                    h = "00";
                    m = "00";
                }
            }

            refreshTime = h + ":" + m;
        }
        else {
            refreshTime = "Invalid";
        }

        Logger.info("PerryLog", "Time = " + curTime + " RefreshTime = " + refreshTime);

        // Exact string match, so the refresh fires only on the one tick whose time equals
        // refreshTime.
        if (curTime.equals(refreshTime)) {
            refreshIfChanged();
        }
    }

    public void register() {
        // tick runs once a minute; the scheduler handles no bus event.
        MinuteTicker.getInstance().addListener(this);
    }

    @Override
    public void onTick() {
        tick();
    }

    public void refreshIfChanged() {
        if (AppPreferences.getInstance().getDailyPushHours() != -1 &&
                AppPreferences.getInstance().getDailyPushMinutes() != -1) {

            City cityEntity = PushDialogHelper.findPushCity();
            String cityKey = cityEntity == null ? null : cityEntity.getCityKey();

            // Skips when there is no push city, when a current-weather request for it is already
            // running, or when its key is empty or "location".
            if (cityEntity != null
                    && !SourceManager.getInstance().isRequesting(CurrentWeatherPage.TAG, cityEntity)
                    && !TextUtils.isEmpty(cityKey)
                    && !"location".equals(cityKey)) {
                SourceManager.getInstance().request(CurrentWeatherPage.TAG, cityEntity, false);
            }
        }
    }

}
