package com.prisario.weather.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.prisario.weather.widget.style.WidgetStyleManager;

/**
 * The 4x3 widget drawn in the skin picked in the widget style screen.
 */
public class WidgetCustom4x3 extends WidgetProvider {

    @Override
    protected RemoteViews buildViews(Context context, int appWidgetId, int width, int height, boolean force) {
        return WidgetStyleManager.getInstance().getRemoteViews(context, appWidgetId, width, height, force);
    }

    @Override
    protected int defaultWidthDp() {
        return 320;
    }

    @Override
    protected int defaultHeightDp() {
        return 240;
    }
}
