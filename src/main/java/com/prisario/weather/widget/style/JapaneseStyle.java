/*
 * Picks the landscape or portrait Japanese-style layout by passing the widget's dp size and
 * JapaneseView's background ratio to isLandLayout, and builds the content as a JapaneseView bound
 * to the given city and size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class JapaneseStyle extends BaseStyle {

    @Override
    protected int getLayoutId(Context context, int widthDp, int heightDp) {
        if (isLandLayout(context, widthDp, heightDp, JapaneseView.getBackgroundRatio())) {
            return R.layout.widget_japanese_style_land;
        } else {
            return R.layout.widget_japanese_style;
        }
    }

    @Override
    protected View getContentView(Context context, City city, int widthDp, int heightDp) {
        JapaneseView japaneseView = new JapaneseView(context);
        japaneseView.setCity(city, widthDp, heightDp);
        return japaneseView;
    }
}
