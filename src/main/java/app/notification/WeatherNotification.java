/*
 * Builds an ongoing weather notification for the city that WidgetUtils supplies, filling custom
 * RemoteViews layouts with current conditions and a forecast strip. A lazily created singleton
 * holds the NotificationManager. buildNotification prepares the channel and checks that the city
 * has current, hourly and daily data. With that data it binds the collapsed layout and, depending
 * on the stored style preference, one of three expanded layouts; without it, it shows a
 * placeholder. Each expanded builder reuses bindCurrentWeather for the shared header and writes
 * forecast cells through four parallel id arrays indexed by slot. showNotification posts the
 * result under the same fixed id that buildNotification cancels on API 26 and up.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.ui.AppPreferences;
import app.ui.DateFormatter;
import app.ui.NotificationPermission;
import app.ui.OverlayPermissionHelper;
import app.ui.TemperatureFormatter;

import util.AppContext;
import util.ListUtils;
import icon.IconResolver;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class WeatherNotification
{
    /**
     * Set in the constructor from the application context; buildNotification retries with its own
     * context when this is still null.
     */
    private NotificationManager notificationManager;
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile WeatherNotification instance;
    
    /**
     * These arrays are parallel to rainIds, iconIds and tempIds, so index i in each one addresses
     * the same forecast cell. The length of this array sets the slot count for the loops.
     */
    private final int[] dateIds = new int[]{
            R.id.notification_date1,
            R.id.notification_date2,
            R.id.notification_date3,
            R.id.notification_date4,
            R.id.notification_date5,
            R.id.notification_date6};
    private final int[] rainIds = new int[]{
            R.id.notifation_rain1,
            R.id.notifation_rain2,
            R.id.notifation_rain3,
            R.id.notifation_rain4,
            R.id.notifation_rain5,
            R.id.notifation_rain6};
    private final int[] iconIds = new int[]{
            R.id.notification_icon1,
            R.id.notification_icon2,
            R.id.notification_icon3,
            R.id.notification_icon4,
            R.id.notification_icon5,
            R.id.notification_icon6};
    private final int[] tempIds = new int[]{
            R.id.notification_temp1,
            R.id.notification_temp2,
            R.id.notification_temp3,
            R.id.notification_temp4,
            R.id.notification_temp5,
            R.id.notification_temp6};

    private WeatherNotification()
    {
        notificationManager = (NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static WeatherNotification getInstance()
    {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null)
        {
            synchronized (WeatherNotification.class)
            {
                if (instance == null)
                {
                    instance = new WeatherNotification();
                }
            }
        }

        return instance;
    }


    /**
     * Expanded layout that lists up to six upcoming days. If city is null, the inflated layout is
     * returned with no data bound.
     */
    private RemoteViews createDaysBigViews(Context context, City city)
    {
        RemoteViews rv;
        // Picks the dark or light variant. Both layouts are filled with the same view ids, so both
        // must declare them.
        if (NotificationPermission.isNightMode(context))
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_days_big_dark);
        }
        else
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_days_big);
        }


        if (city != null)
        {
            // info: 当前天气
            bindCurrentWeather(context, rv, city);

            // current 天气列表
            List<OneDayWeather> weatherDaily = city.getM10DayWeather();
            if (ListUtils.size(weatherDaily) > 0)
            {
                // Copies the list so that removing today's entry below leaves the city's own list
                // unchanged.
                List<OneDayWeather> temp = new ArrayList<>(weatherDaily);
                if (temp.size() >= 1)
                {
                    OneDayWeather oneDayWeather1 = temp.get(0);
                    // Drops today so the strip starts at the next day. For example, with ten
                    // entries where the first is today, slots 0 to 5 show original entries 1 to 6.
                    if (DateFormatter.isToday(oneDayWeather1.getDate(), city))
                    {
                        temp.remove(0);
                    }
                }

                for (int i = 0; i < dateIds.length; i++)
                {
                    // When fewer days than slots remain, the extra slots keep whatever the layout
                    // defines.
                    if (i < temp.size())
                    {
                        OneDayWeather day = temp.get(i);

                        // 日期
                        rv.setTextViewText(dateIds[i], DateFormatter.formatDay(day.getDate(), city));
                        // 天气
                        BaseWeather weatherDay = day.getDaytimeWeather();
                        // Without daytime weather, the icon view keeps its layout default.
                        if (weatherDay != null)
                        {
                            rv.setImageViewResource(iconIds[i], IconResolver.getInstance().getIconRes(weatherDay.getWeatherIcon()));
                        }
                        // 温度
                        rv.setTextViewText(tempIds[i], TemperatureFormatter.getInstance().formatTempRange(day));
                        // 降雨概率
                        boolean isDay = System.currentTimeMillis() < day.getSunSet();
                        BaseWeather weather = isDay ? day.getDaytimeWeather() : day.getEveningWeather();
                        // The null check comes first, so rain is false when no forecast exists for
                        // the chosen half of the day. A hidden cell uses INVISIBLE, so it still
                        // keeps its space in the row.
                        boolean rain = weather != null && CityManager.getInstance().shouldShowRain(weather.getWeatherIcon(), weather.getPrecipitationProbability());
                        rv.setViewVisibility(rainIds[i], rain ? View.VISIBLE : View.INVISIBLE);
                        // weather is non-null whenever rain is true, so the probability is read
                        // only when a forecast exists.
                        String rainStr = rain ? String.format(context.getResources().getString(R.string.percent_format), weather.getPrecipitationProbability()) : "";
                        rv.setTextViewText(rainIds[i], rainStr);
                    }
                }
            }
        }

        return rv;
    }

    /**
     * Expanded layout for hourly forecasts. It fills slots 0 to 4 only, because the loop stops one
     * short of dateIds.length; the sixth cell keeps its layout content.
     */
    private RemoteViews createHoursBigViews(Context context, City city)
    {
        RemoteViews rv;
        if (NotificationPermission.isNightMode(context))
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_hours_big_dark);
        }
        else
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_hours_big);
        }


        if (city != null)
        {
            // info: 当前天气
            bindCurrentWeather(context, rv, city);

            // current 天气列表
            List<OneHoursWeather> weatherDaily = city.getM24HoursWeather();
            // Requires at least seven hourly entries before any slot is filled, although the loop
            // reads only indices 0 to 4. With seven or fewer entries, only the header is bound.
            if (ListUtils.size(weatherDaily) > 6)
            {
                for (int i = 0; i < dateIds.length - 1; i++)
                {
                    // Unlike the daily strip, the first hourly entry is used as it is and is not
                    // skipped.
                    OneHoursWeather day = weatherDaily.get(i);

                    // 日期
                    String date = DateFormatter.formatHour(day.getDate(), city, true, true);
                    rv.setTextViewText(dateIds[i], date);
                    // 天气
                    rv.setImageViewResource(iconIds[i], IconResolver.getInstance().getIconRes(day.getWeatherIcon()));
                    // 温度
                    rv.setTextViewText(tempIds[i], TemperatureFormatter.getInstance().formatTemperature(day.getTemperature(), false));
                    // 降雨概率
                    boolean rain = CityManager.getInstance().shouldShowRain(day.getWeatherIcon(), day.getPrecipitationProbability());
                    rv.setViewVisibility(rainIds[i], rain ? View.VISIBLE : View.INVISIBLE);
                    // The string is always formatted, but it is written to the cell only when rain
                    // is true.
                    String rainStr = String.format(context.getResources().getString(R.string.percent_format), day.getPrecipitationProbability());
                    rv.setTextViewText(rainIds[i], rain ? rainStr : "");
                }
            }
        }

        return rv;
    }

    /**
     * Expanded layout with two cards, one for the entry after today and one for the entry after
     * that.
     */
    private RemoteViews createTwoDaysBigViews(Context context, City city)
    {
        RemoteViews rv;
        if (NotificationPermission.isNightMode(context))
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_two_days_big_dark);
        }
        else
        {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_two_days_big);
        }


        // The header is bound only inside this check, so an empty daily list leaves the whole
        // layout unfilled.
        if (city != null && ListUtils.size(city.getM10DayWeather()) > 0)
        {
            // info: 当前天气
            bindCurrentWeather(context, rv, city);

            // 天气列表
            OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
            List<OneDayWeather> weatherDaily = city.getM10DayWeather();
            // Locates today in the daily list. If it is absent, indexOf gives -1 and the increment
            // lands on 0, the first entry. If today is at 0, tomorrow is taken from 1.
            int index = weatherDaily.indexOf(oneDayWeather);
            index++;
            int size = weatherDaily.size();
            // Wraps to the start when today is the last entry. For example, with a three-entry
            // list and today at 2, tomorrow is read from 0.
            if (index >= size)
            {
                index = 0;
            }

            OneDayWeather tomorrowDayWeather = weatherDaily.get(index);
            rv.setTextViewText(R.id.notification_tomorrow_weather, tomorrowDayWeather.getDaytimeWeather().getWeatherPhrase());
            String date = context.getString(R.string.tomorrow_date_format, DateFormatter.formatDay(tomorrowDayWeather.getDate(), city),
                    DateFormatter.formatDate(tomorrowDayWeather.getDate(), city));
            rv.setTextViewText(R.id.notification_tomorrow_date, date);
            rv.setTextViewText(R.id.notification_tomorrow_temp, TemperatureFormatter.getInstance().formatTempRange(tomorrowDayWeather));
            rv.setImageViewResource(R.id.notification_tomorrow_icon, IconResolver.getInstance().getIconRes(tomorrowDayWeather.getDaytimeWeather().getWeatherIcon()));
            boolean isDay = System.currentTimeMillis() < tomorrowDayWeather.getSunSet();
            BaseWeather weather = isDay ? tomorrowDayWeather.getDaytimeWeather() : tomorrowDayWeather.getEveningWeather();
            boolean rain = CityManager.getInstance().shouldShowRain(weather.getWeatherIcon(), weather.getPrecipitationProbability());
            // GONE collapses the rain row entirely, unlike the INVISIBLE used in the day and hour
            // strips.
            rv.setViewVisibility(R.id.ll_tomorrow_rain, rain ? View.VISIBLE : View.GONE);
            String rainStrTomorrow = String.format(context.getResources().getString(R.string.percent_format), weather.getPrecipitationProbability());
            rv.setTextViewText(R.id.txt_tomorrow_rain, rain ? rainStrTomorrow : "");

            // Steps once more with the same wraparound. With a one-entry list, both cards show
            // that same entry.
            index++;
            if (index >= weatherDaily.size())
            {
                index = 0;
            }
            OneDayWeather afterTomorrowOneDayWeather = weatherDaily.get(index);
            date = context.getString(R.string.tomorrow_date_format, DateFormatter.formatDay(afterTomorrowOneDayWeather.getDate(), city),
                    DateFormatter.formatDate(afterTomorrowOneDayWeather.getDate(), city));
            rv.setTextViewText(R.id.notification_after_date, date);
            rv.setTextViewText(R.id.notification_after_weather, afterTomorrowOneDayWeather.getDaytimeWeather().getWeatherPhrase());
            rv.setTextViewText(R.id.notification_after_temp, TemperatureFormatter.getInstance().formatTempRange(afterTomorrowOneDayWeather));
            rv.setImageViewResource(R.id.notification_after_icon, IconResolver.getInstance().getIconRes(afterTomorrowOneDayWeather.getDaytimeWeather().getWeatherIcon()));
            boolean isDayAfter = System.currentTimeMillis() < afterTomorrowOneDayWeather.getSunSet();
            BaseWeather weatherAfter = isDayAfter ? afterTomorrowOneDayWeather.getDaytimeWeather() : afterTomorrowOneDayWeather.getEveningWeather();
            boolean rainAfter = CityManager.getInstance().shouldShowRain(weatherAfter.getWeatherIcon(), weatherAfter.getPrecipitationProbability());
            rv.setViewVisibility(R.id.ll_after_rain, rainAfter ? View.VISIBLE : View.GONE);
            // Builds the percentage by plain concatenation; this text is set whether or not the
            // rain row is visible.
            String rainStrAfterTomorrow = weatherAfter.getPrecipitationProbability() + "%";
            rv.setTextViewText(R.id.txt_after_rain, rainStrAfterTomorrow);
        }

        return rv;
    }

    /**
     * Requires a city, current weather, and non-empty hourly and daily lists. buildNotification
     * uses this to choose between the weather layouts and the placeholder.
     */
    private boolean hasWeatherData(City city) {
        return city != null
                && city.getCurrentWeather() != null
                && ListUtils.size(city.getM24HoursWeather()) > 0
                && ListUtils.size(city.getM10DayWeather()) > 0;
    }

    /**
     * Fills the header views shared by the collapsed and every expanded layout. Each part is bound
     * on its own, so a missing current weather still leaves the temperature range and the alert
     * badge set.
     */
    private void bindCurrentWeather(Context context, RemoteViews rv, City city) {
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                rv.setImageViewResource(R.id.notification_weather_icon,
                        IconResolver.getInstance().getIconRes(currentWeather.getWeatherIcon()));
                rv.setTextViewText(R.id.notification_temperature,
                        TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
                rv.setTextViewText(R.id.notification_weather, currentWeather.getWeatherPhrase());
                rv.setTextViewText(R.id.notification_city, city.getCityName());
            }

            if (ListUtils.size(city.getM10DayWeather()) > 0) {
                // The result of getTodayWeather goes straight to the range formatter, with no null
                // check here.
                OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
                rv.setTextViewText(R.id.notification_min_max_temp,
                        TemperatureFormatter.getInstance().formatTempRange(oneDayWeather));
            }

            // The alert badge shows only when the city has at least one alert; otherwise it is
            // collapsed.
            if (ListUtils.size(city.getAlerts()) > 0) {
                rv.setViewVisibility(R.id.notification_alert, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.notification_alert, View.GONE);
            }
        }
    }

    // notificationType: 0 - small 1 - hours big 2 - days big 3 - two days big
    private void applyStyleLayout(Context context, NotificationCompat.Builder builder, City city, int notificationType) {
        // Type 0 or any unlisted value leaves styleViews null, so no expanded view is set and only
        // the collapsed layout is used.
        RemoteViews styleViews = null;
        switch (notificationType) {
            case 1: {
                styleViews = createHoursBigViews(context, city);
                break;
            }
            case 2: {
                styleViews = createDaysBigViews(context, city);
                break;
            }
            case 3: {
                styleViews = createTwoDaysBigViews(context, city);
                break;
            }
        }
        if (styleViews != null) {
            builder.setCustomBigContentView(styleViews);
        }
    }

    /**
     * Collapsed layout that carries only the shared header, in the dark or light variant.
     */
    private void applySmallLayout(Context context, NotificationCompat.Builder builder, City city) {
        RemoteViews rv;
        if (NotificationPermission.isNightMode(context)) {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_small_dark);
        } else {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_small);
        }
        bindCurrentWeather(context, rv, city);
        builder.setCustomContentView(rv);
    }

    public android.app.Notification buildNotification(Context context) {
        // Covers the case where the constructor's lookup returned null.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The same channel id is passed to the builder, the channel lookup, the new channel and
        // setChannelId.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "weather_channel_id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                // Reuses an existing channel object when one is registered under this id. This
                // notification id is also cancelled before it is posted again.
                notificationChannel = notificationManager.getNotificationChannel(
                        "weather_channel_id");
                notificationManager.cancel(90327);
            }
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(
                        "weather_channel_id",
                        "weather_channel_name",
                        NotificationManager.IMPORTANCE_LOW);
            }
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(0);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Below API 26 there are no channels, so the builder's default sound, vibration and
            // lights are cleared here.
            builder.setDefaults(0);
        }
        City city = WidgetUtils.getCity();
        // Without complete data, the else branch shows the app name, an empty-data message and a
        // placeholder icon.
        if (hasWeatherData(city)) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                String tempStr = TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                // The title uses the parent city name, while the layouts show the city name.
                builder.setContentTitle(city.getParentCityName() + " " + tempStr);
                builder.setContentText(currentWeather.getWeatherPhrase());
                builder.setSmallIcon(IconResolver.getInstance().getIconRes(currentWeather.getWeatherIcon()));
            }

            int notificationType = AppPreferences.getInstance().getNotificationStyle();
            // Any exception while binding the layouts is swallowed. The notification is still
            // built with the title, text and icon already set.
            try {
                applySmallLayout(context, builder, city);
                applyStyleLayout(context, builder, city, notificationType);
            } catch (Exception ignored) {
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The decorated style is applied only for the expanded types 1 to 3, and only when
                // OverlayPermissionHelper.shouldSkipStyle is false. Below API 24, no style is set.
                if (notificationType != 0 && !OverlayPermissionHelper.shouldSkipStyle()) {
                    builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                }
            }
        } else {
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText(context.getResources().getString(R.string.data_empty));
            builder.setSmallIcon(R.drawable.wi_na);
        }
        builder.setContentIntent(IntentFactory.createContentIntent(context));
        builder.setLargeIcon(null);
        // Both branches reach these settings, so the placeholder is ongoing as well.
        builder.setOngoing(true);
        builder.setPriority(2);
        builder.setChannelId("weather_channel_id");
        // A timestamp is set but hidden by setShowWhen(false).
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setNumber(0);
        builder.setCategory("service");
        builder.setVisibility(1);
        return builder.build();
    }

    public void showNotification(Context context)
    {
            // Posts under 90327, the same id that buildNotification cancels on API 26 and up. A
            // repeat call therefore replaces the earlier notification instead of adding another.
            notificationManager.notify(90327, buildNotification(context));
    }

}
