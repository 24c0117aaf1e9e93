/*
 * Keeps its own copy of the current city, focusCity, with its weather for widgets and the
 * notification, requesting data through a WorldOnlineProvider under TAG. Each minute tick updates
 * WeatherStore and, at set clock times in the city's time zone, redraws widgets or asks for fresh
 * data. When a TaggedEntry for the focus city arrives, widgets are redrawn and, two seconds later,
 * the notification is updated and the temperature-change reminder checked. register must be called
 * for the tick listener and event handlers to be attached.
 */
package app.notification;

import util.AppContext;
import util.ListUtils;
import util.Logger;

import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.widget.WidgetUtils;

import java.util.List;

import app.mainthread.MainThreadPoster;
import app.ui.AppPreferences;
import app.ui.DateFormatter;
import app.ui.MinuteTicker;
import app.ui.WeatherUtils;
import task.DelayedTaskRunner;
import org.greenrobot.eventbus.Subscribe;
import weather.mapping.WorldOnlineProvider;
import weather.model.RefreshState;
import weather.model.TaggedEntry;

public class WidgetDataManager implements MinuteTicker.TickListener {
    private static volatile WidgetDataManager instance;
    public static final String TAG = "h";
    /**
     * Read only for the elapsed time logged when data arrives.
     */
    private long lastRequestTime = 0;
    /**
     * One object reused for the whole lifetime; copyCityInfo overwrites its fields, so references
     * from getFocusCity stay the same object.
     */
    private final City focusCity = new City();
    private boolean refreshing = false;
    private final WorldOnlineProvider cache = new WorldOnlineProvider();

    public static WidgetDataManager getInstance() {
        if (instance == null) {
            synchronized (WidgetDataManager.class) {
                if (instance == null) {
                    instance = new WidgetDataManager();
                }
            }
        }
        return instance;
    }

    private boolean hasWeatherData() {
        return focusCity.getCurrentWeather() != null
                && ListUtils.size(focusCity.getM24HoursWeather()) > 0
                && ListUtils.size(focusCity.getM10DayWeather()) > 0;
    }

    /**
     * Returns at once, possibly with incomplete data, after starting a request when any of the
     * three weather parts is missing.
     */
    public City getFocusCity() {
        refreshFocusCity();

        if (!hasWeatherData()) {
            refreshWidgetData(false);
        }
        return focusCity;
    }

