/*
 * Draws a pair of rounded bars for each day, one for its maximum and one for its minimum
 * air-quality value, coloured by value. A number sits over each bar, and the date and weekday sit
 * below the pair. setData stores the city, the items and the colour scheme and finds the largest
 * maximum. setMaxValue can raise that ceiling, setItemWidth sets each column's width, and
 * setProgress scales both the bar heights and the printed numbers by a factor. Dates are parsed
 * from each day's string in the city's time zone.
 */
package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.DateFormatter;

import aqi.AqiColorUtils;

import weather.live.radar.weather.forecast.R;

public class AirQualityDailyHistogram extends View {
    private final float dateTextSize;
    private final float valueTextSize;
    private final Paint textPaint;
    private final Paint barPaint;
    private final RectF rect;
    private final float barWidth;
    private final float barRatio = 0.75f;
    private final List<AirQualityDaily> items = new ArrayList<AirQualityDaily>();
    private City city;
    private int colorScheme = 0;
    private int itemWidth;
    /**
     * Ceiling set by setMaxValue. reset() clears it, so setData discards an earlier ceiling, and
     * setMaxValue must be called after setData to take effect.
     */
    private float fixedMax = 0;
    private float maxValue = 0;
    /**
     * Stays 0 until setProgress is called, so bars draw at their minimum height and their numbers
     * read 0.
     */
    private float scale = 0;

    public AirQualityDailyHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rect = new RectF();
        this.dateTextSize = getResources().getDimension(R.dimen.font_size_micro);
        this.valueTextSize = getResources().getDimension(R.dimen.font_size_small_micro);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.barWidth = DensityUtils.dp2px(context, 10);
    }

    private void drawDates(Canvas canvas) {
        int height = getHeight();
        int offsetX = 0;
        for (int index = 0; index < items.size(); index++) {
            AirQualityDaily day = items.get(index);
            if (day == null) {
                continue;
            }
            long time;
            try {
                // 加载时间
                String[] dates = day.getDay().split("-");
                Calendar calendar = Calendar.getInstance(city.getTimeZone());
                // clear() drops the current time fields, so the result is exactly midnight of the
                // parsed day in the city's zone.
                calendar.clear();
                calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), 0, 0, 0);
                time = calendar.getTimeInMillis();
            } catch (Exception e) {
                // An unparseable date skips the labels, but the offset still advances so later
                // columns stay aligned.
                offsetX += itemWidth;
                continue;
            }

            textPaint.setTextSize(dateTextSize);
            String date = DateFormatter.formatDate(time, city);
            // The first column shows the "today" string instead of a date, in a highlight colour.
            if (index == 0) {
                textPaint.setColor(0xfff8fc1f); // 第一个大气的日期颜色有些特殊
                date = getResources().getString(R.string.today);
            } else {
                textPaint.setColor(Color.WHITE);
            }

            float textX = offsetX + itemWidth / 2f - textPaint.measureText(date) / 2;
            // The date line sits 1.5 text heights below the bars' bottom edge at three quarters of
            // the height; the weekday sits 1.5 text heights lower again.
            float textY = height * 0.75f + textPaint.getTextSize() * 1.5f;
            canvas.drawText(date, textX, textY, textPaint);

            textY += textPaint.getTextSize() / 2 + textPaint.getTextSize();
            textPaint.setTextSize(dateTextSize);
            textPaint.setColor(index == 0 ? 0xfff8fc1f : 0xb2ffffff);
            String strWeek = DateFormatter.formatWeekDay(time, city);
            textX = offsetX + itemWidth / 2f - textPaint.measureText(strWeek) / 2;
            canvas.drawText(strWeek, textX, textY, textPaint);
            offsetX += itemWidth;
        }

    }

    private void drawBars(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(valueTextSize);
        float height = getHeight();
        // Bars span at most 62.5% of the height and end at 75%, which leaves the top 12.5% for the
        // numbers.
        float barHeight = 0.625f * height;
        float bottomY = height * 3 / 4;

        int offsetX = 0;
        for (int i = 0; i < items.size(); i++) {
            AirQualityDaily day = items.get(i);
            if (day == null) {
                continue;
            }
            float cx = offsetX + itemWidth / 2f;
            // The max bar lies left of the column centre and the min bar right of it, with a gap
            // of one bar width between them.
            rect.left = cx - barWidth / 2 - barWidth;
            rect.right = rect.left + barWidth;
            // Fraction value*scale/maxValue of the free height, plus one bar width so a zero value
            // still shows a round cap. Example: height 200, barWidth 10, maxValue 150, day max 75,
            // scale 1 gives barHeight 125, so the bar is 0.5*115+10=67.5 tall and its top sits at
            // 150-67.5=82.5.
            rect.top = bottomY - ((maxValue > 0 ? day.getMax() * scale / maxValue : 0) * (barHeight - barWidth) + barWidth);
            rect.bottom = bottomY;
            barPaint.setColor(getBarColor(day.getMax()));
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint);
            float textX = (rect.left + rect.right) / 2 - textPaint.measureText(String.valueOf(day.getMax())) / 2;
            float textY = rect.top - textPaint.getTextSize() * 0.5f;
            // The printed number grows with the progress scale and is truncated to an int.
            canvas.drawText(String.valueOf((int) (day.getMax() * scale)), textX, textY, textPaint);

            cx = offsetX + itemWidth / 2f;
            rect.left = cx + barWidth / 2;
            rect.right = rect.left + barWidth;
            rect.top = bottomY - ((maxValue > 0 ? day.getMin() * scale / maxValue : 0) * (barHeight - barWidth) + barWidth);
            rect.bottom = bottomY;
            barPaint.setColor(getBarColor(day.getMin()));
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, barPaint);
            textX = (rect.left + rect.right) / 2 - textPaint.measureText(String.valueOf(day.getMin())) / 2;
            textY = rect.top - textPaint.getTextSize() * 0.5f;
            canvas.drawText(String.valueOf((int) (day.getMin() * scale)), textX, textY, textPaint);

            offsetX += itemWidth;
        }
    }

    private int getBarColor(int value) {
        // Zero or negative values get a fixed grey instead of a scheme colour.
        if (value <= 0) {
            return 0x80cccccc;
        }
        // Scheme 6 uses AqiColorUtils' default lookup; every other scheme is passed through to the
        // lookup.
        if (colorScheme == 6) {
            return AqiColorUtils.getColor(getContext(), value);
        } else {
            return AqiColorUtils.getColorByScheme(getContext(), colorScheme, value);
        }
    }

    private void reset() {
        items.clear();
        colorScheme = 0;
        fixedMax = 0;
        maxValue = 0;
    }

    public void setData(City city, List<AirQualityDaily> items, int colorScheme) {
        this.city = city;
        // Null items keep the previous list, but the city has already been replaced.
        if (items == null) {
            return;
        }
        reset();
        this.colorScheme = colorScheme;
        this.items.clear();
        this.items.addAll(items);
        for (AirQualityDaily item : this.items) {
            if (item.getMax() > maxValue) {
                maxValue = item.getMax();
            }
        }

        if (this.fixedMax > maxValue) {
            maxValue = fixedMax;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.size() <= 0) {
            return;
        }
        drawBars(canvas);
        drawDates(canvas);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    /**
     * It only ever raises the current maximum and does not invalidate; it applies from the next
     * draw.
     */
    public void setMaxValue(int maxValue) {
        this.fixedMax = maxValue;
        if (fixedMax > this.maxValue) {
            this.maxValue = fixedMax;
        }
    }

    public void setProgress(float progress) {
        scale = progress;
        invalidate();
    }

}
