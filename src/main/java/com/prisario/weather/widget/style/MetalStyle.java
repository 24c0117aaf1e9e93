/*
 * Chooses the landscape or portrait metal-style layout by passing the widget's dp size and
 * MetalView's background ratio to isLandLayout, and supplies a MetalView bound to the given city
 * and size as the content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class MetalStyle extends BaseStyle {
    @Override
    protected int getLayoutId(Context context, int widthDp, int heightDp) {
        if (isLandLayout(context, widthDp, heightDp, MetalView.getBackgroundRatio())) {
            return R.layout.widget_metal_style_land;
        } else {
            return R.layout.widget_metal_style;
        }
    }

    @Override
    protected View getContentView(Context context, City city, int widthDp, int heightDp) {
        MetalView metalView = new MetalView(context);
        metalView.setCity(city, widthDp, heightDp);
        return metalView;
    }
}
