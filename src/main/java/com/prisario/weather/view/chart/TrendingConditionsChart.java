/*
 * Plots a smooth filled curve through one point per item, each point at the center of a column
 * itemWidth wide, with a dashed guide line and a dot under every point. setData stores items and
 * derives the vertical scale, and setItemWidth supplies the column width; setData rebuilds the
 * points list and both paths only when itemWidth is non-zero, and setItemWidth only when items
 * exist, so either setter may come first. setAnimationProgress moves every point between its data
 * height and the chartHeight baseline.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class TrendingConditionsChart<T> extends View {
    private final List<T> items = new ArrayList<>();
    private final int chartHeight;
    private final int paddingLeft;
    private final int paddingRight;
    private final float pointRadius;
    private final Paint pointPaint;
    private final Paint guidePaint;
    private final Path linePath;
    private final Path fillPath;
    /**
     * Screen positions derived from items; when any items exist it holds one extra leading point
     * left of x = 0, so the curve starts off the left edge.
     */
    private final List<Point2> points = new ArrayList<>();
    private  final Paint fillPaint;
    /**
     * Pixels per data unit on the vertical axis, computed in setData.
     */
    private  double xScale;
    private  double maxValue;
    private float itemWidth = 0f;
    /**
     * Passed with each item to TrendingConditionsView.getConditionValue when points are rebuilt;
     * applyColors sets it from dayIndex.
     */
    private int dataKey = 0;
    /**
     * At 0 each point sits at its data height; at 1 every point is flattened onto the chartHeight
     * baseline.
     */
    private float animationProgress = 0f;

    public TrendingConditionsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 趋势图高度
        chartHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height) - DensityUtils.dpToPx(context, 6);
        // 点的半径（并不是点本身的半径是让画笔的变粗，从而达到看起来点的效果）
        pointRadius = DensityUtils.dpToPx(getContext(), 2);

        // 点的样式
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(pointRadius);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1.5f));
        guidePaint.setDither(true);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0f));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        fillPath = new Path();

        paddingLeft = DensityUtils.dpToPx(context, 8);
        paddingRight = DensityUtils.dpToPx(context, 8);
    }

    // 设置颜色
    public void applyColors(int dayIndex, int line, boolean isDark) {
        // Only stored here; the points pick up the new key on their next rebuild.
        this.dataKey = dayIndex;
        pointPaint.setColor(line);
        // ANDing the color with 0x99FFFFFF and 0x1AFFFFFF caps its alpha byte, so for an opaque
        // color the fill fades from alpha 0x99 at the top to 0x1A at chartHeight.
        LinearGradient gradient = new LinearGradient(0, 0, 0, chartHeight, line & 0x99FFFFFF, line & 0x1AFFFFFF, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        // 设置背景的线的透明度
        guidePaint.setColor(isDark ? 0x66FFFFFF : 0x33FFFFFF);
    }

    /**
     * Applies the new fraction at once by rebuilding points and both paths, then redraws.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        rebuildPoints();
        buildPaths(points);
        invalidate();
    }

    // 根据点构建平滑曲线和填充区域的Path
    private void buildPaths(List<Point2> points) {
        linePath.reset();
        fillPath.reset();
        // 至少需要两个点
        if (points == null || ListUtils.size(points) < 2) {
            // With fewer than two points this returns after the reset, so both paths are left
            // empty.
            return;
        }
        // Both paths start at the leading off-screen point and receive identical curve segments;
        // only fillPath is later closed down to the baseline.
        linePath.moveTo((float) points.get(0).x, (float) points.get(0).y);
        fillPath.moveTo((float) points.get(0).x, (float) points.get(0).y);


        // 第一个控制点取第一个点与第二个点水平方向的中点
        double cpX = 0;
        double cpY = 0;
        for (int i = 0; i < ListUtils.size(points); i++) {
            Point2 pt = points.get(i);
            if (i == 0) {
                // First outgoing control point: halfway toward the next point in x and at the same
                // height, so the curve leaves the first point horizontally; this x is truncated to
                // whole pixels.
                cpX = (int) (pt.x + ((points.get(1).x - pt.x) * 0.5));
                cpY = pt.y;
            } else if (i == ListUtils.size(points) - 1) {
                // 结束的控制点
                double px = pt.x - ((pt.x - points.get(i - 1).x) * 0.5);
                // The final segment's second control point is level with the last point, so the
                // curve arrives there horizontally.
                linePath.cubicTo((float) cpX, (float) cpY, (float) px, (float) pt.y, (float) pt.x, (float) pt.y);
                fillPath.cubicTo((float) cpX, (float) cpY, (float) px, (float) pt.y, (float) pt.x, (float) pt.y);
            } else {
                // 中间的点的控制点都是保证一个点从两个点的方向进入的线的控制点是在同一条直线上
                double next = (points.get(i + 1).y - points.get(i - 1).y) * 1.0 / (points.get(i + 1).x - points.get(i - 1).x);
                // For neighbours (0, 40) and (100, 20) around pt (50, 35): next = -0.2, b = 45,
                // the incoming control point is (25, 40) and the outgoing one (75, 30), both on
                // one line through pt, so the curve passes pt without a kink.
                double b = pt.y - next * pt.x;
                double px = pt.x - ((pt.x - points.get(i - 1).x) * 0.5);
                linePath.cubicTo((float) cpX, (float) cpY, (float) px, (float) (px * next + b), (float) pt.x, (float) pt.y);
                fillPath.cubicTo((float) cpX, (float) cpY, (float) px, (float) (px * next + b), (float) pt.x, (float) pt.y);
                // Kept as the first control point of the next segment, on the same line as the
                // incoming one.
                cpX = pt.x + ((points.get(i + 1).x - pt.x) * 0.5);
                cpY = cpX * next + b;
            }
        }
        // The fill drops straight down to the baseline under the last point, runs left along
        // chartHeight to x = 0, then closes back to its start at the leading point.
        fillPath.lineTo((float) points.get(ListUtils.size(points) - 1).x, chartHeight);
        fillPath.lineTo(0, chartHeight);
        fillPath.close();
    }

    private void rebuildPoints() {
        points.clear();
        if (ListUtils.size(items) > 0) {
            for (int i = 0; i < items.size(); i++) {
                // 点的横坐标位于每项的中间
                double x = itemWidth / 2 + itemWidth * i;
                // xScale * (maxValue - temp) + padding.top;这个的值的范围是[paddingTop,paddingTop + xScale * (maxValue - min)]
                double y = paddingLeft + xScale * (maxValue - TrendingConditionsView.getConditionValue(dataKey, items.get(i)));
                // 表示的是整个图形开始的点
                if (i == 0) {
                    // Mirror of the first point at -x with the same height, added once before it,
                    // so the curve enters from beyond the left edge instead of starting at the
                    // first column's center.
                    points.add(new Point2(-x, y + (chartHeight - y) * animationProgress));
                }
                // For example, a data height of 30 with chartHeight 100 and progress 0.5 gives 30
                // + 70 * 0.5 = 65.
                points.add(new Point2(x, y + ((chartHeight - y) * animationProgress)));
            }
        }
    }

    // 设置数据
    public void setData(List<T> items, double maxValue, double minValue) {
        this.items.clear();
        if (ListUtils.size(items) > 0) {
            this.items.addAll(items);
        }
        this.maxValue = maxValue;
        // 给最大值和最小值一个Y轴空间padding.top, the top (maxValue) data point will be at padding.top
        double lo = Math.max(1, maxValue - minValue);
        // The range is floored at 1 so equal max and min cannot divide by zero. maxValue maps to y
        // = paddingLeft and minValue to chartHeight - paddingRight; for max 30, min 20,
        // chartHeight 100 and both paddings 8, xScale is 8.4 and a value of 25 lands at 8 + 8.4 *
        // 5 = 50.
        this.xScale = (chartHeight - paddingLeft - paddingRight) / lo;
        if (itemWidth != 0) {
            rebuildPoints();
            buildPaths(points);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is painted first so the guides, dots and curve appear over it.
        canvas.drawPath(fillPath, fillPaint);
        pointPaint.setStyle(Paint.Style.FILL);
        if (ListUtils.size(points) >= 1) {
            for (Point2 point : points) {
                canvas.drawLine((float) point.x, chartHeight, (float) point.x, (float) point.y, guidePaint);
                canvas.drawCircle((float) point.x, (float) point.y, pointRadius * 1.25f, pointPaint);
            }
        }
        // pointPaint is shared: FILL for the dots above, STROKE here so linePath is drawn as a
        // line rather than a filled shape.
        pointPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, pointPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to exactly chartHeight, whatever the parent offers; the
        // width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        if (ListUtils.size(items) > 0) {
            rebuildPoints();
            buildPaths(points);
        }
        invalidate();
    }

    private static class Point2 {
        public double x;
        public double y;

        public Point2(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

}
