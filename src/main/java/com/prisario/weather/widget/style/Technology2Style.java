/*
 * Builds a Technology2View filled with the given city and chooses a landscape or portrait widget
 * layout. It makes that choice by passing the widget size and that view's static background ratio
 * to isLandLayout.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class Technology2Style extends BaseStyle {

    @Override
    protected View getContentView(Context context, City city, int minWidth, int minHeight) {
        Technology2View technology2View = new Technology2View(context);
        technology2View.setCity(city, minWidth, minHeight);
        return technology2View;
    }

    @Override
    protected int getLayoutId(Context context, int w, int h) {
        if (isLandLayout(context, w, h, Technology2View.getBackgroundRatio())) {
            return R.layout.widget_technology2_style_land;
        } else {
            return R.layout.widget_technology2_style;
        }
    }

}
