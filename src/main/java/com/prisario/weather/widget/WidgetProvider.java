package com.prisario.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.notification.WidgetDataManager;
import app.ui.AppPreferences;
import weather.model.RefreshState;

/**
 * Common part of the app's widget providers: sizes, redraws and the widget buttons' broadcasts.
 */
public abstract class WidgetProvider extends AppWidgetProvider {
    public static final String ACTION_REFRESH = "com.prisario.weather.widget.REFRESH";
    public static final String ACTION_CHANGE_CITY = "com.prisario.weather.widget.CHANGE_CITY";
    public static final String ACTION_CHANGE_SKIN = "com.prisario.weather.widget.CHANGE_SKIN";

    /**
     * The number of custom skins WidgetStyleManager knows.
     */
    private static final int SKIN_COUNT = 12;

    /**
     * force redraws the content instead of reusing the picture drawn earlier in the same hour.
     */
    protected abstract RemoteViews buildViews(Context context, int appWidgetId, int width, int height, boolean force);

    /**
     * The size in dp used when the launcher reports none.
     */
    protected abstract int defaultWidthDp();

    protected abstract int defaultHeightDp();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The content is drawn again once per pass; the other widgets reuse that picture.
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i], i == 0);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        updateWidget(context, appWidgetManager, appWidgetId, false);
    }

    /**
     * With the last widget of this provider gone, its "added" flag (WidgetConfigActivity) is
     * cleared.
     */
    @Override
    public void onDisabled(Context context) {
        AppPreferences.getInstance().setFlag(getClass().getName(), false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_REFRESH.equals(action)) {
            WidgetDataManager.getInstance().refreshWidgetData(true);
            WidgetUtils.refreshWidget();
        } else if (ACTION_CHANGE_CITY.equals(action)) {
            // Moves on to the next city; the app's current city follows.
            CityManager.getInstance().ensureCitiesLoaded();
            int size = CityManager.getInstance().getCities().size();
            if (size > 1) {
                AppPreferences.getInstance().setMainIndex((AppPreferences.getInstance().getMainIndex() + 1) % size);
                MainThreadPoster.getInstance().post(new RefreshState());
            }
        } else if (ACTION_CHANGE_SKIN.equals(action)) {
            AppPreferences.getInstance().setWidgetStyle((AppPreferences.getInstance().getWidgetStyle() + 1) % SKIN_COUNT);
            WidgetUtils.refreshWidget();
        }
    }

    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId, boolean force) {
        Bundle options = manager.getAppWidgetOptions(appWidgetId);
        // The launcher reports the portrait size as min width x max height and the landscape
        // size as max width x min height.
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int widthDp = options == null ? 0 : options.getInt(land ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int heightDp = options == null ? 0 : options.getInt(land ? AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        if (widthDp <= 0 || heightDp <= 0) {
            widthDp = defaultWidthDp();
            heightDp = defaultHeightDp();
        }
        float density = context.getResources().getDisplayMetrics().density;
        RemoteViews views = buildViews(context, appWidgetId, Math.round(widthDp * density), Math.round(heightDp * density), force);
        if (views != null) {
            manager.updateAppWidget(appWidgetId, views);
        }
    }
}
