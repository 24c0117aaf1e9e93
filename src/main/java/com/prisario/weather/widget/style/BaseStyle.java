/*
 * Builds the RemoteViews for a home-screen weather widget in a way that does not depend on the
 * style, while subclasses supply the layout resource and an off-screen content view.
 * getRemoveViews picks the layout by size, wires the click intents, then draws the subclass view
 * into a bitmap through getViewBitmap and shows it in an image view. That bitmap is reused until
 * the city's local hour changes or a redraw is forced. setTime configures the clock's hour view,
 * and setEmptyView shows a placeholder while data is missing or a refresh runs. The date formatter
 * is static and shared by every style instance, while each instance keeps its own cached bitmap
 * and hour key.
 */
package com.prisario.weather.widget.style;

import util.ListUtils;
import util.Logger;
import util.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.notification.IntentFactory;
import app.notification.WidgetDataManager;

import app.ui.NetworkUtil;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import source.SourceManager;

import weather.live.radar.weather.forecast.R;

public abstract class BaseStyle {
    /**
     * Hour-resolution key for the bitmap cache. Its time zone is set to the current city's zone on
     * each render, so every style sharing it sees whichever zone was set last.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH", Locale.ENGLISH);
    /**
     * Last rendered content bitmap. It is reused across calls until it is stale or recycled, or
     * until a redraw is forced.
     */
    public Bitmap mContentBitmap;
    /**
     * The hour key from format at the time mContentBitmap was drawn. It is null until the first
     * render.
     */
    public String mContentBitmapTime;

    protected abstract View getContentView(Context context, City city, int width, int height);

    protected abstract int getLayoutId(Context context, int width, int height);