    public void clearCache() {
        focusCity.reset();
        cache.updateCity(focusCity);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void register() {
        MainThreadPoster.getInstance().register(this);
        MinuteTicker.getInstance().addListener(this);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void onTick() {
        WeatherStore.getInstance().update();

        // Example: 09:00 triggers a data request, 00:00 and 13:00 only redraw widgets, and 13:05
        // does nothing beyond the WeatherStore update.
        String currentTime = DateFormatter.format(System.currentTimeMillis(), "HH:mm", focusCity);
        if (TextUtils.equals(currentTime, "00:00")) {
            WidgetUtils.refreshWidget();
        } else if (TextUtils.equals(currentTime, "06:00")
                || TextUtils.equals(currentTime, "09:00")
                || TextUtils.equals(currentTime, "12:00")
                || TextUtils.equals(currentTime, "15:00")
                || TextUtils.equals(currentTime, "18:00")
                || TextUtils.equals(currentTime, "21:00")) {
            refreshWidgetData(false);
        } else if (currentTime.endsWith(":00")) {
            WidgetUtils.refreshWidget();
        }
    }

    /**
     * Runs only between 18 and 21 hours, with a positive limit, and at most once per city per day,
     * tracked by the saved yyyyMMdd date.
     */
    private void checkTemperatureChange() {
        if (!DateFormatter.isHourInRange(18, 21)) {
            return;
        }

        int limit = AppPreferences.getInstance().getTempRemindLimit();
        String cityKey = AppPreferences.getInstance().getCityTempRemindLimit(focusCity.getCityKey());
        String todayKey = DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd", focusCity);

        if (limit > 0 && !cityKey.equals(todayKey)) {
            List<OneDayWeather> oneDayWeathers = focusCity.getM10DayWeather();
            OneDayWeather today = CityManager.getInstance().findDayWeather(focusCity, oneDayWeathers);
            int todayIndex = oneDayWeathers.indexOf(today);
            // Tomorrow is the entry after today's in the list; when no entry is dated today, the
            // first entry stands in as today.
            OneDayWeather tomorrow = today != null && todayIndex >= 0 && (todayIndex + 1) < oneDayWeathers.size()
                    ? oneDayWeathers.get(todayIndex + 1) : null;

            if (today != null && tomorrow != null) {
                // Example: limit 2 gives a threshold of 6; a maximum of 30 today and 23 tomorrow
                // differ by 7, so the reminder is shown.
                boolean maxOverflow = Math.abs(today.getMaxTemperature() - tomorrow.getMaxTemperature()) >= (limit + 4);
                boolean minOverflow = Math.abs(today.getMinTemperature() - tomorrow.getMinTemperature()) >= (limit + 4);

                if (maxOverflow || minOverflow) {
                    AppPreferences.getInstance().setCityTempRemindLimit(focusCity.getCityKey(), todayKey);
                    NotificationHelper.getInstance().showWeatherNotification(AppContext.getInstance().getContext());
                }
            }
        }
    }

    public void refreshFocusCity() {
        // Refreshes when the current city changed.
        boolean cityUpdated = !WeatherUtils.isSameCity(focusCity, CityManager.getInstance().getCurrentCity());
        // Nothing happens while the focus city already matches the current city.
        if (cityUpdated) {
            WeatherUtils.copyCityInfo(focusCity, CityManager.getInstance().getCurrentCity(), true);

            // An empty key stops here, after the city info is copied but before the cache is
            // cleared or weather requested.
            if (TextUtils.isEmpty(focusCity.getCityKey())) {
                return;
            }

            clearCache();
            cache.clearSteps();
            cache.requestWeather(TAG, focusCity);
        }
    }

    public void refreshWidgetData(boolean byClick) {
        refreshFocusCity();

        // Cities with no key or the placeholder key "location" are never requested.
        if (TextUtils.isEmpty(focusCity.getCityKey()) || "location".equals(focusCity.getCityKey())) {
            return;
        }

        // Skips the request while one for this tag and city is on its way.
        if (cache.isRequesting(TAG, focusCity)) {
            return;
        }

        lastRequestTime = System.currentTimeMillis();
        cache.request(TAG, focusCity, byClick);
    }

    /**
     * Callers' name: the cities changed, so the widget's focus city and its data are refreshed.
     */
    public void updateWidgets() {
        refreshWidgetData(false);
    }

    @Subscribe
    public void onEvent(RefreshState refreshState) {
        // The focus city is resynced before the widgets redraw, so they draw the current city.
        refreshFocusCity();
        WidgetUtils.refreshWidget();
        NotificationService.updateNotificationDelayed();
    }

    @Subscribe
    public void onEvent(TaggedEntry entry) {
        // Events for any other city are ignored.
        if (!WeatherUtils.isSameCity(focusCity, entry.getCity())) {
            return;
        }

        // A message equal to TAG answers this manager's own request; the follow-up runs only once
        // all three weather parts are present.
        if (TAG.equals(entry.getMessage())) {
            long currentTime = System.currentTimeMillis();
            Logger.log("TraceLog", "Focus City = " + focusCity.getCityName() + " 数据下载完成 时间 = " + (currentTime - lastRequestTime));

            if (hasWeatherData()) {
                DelayedTaskRunner.cancel("WidgetDelayRefresh");
                WidgetUtils.refreshWidget();
                DelayedTaskRunner.postDelayed("WeatherNotification", new Runnable() {
                    @Override
                    public void run() {
                        NotificationService.updateNotificationDelayed();
                        checkTemperatureChange();
                    }
                }, 2000L);
                AlertNotifier.getInstance().refreshAlerts();
            }
        } else {
            Logger.log("TraceLog", "Widget城市应用接口数据更新 刷新Widget");
            // Data from another source empties focusCity, so the next getFocusCity finds no
            // weather data and requests it again under TAG.
            clearCache();
            DelayedTaskRunner.cancel("WidgetDelayRefresh");
            WidgetUtils.refreshWidget();
            DelayedTaskRunner.postDelayed("WeatherNotification", new Runnable() {
                @Override
                public void run() {
                    NotificationService.updateNotificationDelayed();
                    checkTemperatureChange();
                }
            }, 2000L);
        }
    }

}
