package com.prisario.weather.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.weather.entity.City;
import com.prisario.weather.widget.style.BaseStyle;

import weather.live.radar.weather.forecast.R;

/**
 * The general 4x1 widget: one row: icon, temperature, city, condition and today's range. The content is a picture of Widget4x1View, like the
 * custom skins draw theirs.
 */
public class Widget4x1 extends WidgetProvider {
    private static final BaseStyle STYLE = new GeneralStyle();

    @Override
    protected RemoteViews buildViews(Context context, int appWidgetId, int width, int height, boolean force) {
        return STYLE.getRemoveViews(context, appWidgetId, width, height, force);
    }

    @Override
    protected int defaultWidthDp() {
        return 320;
    }

    @Override
    protected int defaultHeightDp() {
        return 80;
    }

    static class GeneralStyle extends BaseStyle {
        @Override
        protected View getContentView(Context context, City city, int width, int height) {
            Widget4x1View view = new Widget4x1View(context);
            view.setCity(city, width, height);
            return view;
        }

        @Override
        protected int getLayoutId(Context context, int width, int height) {
            return R.layout.widget_general;
        }
    }
}
