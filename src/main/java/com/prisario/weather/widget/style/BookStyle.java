/*
 * Book-themed widget style: it picks the landscape or portrait book layout by BookView's
 * background ratio and renders a new BookView filled with the city as the widget content.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.view.View;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

/**
 * <p>
 * Description:书本样式
 */
public class BookStyle extends BaseStyle {
    /**
     * A new view is built on each redraw, so its adapters always start empty.
     */
    @Override
    protected View getContentView(Context context, City city, int width, int height) {
        BookView bookView = new BookView(context);
        bookView.setCity(city, width, height);
        return bookView;
    }

    @Override
    protected int getLayoutId(Context context, int width, int height) {
        return isLandLayout(context, width, height, BookView.getBackgroundRatio()) ?
                R.layout.widget_book_style_land : R.layout.widget_book_style;
    }
}
