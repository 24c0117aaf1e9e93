/*
 * Draws daily maximum and minimum temperatures as two smooth curves, hot above cool, with a dot
 * and formatted label at every day. The constructor calls initPaints, which reads colours and
 * sizes from resources and picks a vertical scale from the screen size. setData copies the list,
 * finds the rounded extremes, and builds both point arrays around the vertical middle of the
 * chart, then posts a redraw. onDraw strokes the curves and then the labels. Points use itemWidth
 * as it stands in setData, so setItemWidth must be called first.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;
import util.ScreenUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

public class DaysTempChart extends View {
    /**
     * Kept for initPaints, which reads the screen size through it; it is assigned before
     * initPaints runs.
     */
    private final Context context;
    private final List<OneDayWeather> dailyWeathers;
    private Paint linePaint;
    private Paint textPaint;
    private Paint circlePaint;
    private float textSize;
    private float pointRadius;
    /**
     * Space kept above the top point and below the bottom point for labels: 1.5 text heights each.
     */
    private int labelSpacing;
    private int maxTemp;
    private int minTemp;
    private int chartHeight;
    private int itemWidth;
    private Point[] maxPoints;
    private Point[] minPoints;
    private int hotColor;
    private int coolColor;
    /**
     * Share of chartHeight the temperature range may take: 0.7 when ScreenUtils.getScreenSize
     * exceeds 720, otherwise 0.8.
     */
    private float scale;

    public DaysTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysTempChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dailyWeathers = new ArrayList<>();
        initPaints();
    }

    // Smooth curve through the points; inner control points follow the slope between the neighbours.
    private void drawSmoothLine(Canvas canvas, Point[] points) {
        // Fewer than two points draws nothing; the first step reads points[1].
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        float k = 0;
        float b = 0;
        float ctrlX1 = 0;
        float ctrlY1 = 0;
        float ctrlX2;
        float ctrlY2;
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (i == 0) {
                ctrlX1 = (int) (point.x + 0.3F * (points[1].x - point.x));
                ctrlY1 = point.y;
                continue;
            }
            if (i == points.length - 1) {
                ctrlX2 = point.x - 0.3F * (point.x - points[i - 1].x);
                ctrlY2 = point.y;
            } else {
                // Handles on both sides of an inner point lie on a line parallel to the chord
                // between its neighbours, so the curve joins without a kink.
                k = (points[i + 1].y - points[i - 1].y) * 1F / (points[i + 1].x - points[i - 1].x);
                b = point.y - k * point.x;
                ctrlX2 = point.x - 0.3F * (point.x - points[i - 1].x);
                ctrlY2 = k * ctrlX2 + b;
            }
            path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, point.x, point.y);

            // The outgoing handle reuses k and b from this point, and the last point gets a
            // horizontal incoming handle.
            if (i < points.length - 1) {
                ctrlX1 = point.x + 0.3F * (points[i + 1].x - point.x);
                ctrlY1 = k * ctrlX1 + b;
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private void drawLabels(Canvas canvas) {
        if (ListUtils.getSize(dailyWeathers) == 0) {
            return;
        }
        // Both point arrays come from the same setData call, so they are as long as this list; max
        // labels go above their dot and min labels below.
        for (int i = 0; i < dailyWeathers.size(); i++) {
            OneDayWeather entity = dailyWeathers.get(i);
            circlePaint.setColor(hotColor);
            canvas.drawCircle(maxPoints[i].x, maxPoints[i].y, pointRadius, circlePaint);
            String hot = TemperatureFormatter.getInstance().format(entity.getMaxTemperature(), false);
            canvas.drawText(hot, maxPoints[i].x - textPaint.measureText(hot) / 2,
                    DensityUtils.getTextBaseline(textPaint, maxPoints[i].y - pointRadius * 2 - textSize / 2), textPaint);
            circlePaint.setColor(coolColor);
            canvas.drawCircle(minPoints[i].x, minPoints[i].y, pointRadius, circlePaint);
            String cold = TemperatureFormatter.getInstance().format(entity.getMinTemperature(), false);
            canvas.drawText(cold, minPoints[i].x - textPaint.measureText(cold) / 2,
                    DensityUtils.getTextBaseline(textPaint, minPoints[i].y + pointRadius * 2 + textSize / 2), textPaint);
        }
    }

    private Point[] buildPoints(boolean hot) {
        if (ListUtils.getSize(dailyWeathers) == 0) {
            return new Point[0];
        }
        float k; // pixels per degree
        int mid;
        if (maxTemp == minTemp) {
            // With a zero range a 10-degree span is used and mid equals the value, so every point
            // sits on the vertical centre.
            k = (chartHeight * scale - labelSpacing * 2) / 10;
            mid = minTemp;
        } else {
            k = (chartHeight * scale - labelSpacing * 2) / (maxTemp - minTemp);
            // Integer division floors mid; e.g. height 400 at scale 0.8 less 60 leaves 260, and 10
            // to 20 gives k 26, mid 15, y 70 for 20 and 330 for 10.
            mid = (maxTemp - minTemp) / 2 + minTemp;
        }
        long value;
        float x;
        float y;
        float offsetX = 0;
        Point[] temp = new Point[dailyWeathers.size()];
        for (int i = 0; i < dailyWeathers.size(); i++) {
            OneDayWeather entity = dailyWeathers.get(i);
            // Offset from the vertical center by the distance to the middle temperature
            y = chartHeight / 2f;
            // Both branches apply the same mapping, where a value above mid moves up by k per
            // degree; they differ only in which temperature they read.
            if (hot) {
                value = Math.round(TemperatureFormatter.getInstance().convert(entity.getMaxTemperature()));
                y -= (value - mid) * k;
            } else {
                value = Math.round(TemperatureFormatter.getInstance().convert(entity.getMinTemperature()));
                y += (mid - value) * k;
            }
            x = offsetX + itemWidth / 2f;
            temp[i] = new Point((int) x, (int) y);
            offsetX += itemWidth;
        }
        return temp;
    }

    public void initPaints() {
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.daily_chart_height);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        int strokeWidth = DensityUtils.dp2px(getContext(), 2.5F);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        labelSpacing = (int) (textSize * 1.5f);
        // The dot radius is twice the line's stroke width, so dots stand out from the curves.
        pointRadius = strokeWidth * 2;
        circlePaint = new Paint();
        circlePaint.setStrokeWidth(3);
        circlePaint.setAntiAlias(true);
        scale = ScreenUtils.getScreenSize(context) > 720 ? 0.7f : 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setColor(hotColor);
        drawSmoothLine(canvas, maxPoints);
        linePaint.setColor(coolColor);
        drawSmoothLine(canvas, minPoints);
        drawLabels(canvas);
    }

    public void setData(List<OneDayWeather> entities) {
        this.dailyWeathers.clear();
        if (ListUtils.getSize(entities) > 0) {
            this.dailyWeathers.addAll(entities);
        }

        maxTemp = -1000;
        minTemp = 1000;
        if (ListUtils.getSize(dailyWeathers) > 0)
            for (OneDayWeather dailyWeather : dailyWeathers) {
                // The unrounded reading is compared but the rounded one stored; e.g. 19.6 beats a
                // current 19 and is stored as 20.
                if (TemperatureFormatter.getInstance().convert(dailyWeather.getMaxTemperature()) > maxTemp)
                    maxTemp = (int) Math.round(TemperatureFormatter.getInstance().convert(dailyWeather.getMaxTemperature()));
                if (TemperatureFormatter.getInstance().convert(dailyWeather.getMinTemperature()) < minTemp)
                    minTemp = (int) Math.round(TemperatureFormatter.getInstance().convert(dailyWeather.getMinTemperature()));
            }

        maxPoints = buildPoints(true);
        minPoints = buildPoints(false);
        // Only posts a redraw and does not request layout.
        postInvalidate();
    }

    /**
     * Only stores the width; existing points keep their spacing until setData runs again.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


}
