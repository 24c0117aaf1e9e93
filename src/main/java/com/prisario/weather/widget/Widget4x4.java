package com.prisario.weather.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.prisario.weather.entity.City;
import com.prisario.weather.widget.style.BaseStyle;

import weather.live.radar.weather.forecast.R;

/**
 * The general 4x4 widget: the current weather over the next days' forecast. The content is a picture of Widget4x4View, like the
 * custom skins draw theirs.
 */
public class Widget4x4 extends WidgetProvider {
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
        return 320;
    }

    static class GeneralStyle extends BaseStyle {
        @Override
        protected View getContentView(Context context, City city, int width, int height) {
            Widget4x4View view = new Widget4x4View(context);
            view.setCity(city, width, height);
            return view;
        }

        @Override
        protected int getLayoutId(Context context, int width, int height) {
            return R.layout.widget_general;
        }
    }
}
