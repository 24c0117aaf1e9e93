/*
 * Draws two smooth curves of daily converted temperatures, minima in the cool colour and maxima in
 * the hot colour, each day with a dot and a formatted label. setData copies the list, folds every
 * day into one rounded low and high, and builds one point per day for each curve. onDraw then
 * strokes both curves and draws the dots and labels. The x positions use itemWidth as it stands
 * when setData runs, so setItemWidth must come first. onMeasure fixes the size at itemWidth times
 * the day count by the chartHeight resource.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;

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

public class DaysMaxMinTempChart extends View {
    /**
     * These start beyond any plausible converted temperature so the first day replaces them;
     * setData resets them and then folds each day into them with Math.max and Math.min.
     */
    private int maxTempValue = -1000;
    private int minTempValue = 1000;
    /**
     * Private copy that setData clears and refills, so later edits to the caller's list do not
     * reach the chart; indexes line up with both point arrays.
     */
    private final List<OneDayWeather> dailyWeathers = new ArrayList<>();
    /**
     * Null until the first setData, then one point per day; onDraw reads these by the same index
     * as dailyWeathers.
     */
    private Point[] maxTempPoints;
    private Point[] minTempPoints;

    private final int chartHeight;
    /**
     * Horizontal slot per day in pixels; stays 0 until setItemWidth, which gives zero measured
     * width and all points at x 0.
     */
    private int itemWidth;
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint textPaint;
    /**
     * Vertical bands kept free above the highest and below the lowest point for labels; e.g. a 30
     * px text, 15 px radius and 8 dp of 24 px give 69 px each.
     */
    private final int labelOffsetTop;
    private final float pointRadius;
    private final int hotColor;
    private final int coolColor;
    private final float textSize;
    private final int labelOffsetBottom;

    public DaysMaxMinTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysMaxMinTempChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);

        textPaint = new TextPaint();
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        int strokeWidth = DensityUtils.dp2px(getContext(), 2.5F);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2F));
        fillPaint.setAntiAlias(true);

        pointRadius = DensityUtils.dp2px(getContext(), 5F);

        labelOffsetTop = (int) (textSize + pointRadius) + DensityUtils.dp2px(context, 8F);
        labelOffsetBottom = (int) (textSize + pointRadius) + DensityUtils.dp2px(context, 8F);
    }

    // Smooth curve through the points; inner control points follow the slope between the neighbours.
    private void drawSmoothLine(Canvas canvas, Point[] points) {
        // At least two points are needed, because the first step reads points[1].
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
                // The first handle lies 30% of the way toward the next point at the same height,
                // so the curve leaves the first point horizontally.
                ctrlX1 = (int) (point.x + 0.3F * (points[1].x - point.x));
                ctrlY1 = point.y;
                continue;
            }
            if (i == points.length - 1) {
                ctrlX2 = point.x - 0.3F * (point.x - points[i - 1].x);
                ctrlY2 = point.y;
            } else {
                // Inner handles sit on a line through the point, parallel to the chord between its
                // neighbours; e.g. (50,100), (150,60), (250,80) gives k -0.1, b 75, incoming
                // handle (120,63).
                k = (points[i + 1].y - points[i - 1].y) * 1F / (points[i + 1].x - points[i - 1].x);
                b = point.y - k * point.x;
                ctrlX2 = point.x - 0.3F * (point.x - points[i - 1].x);
                ctrlY2 = k * ctrlX2 + b;
            }
            path.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, point.x, point.y);

            if (i < points.length - 1) {
                // The outgoing handle reuses the same k and b, so both handles are collinear and
                // the curve has no kink; for the example above it is (180,57).
                ctrlX1 = point.x + 0.3F * (points[i + 1].x - point.x);
                ctrlY1 = k * ctrlX1 + b;
            }
        }
        canvas.drawPath(path, strokePaint);
    }

    private Point[] buildPoints(boolean isMin) {
        if (ListUtils.getSize(dailyWeathers) == 0) {
            return new Point[0];
        }
        float k; // pixels per degree
        if (maxTempValue == minTempValue) {
            // When all days share one value the range would be 0, so a span of 10 degrees is used;
            // every point then lands half a band above the bottom label area.
            k = ((float) (chartHeight - labelOffsetTop - labelOffsetBottom)) / 10;
        } else {
            // The +1 and the +0.5 below give each degree a band and centre the value in it; e.g.
            // height 300, bands 60, range 10 to 19 gives k 18, y 231 for 10 and 69 for 19.
            k = ((float) (chartHeight - labelOffsetTop - labelOffsetBottom)) / (maxTempValue - minTempValue + 1);
        }
        long value;
        float x;
        float y;
        float offsetX = 0;
        Point[] temp = new Point[ListUtils.getSize(dailyWeathers)];
        for (int i = 0; i < ListUtils.getSize(dailyWeathers); i++) {
            // Converted and rounded the same way as in setData, so the values match the extremes
            // used for the scale.
            value = Math.round(TemperatureFormatter.getInstance().convert(isMin ? dailyWeathers.get(i).getMinTemperature() : dailyWeathers.get(i).getMaxTemperature()));
            y = chartHeight - labelOffsetBottom - k * (value - minTempValue + 0.5f);
            // Centre of slot i; with itemWidth 100 the x values run 50, 150, 250 and so on.
            x = offsetX + itemWidth / 2f;
            temp[i] = new Point((int) x, (int) y);
            offsetX += itemWidth;
        }
        return temp;
    }

    private void updatePoints() {
        minTempPoints = buildPoints(true);
        maxTempPoints = buildPoints(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The min curve is drawn first, so the max curve lies on top where they cross; dots and
        // labels come after both curves.
        strokePaint.setColor(coolColor);
        drawSmoothLine(canvas, minTempPoints);
        strokePaint.setColor(hotColor);
        drawSmoothLine(canvas, maxTempPoints);
        for (int i = 0; i < ListUtils.getSize(dailyWeathers); i++) {
            OneDayWeather weather = dailyWeathers.get(i);
            double min = weather.getMinTemperature();
            double max = weather.getMaxTemperature();
            // When min is not below max, the labels swap sides so they don't overlap
            boolean reverse = min >= max;
            fillPaint.setColor(coolColor);
            String minTemp = TemperatureFormatter.getInstance().format(min, false);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(minTempPoints[i].x, minTempPoints[i].y, pointRadius, fillPaint);
            float x = minTempPoints[i].x - textPaint.measureText(minTemp) / 2f;
            // Label centre is two radii plus half the text size from the dot: normally below the
            // min dot and above the max dot, flipped when reverse is set.
            float y = pointRadius * 2f + textSize / 2;
            canvas.drawText(minTemp, x, DensityUtils.getTextBaseline(textPaint, reverse ? minTempPoints[i].y - y : minTempPoints[i].y + y), textPaint);
            fillPaint.setColor(hotColor);
            String maxTemp = TemperatureFormatter.getInstance().format(max, false);
            // When both labels read the same, the max dot is only outlined over the filled min
            // dot.
            fillPaint.setStyle(minTemp.equals(maxTemp) ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(maxTempPoints[i].x, maxTempPoints[i].y, pointRadius, fillPaint);
            x = maxTempPoints[i].x - textPaint.measureText(maxTemp) / 2f;
            y = pointRadius * 2f + textSize / 2;
            canvas.drawText(maxTemp, x, DensityUtils.getTextBaseline(textPaint, reverse ? maxTempPoints[i].y + y : maxTempPoints[i].y - y), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored; e.g. 7 days at 100 px each measure 700 px wide by
        // chartHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(itemWidth * ListUtils.getSize(dailyWeathers), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
    }

    public void setData(List<OneDayWeather> oneDayWeatherList) {
        dailyWeathers.clear();
        if (ListUtils.getSize(oneDayWeatherList) > 0)
            dailyWeathers.addAll(oneDayWeatherList);
        // Reset on every call so a previous data set cannot widen the range; an empty list leaves
        // the sentinels and yields empty point arrays.
        maxTempValue = -1000;
        minTempValue = 1000;
        for (int i = 0; i < ListUtils.getSize(dailyWeathers); i++) {
            OneDayWeather weather = dailyWeathers.get(i);
            double min = TemperatureFormatter.getInstance().convert(weather.getMinTemperature());
            double max = TemperatureFormatter.getInstance().convert(weather.getMaxTemperature());
            // Uses the larger and smaller of each day's pair, so a day whose min exceeds its max
            // still fits the range.
            maxTempValue = Math.max(maxTempValue, (int) Math.round(Math.max(min, max)));
            minTempValue = Math.min(minTempValue, (int) Math.round(Math.min(min, max)));
        }
        updatePoints();
        // Only redraws; the measured width changes on the next layout pass.
        invalidate();
    }

    /**
     * Only stores the width, so points built earlier keep the old spacing until setData runs
     * again.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

}
