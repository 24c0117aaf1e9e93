/*
 * Dark-themed widget style: it picks the landscape or portrait dark layout by DarkView's
 * background ratio and renders a new DarkView filled with the city as the widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

/**
 * <p>
 * Description:黑夜样式
 */
public class DarkStyle extends BaseStyle {
    /**
     * A new view is built on each redraw, so its adapter always starts empty.
     */
    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        DarkView darkView = new DarkView(context);
        darkView.setCity(city, width, height);
        return darkView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        return isLandLayout(context, width, height, DarkView.getBackgroundRatio()) ?
                R.layout.widget_dark_style_land : R.layout.widget_dark_style;
    }
}
