/*
 * Draws one hourly temperature curve with a dot per hour and a row of labels. In style mode one it
 * also draws a dashed grid: a baseline plus a vertical drop from each point. setDisplay supplies
 * sizes and colours and must run before setData. setData finds the raw minimum and maximum and the
 * number of whole-degree bands. It then computes the points and prebuilds the curve and grid
 * paths. onDraw only paints what was cached. In right-to-left layouts the points are mirrored so
 * the first hour is on the right.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class HoursWeatherChart extends View {
    private int chartHeight = 0;
    // 热文字颜色
    private final int hotColor;
    // 冷文字颜色
    private final int coolColor;
    // 小时天气列表
    private final List<OneHoursWeather> hoursWeathers;
    private final Paint linePaint;
    private final Paint textPaint;
    /**
     * Dot diameter, four times the line stroke. An 8 px stroke gives a 32 px dot with a radius of
     * 16.
     */
    private final float pointSize;
    private final Path curvePath;
    /**
     * gridPath and gridPaint stay null unless style mode one is active; buildGrid and onDraw both
     * check for that.
     */
    private Path gridPath;
    private Paint gridPaint;
    private final Context context;
    private int textColor;
    private float textSize;
    private int itemWidth;
    private int temperatureRange;
    /**
     * Null when there is no data; drawPoints and buildCurve accept null.
     */
    private Point[] points;
    /**
     * Raw readings without unit conversion; drawPoints compares them directly with getTemperature
     * values.
     */
    private double maxTemperature;
    private double minTemperature;

    public HoursWeatherChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.hotColor = getResources().getColor(R.color.chart_line_hot_color);
        this.coolColor = getResources().getColor(R.color.chart_line_cool_color);
        this.hoursWeathers = new ArrayList<>();
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);

        float strokeWith = DensityUtils.dp2px(getContext(), 2.5f);
        this.linePaint.setStrokeWidth(strokeWith);

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.pointSize = 4 * strokeWith;
        this.curvePath = new Path();
        if (StyleMode.isModeOne()) {
            this.gridPath = new Path();
            this.gridPaint = new Paint();
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAntiAlias(true);
            gridPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
            gridPaint.setColor(Color.parseColor("#99FFFFFF"));
            gridPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        }
    }

    private void drawPoints(Canvas canvas, Point[] points) {
        if (points == null || points.length < 1) {
            return;
        }
        //画点
        linePaint.setStyle(Paint.Style.FILL);
        // Only the first hour that equals the maximum gets the hot colour, and only the first that
        // equals the minimum gets the cool colour. Later ties keep the default colour.
        boolean isMax = true;
        boolean isMin = true;
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            canvas.drawCircle(point.x, point.y, pointSize / 2.0f, linePaint);
            // points is built from hoursWeathers with the same length, so index i refers to the
            // same hour in both.
            double temperature = hoursWeathers.get(i).getTemperature();
            if (temperature == maxTemperature && isMax) {
                textPaint.setColor(hotColor);
                isMax = false;
            } else if (temperature == minTemperature && isMin) {
                textPaint.setColor(coolColor);
                isMin = false;
            } else {
                // 其余点的文字颜色都是默认
                textPaint.setColor(textColor);
            }
            // Labels are centred on the point's x, since the paint is centre-aligned. Their y
            // comes from textSize alone, so every label sits in one row whatever the curve height.
            canvas.drawText(TemperatureFormatter.getInstance().formatTemperature(temperature, false), points[i].x, DensityUtils.getBaseline(textPaint, textSize), textPaint);
        }
    }

    /**
     * Converts to the display unit and then rounds, so the vertical scale works in whole displayed
     * degrees.
     */
    private long roundTemperature(double temperature) {
        return Math.round(TemperatureFormatter.getInstance().convertTemperature(temperature));
    }

    /**
     * 构造曲线路径
     */
    private void buildCurve(Point[] hourWeatherList) {
        // The path is reset before the guard, so a list shorter than two points leaves an empty
        // path rather than the previous curve.
        curvePath.reset();
        if (hourWeatherList == null || hourWeatherList.length < 2) {
            return;
        }
        curvePath.moveTo(hourWeatherList[0].x, hourWeatherList[0].y);

        float ctrlX = 0;
        float ctrlY = 0;
        float lastK;
        float lastB;

        // Uses the same tangent construction as HoursTempFellTempChart, but the control points sit
        // halfway across each gap, which gives rounder bends. For x 50 and 150, the first ctrlX is
        // 100.
        for (int i = 0; i < hourWeatherList.length; i++) {
            Point point = hourWeatherList[i];
            if (i == 0) {
                ctrlX = (int) (point.x + (hourWeatherList[1].x - point.x) * 0.5f);
                ctrlY = point.y;
            } else if (i == hourWeatherList.length - 1) {
                float endCtrlX = point.x - (point.x - hourWeatherList[i - 1].x) * 0.5f;
                curvePath.cubicTo(ctrlX, ctrlY, endCtrlX, point.y, point.x, point.y);
            } else {
                lastK = (hourWeatherList[i + 1].y - hourWeatherList[i - 1].y) * 1.0f / (hourWeatherList[i + 1].x - hourWeatherList[i - 1].x);
                lastB = point.y - lastK * point.x;
                float endCtrlX = point.x - (point.x - hourWeatherList[i - 1].x) * 0.5f;
                curvePath.cubicTo(ctrlX, ctrlY, endCtrlX, lastK * endCtrlX + lastB, point.x, point.y);
                ctrlX = point.x + (hourWeatherList[i + 1].x - point.x) * 0.5f;
                ctrlY = lastK * ctrlX + lastB;
            }
        }
    }

    // 主题一要绘制网格
    private void buildGrid(Point[] hourWeatherList) {
        // The grid is reset before the guard, so too few points leave no stale grid.
        if (gridPath != null) {
            gridPath.reset();
        }
        if (gridPath == null || hourWeatherList == null || hourWeatherList.length < 2) {
            return;
        }
        // The baseline runs 2 px above the bottom, from the first column centre to the last. With
        // an itemWidth of 100 and 24 points, it runs from x 50 to x 2350.
        gridPath.moveTo(itemWidth / 2.0f, chartHeight - 2);
        gridPath.lineTo(itemWidth / 2.0f + itemWidth * (hourWeatherList.length - 1), chartHeight - 2);
        for (int i = 0; i < hourWeatherList.length; i++) {
            gridPath.moveTo(hourWeatherList[i].x, chartHeight - 2);
            gridPath.lineTo(hourWeatherList[i].x, hourWeatherList[i].y);
        }
    }

    private Point[] getPoints() {
        Point[] points = null;
        if (ListUtils.getSize(hoursWeathers) > 0) {
            points = new Point[hoursWeathers.size()];
            for (int i = 0; i < hoursWeathers.size(); i++) {
                int dw = 0;
                // In RTL, hour 0 is placed at the right: dw = W·n − (W/2 + W·i). With W 100 and n
                // 24, i 0 gives 2350 and i 23 gives 50.
                if (WeatherUtils.isRtlLayout(context)) {
                    dw = (itemWidth * hoursWeathers.size()) - (itemWidth / 2 + itemWidth * i);
                } else {
                    dw = itemWidth * i + itemWidth / 2;
                }

                // dh is pixels per degree over the height left after three text sizes; two of them
                // are reserved at the top for the label row. For a chartHeight of 300, a textSize
                // of 30 and a range of 8, dh is 26.25. The hottest hour then sits at y = 60 + 0.5
                // × 26.25 ≈ 73.
                float dh = (chartHeight - textSize * 3) / temperatureRange;
                // Measured downward from the maximum, so a warmer hour gets a smaller y.
                int dh1 = (int) (textSize * 2 + dh * (roundTemperature(maxTemperature) - roundTemperature(hoursWeathers.get(i).getTemperature()) + 0.5f));
                points[i] = new Point(dw, dh1);
            }
            return points;
        }
        return points;
    }

    /**
     * 设置文字及颜色
     *
     * @param textColor   文字颜色
     * @param lineColor   折线颜色
     * @param textSize    文字大小
     * @param chartHeight 图表高度
     * @param itemWidth   一个item的宽度
     */
    public void setDisplay(int textColor, int lineColor, float textSize, int chartHeight, int itemWidth) {
        this.textSize = textSize;
        this.chartHeight = chartHeight;
        this.linePaint.setColor(lineColor);
        this.textPaint.setTextSize(textSize);
        this.textColor = textColor;
        this.textPaint.setColor(textColor);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPoints(canvas, points);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(curvePath, linePaint);
        if (gridPath != null && gridPaint != null) {
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    public void setData(List<OneHoursWeather> list) {
        this.hoursWeathers.clear();
        if (ListUtils.getSize(list) > 0) {
            this.hoursWeathers.addAll(list);
        }
        // Sentinel bounds, widened by the raw readings; with an empty list, getPoints returns null
        // and nothing is drawn.
        double maxTemperature = -1000, minTemperature = 1000;
        for (int i = 0; i < ListUtils.getSize(hoursWeathers); i++) {
            OneHoursWeather oneHoursWeather = hoursWeathers.get(i);
            maxTemperature = Math.max(maxTemperature, oneHoursWeather.getTemperature());
            minTemperature = Math.min(minTemperature, oneHoursWeather.getTemperature());
        }
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        // The +1 keeps the range at least 1 when all hours are equal, which avoids a zero divisor
        // in getPoints. Example: rounded 21 and 14 give a range of 8.
        this.temperatureRange = (int) (roundTemperature(maxTemperature) - roundTemperature(minTemperature)) + 1;
        // The order matters: points first, then the curve and grid built from them, then a redraw.
        this.points = getPoints();
        this.buildCurve(points);
        this.buildGrid(points);
        invalidate();
    }
}
