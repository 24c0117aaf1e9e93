/*
 * Gradient widget style: it picks the landscape or portrait gradient layout by GradientView's
 * background ratio and renders a fresh GradientView filled with the city as the widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class GradientStyle extends BaseStyle {
    /**
     * A new view is built on each redraw, so no view state carries over from earlier renders.
     */
    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        GradientView view = new GradientView(context);
        view.setCity(city, width, height);
        return view;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        return isLandLayout(context, width, height, GradientView.getBackgroundRatio()) ?
                R.layout.widget_gradient_style_land : R.layout.widget_gradient_style;
    }
}
