/*
 * Draws a smoothed line through daily average air-quality values, with a dot and the value printed
 * above each point. setItemList stores the items and their extremes, setItemWidth fixes the width
 * of each day's column, and setChartStyle sets the colours, the text size and the padding. Each
 * draw recomputes the column centres, mirrored for right-to-left layouts, and the point heights
 * from these values, then draws the curve followed by the dots and labels.
 */
package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.prisario.weather.entity.AirQualityDaily;

import java.util.ArrayList;
import java.util.List;

import app.ui.WeatherUtils;

public class AirQualityDailyChart extends View {

    private final List<AirQualityDaily> itemList = new ArrayList<AirQualityDaily>();
    /**
     * X centre of each item's column, rebuilt on every draw.
     */
    private final ArrayList<Integer> xPositions = new ArrayList<Integer>();
    private final Context context;
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Sized in setItemList, but replaced by getPoints on every draw.
     */
    private Point[] points;

    private final float strokeWidth;
    private float padding;
    private float dotSize;
    private int itemWidth;
    private int maxValue;
    /**
     * max - min + 1, so a list of equal values gives 1 and the division in getPoints stays finite.
     */
    private int valueRange;

    public AirQualityDailyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.strokeWidth = DensityUtils.dp2px(getContext(), 2.5f);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Dot diameter is four stroke widths: 2.5dp gives a 10dp dot.
        this.dotSize = strokeWidth * 4;
    }

    private void clearData() {
        itemList.clear();
        xPositions.clear();
        itemWidth = 0;
        maxValue = 0;
        valueRange = 0;
    }

    public void setChartStyle(@ColorInt int textColor, @ColorInt int chartColor, float textSize, float padding) {
        this.textPaint.setColor(textColor);
        this.linePaint.setColor(chartColor);
        this.textPaint.setTextSize(textSize);
        this.padding = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        xPositions.clear();
        for (int i = 0; i < itemList.size(); i++) {
            if (WeatherUtils.isRtl(context)) {
                // Example with itemWidth 100 and three items: left-to-right centres are 50, 150
                // and 250; here they become 300-50=250, 150 and 50.
                xPositions.add(itemWidth * itemList.size() - (itemWidth / 2 + itemWidth * i));
            } else {
                xPositions.add(itemWidth / 2 + itemWidth * i);
            }
        }

        this.points = getPoints();

        linePaint.setStyle(Paint.Style.STROKE);
        drawCurve(canvas);

        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < this.points.length; i++) {
            canvas.drawCircle(points[i].x, points[i].y, this.dotSize / 2, linePaint);
            // Label size is set to padding on every item, which overrides the textSize passed to
            // setChartStyle.
            textPaint.setTextSize(padding);
            // The baseline sits three quarters of the padding above the top of the dot.
            canvas.drawText(String.valueOf(itemList.get(i).getAvg()), points[i].x, DensityUtils.getTextBaseline(textPaint, this.points[i].y - padding * 3 / 4 - this.dotSize / 2), textPaint);
        }
    }

    public void setItemList(List<AirQualityDaily> itemList) {
        if (itemList == null) {
            return;
        }
        clearData();
        this.itemList.addAll(itemList);
        // Both extremes start at the first item; an empty list leaves them at 0, which makes
        // valueRange 1.
        maxValue = this.itemList.size() == 0 ? 0 : this.itemList.get(0).getAvg();
        int minValue = this.itemList.size() == 0 ? 0 : this.itemList.get(0).getAvg();
        for (AirQualityDaily item : this.itemList) {
            if (item.getAvg() > maxValue) {
                maxValue = item.getAvg();
            }
            if (item.getAvg() < minValue) {
                minValue = item.getAvg();
            }
        }
        valueRange = maxValue - minValue + 1;
        points = new Point[this.itemList.size()];
        invalidate();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    private void drawCurve(Canvas canvas) {
        // With fewer than two points no line is drawn, though the dots and labels still are.
        if (points == null || points.length == 0 || points.length == 1) {
            return;
        }
        Path path = new Path();
        Point startp = points[0];
        path.moveTo(startp.x, startp.y);
        float lastx = 0, lasty = 0;
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            if (i == 0) {
                // The first control point is halfway toward the next point at the same height,
                // giving a flat tangent at the start.
                lastx = (int) (p.x + (points[i + 1].x - p.x) * 0.5f);
                lasty = p.y;
            } else if (i == points.length - 1) {
                // The last segment ends flat, with its control point halfway back toward the
                // previous point at the same height.
                path.cubicTo(lastx, lasty, p.x - (p.x - points[i - 1].x) * 0.5f, p.y, p.x, p.y);
            } else {
                // control points lie on the line through the neighbouring points: y1= a*x1 + b
                float a = (points[i + 1].y - points[i - 1].y) * 1.0f / (points[i + 1].x - points[i - 1].x);
                // The control points around p lie on a line through p parallel to the chord
                // between its neighbours, so the segments meet smoothly. Example: neighbours at
                // (0,100) and (200,50) with p at (100,80) give a=-0.25 and b=105, so the incoming
                // control is at (50,92.5) and the outgoing one at (150,67.5).
                float b = p.y - a * p.x;
                float wt1 = p.x - (p.x - points[i - 1].x) * 0.5f;
                float wt2 = lastx;
                float wt3 = wt1;
                path.cubicTo(wt2, lasty, wt3, wt1 * a + b, p.x, p.y);
                lastx = p.x + (points[i + 1].x - p.x) * 0.5f;
                lasty = lastx * a + b;
            }
        }
        canvas.drawPath(path, linePaint);
    }

    private Point[] getPoints() {
        if (itemList == null) {
            return new Point[]{};
        }
        Point[] points = new Point[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            int aqi = itemList.get(i).getAvg();
            // larger values are placed higher in the view
            int y = (int) (padding * 2 + (getHeight() - padding * 3) / valueRange * (maxValue - aqi + 0.5f));
            points[i] = new Point(xPositions.get(i), y);
        }
        return points;
    }
}
