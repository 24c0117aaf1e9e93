/*
 * Draws two smoothed curves across hourly columns, one for actual temperature and one for
 * feels-like temperature, with a dot and a formatted label at every hour. setItemWidth must come
 * before setData. setData finds one shared minimum and maximum over both series in display units,
 * then builds both point arrays right away from itemWidth. onDraw only reads those cached arrays,
 * so both series share a single vertical scale. onMeasure sizes the view to one column per hour at
 * the fixed chart height.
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

import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

public class HoursTempFellTempChart extends View {
    /**
     * Pixel width of one hour column: each point sits at the centre of its column, and the
     * measured width is this value times the item count. It stays zero until setItemWidth is
     * called.
     */
    private int itemWidth;
    /**
     * Sentinel bounds: setData resets them on each pass, and any real reading replaces them. setData
     * then widens them with Math.max/Math.min.
     */
    private long maxTemp = -1000, minTemp = 1000;
    /**
     * Holds the view's own list; setData clears it and adds the caller's items rather than keeping
     * the caller's list object.
     */
    private final List<OneHoursWeather> weatherList = new ArrayList<>();
    private final int chartHeight;
    private final int hotColor;
    private final int coolColor;
    private final Paint textPaint = new TextPaint();
    //曲线，点的圆形paint
    private final Paint linePaint;
    private final Paint pointPaint;
    private final float textSize;
    /**
     * Dot radius in raw pixels, not dp. It also feeds the margins and label offsets.
     */
    private final float pointRadius = 10;
    private final int topMargin;
    private final int bottomMargin;

    private Point[] temperaturePoints;//真实温度点数组
    private Point[] feelPoints;//体感温度点数组

    public HoursTempFellTempChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursTempFellTempChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chartHeight = getResources().getDimensionPixelSize(R.dimen.hours_weather_title_chart_height);
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textSize = getResources().getDimension(R.dimen.font_size_small);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2.5f));
        linePaint.setAntiAlias(true);
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
        pointPaint.setAntiAlias(true);
        // The top margin leaves room for a label above the highest dot: one text size plus one dot
        // radius plus 4dp. The bottom margin adds 24dp instead, so a label below the lowest dot
        // stays inside the view.
        topMargin = (int) (textSize + pointRadius) + DensityUtils.dp2px(context, 4f);
        bottomMargin = (int) (textSize + pointRadius) + DensityUtils.dp2px(context, 24f);
    }

    /**
     * 绘制曲线
     */
    private void drawCurve(Canvas canvas, Point[] points) {

        // A curve needs two or more points, and the first iteration reads points[1].
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }

        Path linePath = new Path();
        linePath.moveTo(points[0].x, points[0].y);

        float ctrlX = 0;
        float ctrlY = 0;
        float lastK;
        float lastB;

        // Builds a chain of cubic Béziers that passes through every point. At each interior point
        // the tangent is parallel to the chord joining its two neighbours. The control points sit
        // 30% of the horizontal gap along that tangent. The first and last segments use flat
        // tangents.
        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (i == 0) {
                // The start is flat: the control point is 30% of the way toward the next x, at the
                // same height. For x 50 and a next x of 150, ctrlX is 80.
                ctrlX = (int) (point.x + (points[1].x - point.x) * 0.3f);
                ctrlY = point.y;
            } else if (i == points.length - 1) {
                // The end is also flat: the incoming control point is 30% back from the last
                // point, at its own height.
                float endCtrlX = point.x - (point.x - points[i - 1].x) * 0.3f;
                linePath.cubicTo(
                        ctrlX,
                        ctrlY,
                        endCtrlX,
                        point.y,
                        point.x,
                        point.y
                );
            } else {
                // k is the slope of the neighbour chord, and b is the intercept of the line with
                // that slope through the current point. For neighbours (50,100) and (250,60), k =
                // -0.2. For a current point at (150,90), b = 120.
                lastK = (points[i + 1].y - points[i - 1].y) * 1.0f
                        / (points[i + 1].x - points[i - 1].x);
                lastB = point.y - lastK * point.x;
                float endCtrlX = point.x - (point.x - points[i - 1].x) * 0.3f;
                //画弧度
                linePath.cubicTo(
                        ctrlX,
                        ctrlY,
                        endCtrlX,
                        lastK * endCtrlX + lastB,
                        point.x,
                        point.y
                );
                // The outgoing control point is carried into the next segment. Both control points
                // around this point then lie on one line through it, so the joint has no corner.
                ctrlX = point.x + (points[i + 1].x - point.x) * 0.3f;
                ctrlY = lastK * ctrlX + lastB;
            }
        }
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * 通过温度构建
     *
     * @param isFeel 是不是体感温度
     */
    private Point[] buildPoints(boolean isFeel) {
        // With no data, an empty array is returned, so drawCurve and the label loop draw nothing.
        if (ListUtils.getSize(weatherList) == 0) {
            return new Point[0];
        }
        //求Y轴每度的高度
        float tFull;
        // tFull is pixels per degree. When every reading is equal, each point lands 0.5 × tFull
        // above the bottom margin, one twentieth of the plot height. Otherwise the range is split
        // into max − min + 1 bands. For example, with 200 px of plot height and a range of 10..19,
        // there are 10 bands of 20 px. A 10 then sits 10 px above the bottom margin and a 19 sits
        // 190 px above it.
        if (maxTemp == minTemp) {
            tFull = (chartHeight - topMargin - bottomMargin) / 10.0f;
        } else {
            tFull = (chartHeight - topMargin - bottomMargin) / (float) (maxTemp - minTemp + 1);
        }
        //构造点
        Point[] points = new Point[ListUtils.getSize(weatherList)];
        float x = 0;
        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            OneHoursWeather oneHoursWeather = weatherList.get(i);
            // Uses the same convert-then-round as setData, so each value falls inside the computed
            // bands.
            long temp = Math.round(TemperatureFormatter.getInstance().convertTemperature(isFeel ? oneHoursWeather.getFeelTemperature() : oneHoursWeather.getTemperature()));
            float distFromBottom = (temp - minTemp + 0.5f) * tFull;
            // Canvas y grows downward, so the distance is subtracted from the bottom edge of the
            // plot area.
            float y = chartHeight - bottomMargin - distFromBottom;
            // This is the column centre: with an itemWidth of 100, item 2 sits at x = 250.
            float pointX = itemWidth / 2.0f + x;
            points[i] = new Point((int) pointX, (int) y);
            x += itemWidth;
        }
        return points;
    }

    /**
     * 构造点
     */
    private void updatePoints() {
        // Both arrays are rebuilt together at the list's length, because onDraw indexes them by
        // list position.
        feelPoints = buildPoints(true);
        temperaturePoints = buildPoints(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画线
        linePaint.setColor(coolColor);
        drawCurve(canvas, feelPoints);
        linePaint.setColor(hotColor);
        drawCurve(canvas, temperaturePoints);
        //画温度点
        for (int i = 0; i < ListUtils.getSize(weatherList); i++) {
            OneHoursWeather oneHoursWeather = weatherList.get(i);
            double f = oneHoursWeather.getFeelTemperature();
            double t = oneHoursWeather.getTemperature();
            // When feels-like is at least the actual value, the feels-like label goes above its
            // dot and the actual label goes below its dot. Otherwise the placement is reversed, so
            // the two labels point away from each other.
            boolean isHigher = f >= t;
            //画圆点
            pointPaint.setColor(coolColor);
            String feelTemp = TemperatureFormatter.getInstance().formatTemperature(f, false);
            pointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(feelPoints[i].x, feelPoints[i].y, pointRadius, pointPaint);
            float start = feelPoints[i].x - textPaint.measureText(feelTemp) / 2.0f;
            // The label's vertical offset from the dot is two radii plus half the text size; it is
            // negated to place the label above.
            float yPoint = pointRadius * 2 + textSize / 2;
            if (isHigher) {
                yPoint = -(yPoint);
            }
            canvas.drawText(feelTemp, start, DensityUtils.getBaseline(textPaint, feelPoints[i].y + yPoint), textPaint);
            //画圆点
            pointPaint.setColor(hotColor);
            String temp = TemperatureFormatter.getInstance().formatTemperature(t, false);
            // When both labels read the same, the actual-temperature dot is drawn as an outline so
            // the filled dot beneath it still shows.
            pointPaint.setStyle(feelTemp.equals(temp) ? Paint.Style.STROKE : Paint.Style.FILL);
            canvas.drawCircle(temperaturePoints[i].x, temperaturePoints[i].y, pointRadius, pointPaint);
            start = temperaturePoints[i].x - textPaint.measureText(temp) / 2.0f;
            yPoint = pointRadius * 2 + textSize / 2;
            if (!isHigher) {
                yPoint = -(yPoint);
            }
            canvas.drawText(temp, start, DensityUtils.getBaseline(textPaint, temperaturePoints[i].y + yPoint), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. The width is exactly item count × itemWidth, for example
        // 24 × 100 = 2400 px, and the height is chartHeight.
        int width = MeasureSpec.makeMeasureSpec(ListUtils.getSize(weatherList) * itemWidth, MeasureSpec.EXACTLY);
        int id = MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY);
        super.onMeasure(width, id);
    }

    /**
     * 设置Item的宽度
     */
    public void setItemWidth(int itemWidth) {
        // Only stores the width; points are rebuilt on the next setData.
        this.itemWidth = itemWidth;
    }

    /**
     * 设置小时天气数据
     */
    public void setData(List<OneHoursWeather> weatherList) {
        this.weatherList.clear();
        if (ListUtils.getSize(weatherList) > 0) {
            this.weatherList.addAll(weatherList);
        }
        maxTemp = -1000;
        minTemp = 1000;
        // Bounds span both series, converted and rounded as in buildPoints, so the two curves
        // share one scale.
        for (int i = 0; i < ListUtils.getSize(this.weatherList); i++) {
            OneHoursWeather oneHoursWeather = this.weatherList.get(i);
            long realTemp = Math.round(TemperatureFormatter.getInstance().convertTemperature(oneHoursWeather.getFeelTemperature()));
            long temp = Math.round(TemperatureFormatter.getInstance().convertTemperature(oneHoursWeather.getTemperature()));
            maxTemp = Math.max(maxTemp, Math.max(realTemp, temp));
            minTemp = Math.min(minTemp, Math.min(realTemp, temp));
        }
        // Points are rebuilt before invalidate, so the next onDraw uses the new data.
        updatePoints();
        invalidate();
    }

}
