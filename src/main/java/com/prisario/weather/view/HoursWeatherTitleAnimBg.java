package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import weather.live.radar.weather.forecast.R;

/**
 * The highlight that slides between items of the hourly and daily title bars. It draws the same
 * drawable the selected item uses, one item wide, at the left position the title bar animates.
 */
public class HoursWeatherTitleAnimBg extends View {
    private final Drawable highlight;
    private int itemWidth;
    private int leftX;

    public HoursWeatherTitleAnimBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlight = getResources().getDrawable(R.drawable.hours_weather_title_bg);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    /**
     * Left edge of the highlight, relative to this view.
     */
    public void setLeftX(int leftX) {
        this.leftX = leftX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemWidth <= 0) {
            return;
        }
        highlight.setBounds(leftX, 0, leftX + itemWidth, getHeight());
        highlight.draw(canvas);
    }
}
