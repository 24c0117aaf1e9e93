/*
 * Reuses the parent's measuring, bounds and animation code to show one semicircle track, for
 * either the sun or the moon, with labels under its ends. The overridden geometry makes the radius
 * equal to the half chord. bindData fills the parent's sun fields with moon data when isNight is
 * true, so the drawing code needs no night branch.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import resource.DrawableLoader;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class SunRiseView3 extends SunRiseView {

    public SunRiseView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The parent constructor has already built the paints, so only the label band doubles, to
        // 2.4 times the text size.
        textOffset = 2 * textOffset;
    }

    @Override
    public void drawArcs(Canvas canvas) {
        double degree = (Math.PI - xArcAngle) / 2 + Math.PI;
        canvas.drawArc(sunArcBounds, (float) (degree / Math.PI * 180), (float) (xArcAngle / Math.PI * 180), false, dashPaint);
        float y = horizonY - textOffset + lineWidth / 2;
        canvas.drawLine(0, y, viewWidth, y, horizonPaint);
    }

    @Override
    public void updateLayoutWidth(float w) {
        viewWidth = w;
        xArcHalfSpan = w / 2 - sidePadding;
        yArcHalfSpan = w / 2 - arcInset;
        // With the radius equal to the half chord, each angle is 2 * asin(1) = PI, so drawArcs
        // sweeps 180 degrees from 180. The parent's onMeasure then makes the height the full
        // radius plus half an icon, the band and 10dp.
        xArcRadius = xArcHalfSpan;
        yArcRadius = yArcHalfSpan;
        xArcAngle = (float) (2 * Math.asin(xArcHalfSpan / xArcRadius));
        yArcAngle = (float) (2 * Math.asin(yArcHalfSpan / yArcRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArcs(canvas);
        drawLabels(canvas);
        drawSunProgress(canvas);
    }

    @Override
    public void bindData(City city, OneDayWeather oneDayWeather, boolean isNight, long nowTime) {
        animationPending = true;
        long startTime;
        long endTime;
        // The night branch puts in moon times, a grey tint and the night icon, but still writes
        // the sun fields that drawSunProgress and drawLabels read.
        if (isNight) {
            dayTint = 0xffBDC2C6;
            dayIcon = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_sunny_night);
            sunriseText = DateFormatter.formatTime(oneDayWeather.getMoonRise(), city, true, true, true);
            sunsetText = DateFormatter.formatTime(oneDayWeather.getMoonSet(), city, true, true, true);
            startTime = oneDayWeather.getMoonRise();
            endTime = oneDayWeather.getMoonSet();
        } else {
            dayTint = 0xffFFE900;
            dayIcon = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_sunny_day);
            sunriseText = DateFormatter.formatTime(oneDayWeather.getSunRise(), city, true, true, true);
            sunsetText = DateFormatter.formatTime(oneDayWeather.getSunSet(), city, true, true, true);
            startTime = oneDayWeather.getSunRise();
            endTime = oneDayWeather.getSunSet();
        }
        sunProgressMax = WeatherUtils.getTimeProgress(startTime, endTime, nowTime);
        // The tint filter is applied after either icon is chosen.
        if (dayIcon != null) {
            dayIcon.setColorFilter(dayTint, PorterDuff.Mode.SRC_IN);
        }
        updateIconPositions();
    }
}
