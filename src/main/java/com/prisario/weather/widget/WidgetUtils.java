package com.prisario.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prisario.weather.entity.City;

import app.notification.WidgetDataManager;
import app.ui.TemperatureFormatter;
import task.DelayedTaskRunner;
import util.AppContext;

import weather.live.radar.weather.forecast.R;

/**
 * Helpers for the home-screen widgets: their city, how many are placed, redrawing them, and the
 * digit images of the skins that draw the temperature with pictures.
 */
public class WidgetUtils {
    /**
     * Every widget provider of the app.
     */
    static final Class<?>[] PROVIDERS = {Widget4x1.class, Widget4x4.class, WidgetCustom4x3.class};

    /**
     * The task name WidgetDataManager cancels when it redraws at once.
     */
    private static final String DELAY_TASK = "WidgetDelayRefresh";

    private static final int[] NUMBERS_DARK = {R.drawable.widget_number_01_0, R.drawable.widget_number_01_1,
            R.drawable.widget_number_01_2, R.drawable.widget_number_01_3, R.drawable.widget_number_01_4,
            R.drawable.widget_number_01_5, R.drawable.widget_number_01_6, R.drawable.widget_number_01_7,
            R.drawable.widget_number_01_8, R.drawable.widget_number_01_9};
    private static final int[] NUMBERS_METAL = {R.drawable.widget_number_02_0, R.drawable.widget_number_02_1,
            R.drawable.widget_number_02_2, R.drawable.widget_number_02_3, R.drawable.widget_number_02_4,
            R.drawable.widget_number_02_5, R.drawable.widget_number_02_6, R.drawable.widget_number_02_7,
            R.drawable.widget_number_02_8, R.drawable.widget_number_02_9};
    private static final int[] NUMBERS_TECHNOLOGY = {R.drawable.widget_number_04_0, R.drawable.widget_number_04_1,
            R.drawable.widget_number_04_2, R.drawable.widget_number_04_3, R.drawable.widget_number_04_4,
            R.drawable.widget_number_04_5, R.drawable.widget_number_04_6, R.drawable.widget_number_04_7,
            R.drawable.widget_number_04_8, R.drawable.widget_number_04_9};

    /**
     * The city the widgets show: the current city, kept by WidgetDataManager.
     */
    public static City getCity() {
        return WidgetDataManager.getInstance().getFocusCity();
    }

    /**
     * The number of placed widgets of the provider with this class name.
     */
    public static int getWidgetCount(String className) {
        Context context = AppContext.getInstance().getContext();
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), className));
        return ids == null ? 0 : ids.length;
    }

    /**
     * Asks every provider that has placed widgets to redraw them.
     */
    public static void refreshWidget() {
        Context context = AppContext.getInstance().getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            ComponentName component = new ComponentName(context, provider);
            int[] ids = manager.getAppWidgetIds(component);
            if (ids != null && ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(component);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Redraws after delayMillis; a later call replaces a pending one.
     */
    public static void refreshWidget(Context context, long delayMillis) {
        DelayedTaskRunner.postDelayed(DELAY_TASK, new Runnable() {
            @Override
            public void run() {
                refreshWidget();
            }
        }, delayMillis);
    }

    /**
     * Splits a temperature (°C, shown in the chosen unit and rounded) for the digit images. Entry
     * 0 is 1 for zero or above and 0 below zero; the digits follow, most significant first. -12.4
     * °C gives {0, 1, 2}.
     */
    public static int[] analysisTempString(double celsius) {
        long value = Math.round(TemperatureFormatter.getInstance().convertTemperature(celsius));
        String digits = String.valueOf(Math.abs(value));
        int[] result = new int[digits.length() + 1];
        result[0] = value >= 0 ? 1 : 0;
        for (int i = 0; i < digits.length(); i++) {
            result[i + 1] = digits.charAt(i) - '0';
        }
        return result;
    }

    public static int getWidgetNumberDark(int digit) {
        return NUMBERS_DARK[digit];
    }

    public static int getWidgetNumberMetal(int digit) {
        return NUMBERS_METAL[digit];
    }

    public static int getWidgetNumberTechnology(int digit) {
        return NUMBERS_TECHNOLOGY[digit];
    }
}