    /**
     * Creates a fresh RemoteViews on every call, because the layout id can change with width and
     * height. Only the content bitmap is carried from one call to the next. With force set, the
     * content view is rebuilt even within the same hour.
     */
    public RemoteViews getRemoveViews(Context context, int appWidgetId, int width, int height, boolean force) {
        Logger.d("DevLog", getClass().getSimpleName() + " AppWidgetId = " + appWidgetId + " width = " + width + " height = " + height);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, width, height));
        City city = WidgetUtils.getCity();
        remoteViews.setOnClickPendingIntent(R.id.widget_root, IntentFactory.createLauncherPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_city, IntentFactory.createChangeCityIntent(context, WidgetCustom4x3.class));
        remoteViews.setOnClickPendingIntent(R.id.widget_skin, IntentFactory.createWidgetStylePendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh, IntentFactory.createRefreshPendingIntent(context, WidgetCustom4x3.class));
        remoteViews.setOnClickPendingIntent(R.id.time_layout, IntentFactory.createAlarmPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.hour_layout, IntentFactory.createAlarmPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.minute_layout, IntentFactory.createAlarmPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_refresh, IntentFactory.createRefreshPendingIntent(context, WidgetCustom4x3.class));
        // The widget city is passed to SourceManager before any of the weather checks below.
        if (city != null) {
            SourceManager.getInstance().updateCity(city);
        }
        // A city without current weather triggers a data refresh with false passed, and this call
        // still renders whatever is available now.
        if (city != null && city.getCurrentWeather() == null) {
            WidgetDataManager.getInstance().refreshWidgetData(false);
        }
        // Must run before the format call below so the hour key is in the city's zone. With no
        // city, the zone from the previous call stays.
        if (city != null) {
            format.setTimeZone(city.getTimeZone());
        }
        // The cached bitmap is redrawn at most once per hour of the city's local time
        String time = format.format(System.currentTimeMillis());
        boolean changeTime = mContentBitmapTime == null || !mContentBitmapTime.equals(time);
        // A redraw also happens when the bitmap was recycled elsewhere, since a recycled bitmap
        // cannot be handed to RemoteViews.
        if (mContentBitmap == null || mContentBitmap.isRecycled() || force || changeTime) {
            View view = getContentView(context, city, width, height);
            // The view was already measured and laid out by its setCity, so getWidth and getHeight
            // give its natural size. If getViewBitmap returns null, the cache becomes null and the
            // next call redraws.
            if (view != null) {
                mContentBitmap = getViewBitmap(context, view.getWidth(), view.getHeight(), view);
                mContentBitmapTime = time;
                if (Logger.DEBUG) {
                    String s = WeatherUtils.getBitmapSizeMb(mContentBitmap) + " MB";
                    Logger.d("DevLog", getClass().getSimpleName() + " Widget的Bitmap Size = " + s);
                }
            }
        }
        // The image is set only for a usable bitmap, so a failed render leaves the layout's
        // default content in place.
        if (mContentBitmap != null && !mContentBitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.content_image, mContentBitmap);
        }
        // setTime runs only when the city has at least one forecast day.
        if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
            OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
            setTime(remoteViews, city, oneDayWeather);
        }
        // The empty overlay is shown while a refresh is in progress, even if weather data exists.
        // Otherwise the overlay is hidden.
        if (WidgetDataManager.getInstance().isRefreshing() || city == null || city.getCurrentWeather() == null) {
            setEmptyView(context, remoteViews, city);
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_layout, View.GONE);
        }
        return remoteViews;
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of the given size, then returns a scaled copy. Any
     * exception, such as a zero width or height from a view with no content size, is swallowed and
     * the method returns null.
     */
    public Bitmap getViewBitmap(Context context, int width, int height, View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            Matrix matrix = new Matrix();
            // Scale up (never down) so the bitmap fills the screen width, or half of it in landscape
            float bgSka = 1;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, the factor compares half the screen width against the view's
                // height.
                bgSka = (ScreenUtils.getScreenWidth(context) / 2f) / height;
            } else {
                // In portrait, a screen width of 1080 and a view width of 540 give a factor of
                // 2.0. A view width of 1200 gives 0.9, which the clamp below raises to 1.
                bgSka = ScreenUtils.getScreenWidth(context) / (float) width;
            }
            bgSka = Math.max(bgSka, 1f);
            matrix.postScale(bgSka, bgSka);
            // The scaled copy is cut from the full source area, so the result is width times the
            // factor by height times the factor pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return bitmap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Shows the placeholder layout, with the city name only when one is known. The hint depends on
     * connectivity: a fetching message when a network is connected, otherwise a no-network
     * message. Tapping the placeholder fires the launcher intent.
     */
    private void setEmptyView(Context context, RemoteViews remoteViews, City city) {
        remoteViews.setViewVisibility(R.id.widget_empty_layout, View.VISIBLE);
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_empty_city, city.getCityName());
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_city, View.GONE);
        }
        remoteViews.setTextViewText(R.id.widget_empty_hint, context.getText(NetworkUtil.isNetworkConnected(context) ? R.string.getting_your_weather_data : R.string.no_network));
        remoteViews.setOnClickPendingIntent(R.id.widget_empty_layout, IntentFactory.createLauncherPendingIntent(context));
    }

    /**
     * Chooses between the landscape and the portrait layout. On devices whose smallest width is at
     * least 600dp and whose API level is below 23, it follows the screen orientation. Otherwise a
     * widget whose height-to-width ratio is below ratio counts as landscape. For example, with
     * ratio 0.6, a 300 by 150 widget (0.5) is landscape and a 300 by 250 widget (about 0.83) is
     * portrait.
     */
    public boolean isLandLayout(Context context, int width, int height, float ratio) {
        int sw = ScreenUtils.getSmallestWidthDp(context);
        boolean landLayout;
        if (sw >= 600 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            landLayout = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            landLayout = ((float) (height) / width < ratio);
        }
        return landLayout;
    }

    public void setTime(RemoteViews remoteViews, City widgetCity, OneDayWeather oneDayWeather) {
        try {
            // When applied, RemoteViews calls these setters by name on the hour view, so that view
            // must provide setTimeZone, setFormat24Hour and setFormat12Hour.
            remoteViews.setString(R.id.hour, "setTimeZone", widgetCity.getTimeZoneName());
            // Both the 24-hour and the 12-hour format get the same pattern, so the hour follows
            // the app setting whichever mode the system uses. HH gives 00 to 23 and hh gives 01 to
            // 12.
            if (TemperatureFormatter.getInstance().is24HourFormat()) {
                remoteViews.setCharSequence(R.id.hour, "setFormat24Hour", "HH");
                remoteViews.setCharSequence(R.id.hour, "setFormat12Hour", "HH");
            } else {
                remoteViews.setCharSequence(R.id.hour, "setFormat24Hour", "hh");
                remoteViews.setCharSequence(R.id.hour, "setFormat12Hour", "hh");
            }
        } catch (Exception e) {
        }
    }
}
