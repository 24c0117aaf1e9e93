/*
 * Draws a small axis frame: a vertical axis at columnX with an arrowhead at its top, a horizontal
 * axis near the bottom ending rightMargin short of the right edge with an arrowhead, and three
 * ticks on the vertical axis labelled with the strings from setLabels. All sizes are fixed in the
 * constructor from resources and dp values. The axis and arrow paths are rebuilt in every onDraw
 * because the horizontal ones depend on getWidth. setHighlighted and setLabels only change state
 * for the next draw.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import weather.live.radar.weather.forecast.R;

public class TrendingConditionsIndicate extends View {
    private final int indicateHeight;
    private final float strokeWidth;
    private final Path horizontalPath;
    private final Path verticalPath;
    private final Paint linePaint;
    private final Paint textPaint;
    private final Path rightArrowPath;
    private final Path topArrowPath;
    private final int columnX;

    private final int rightMargin;
    private int bottomMargin;
    private final int arrowMargin;
    private final int arrowSize;
    private final int arrowInset;
    /**
     * Distance from the bottom edge to the lowest tick: the gap below the horizontal axis plus one
     * arrow size.
     */
    private final int topDistance;
    private final int labelGap;
    /**
     * Splits the span from the lowest tick up to the axis top at arrowSize into three, leaving the
     * top third free of ticks. With indicateHeight 120, arrowMargin 6 and arrowSize 8 px,
     * topDistance is 14 and this is 98 / 3, about 32.7, so onDraw puts ticks at y 106, 73 and 40.
     */
    private final float tempDifference;
    private String topLabel;
    private String middleLabel;
    private String bottomLabel;

    public TrendingConditionsIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);

        indicateHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height);
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.5f);
        columnX = DensityUtils.dpToPx(getContext(), 40);
        rightMargin = DensityUtils.dpToPx(getContext(), 20);
        arrowMargin = DensityUtils.dpToPx(getContext(), 6);
        arrowSize = DensityUtils.dpToPx(getContext(), 8);
        arrowInset = DensityUtils.dpToPx(getContext(), 4);
        labelGap = DensityUtils.dpToPx(getContext(), 6);
        // 底部留出的距离加上箭头的高度
        topDistance = arrowMargin + arrowSize;
        // 三个刻度之间的间距
        tempDifference = (indicateHeight - topDistance - arrowSize) / 3f;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(getResources().getDimension(R.dimen.font_size_micro));
        horizontalPath = new Path();
        verticalPath = new Path();
        rightArrowPath = new Path();
        topArrowPath = new Path();
    }

    // 横向线
    private void getLinePathHorizontal() {
        // 以细长矩形绘制横向坐标轴
        horizontalPath.reset();
        // The axis is a filled rectangle strokeWidth tall whose top edge sits arrowMargin above
        // the bottom; it starts strokeWidth left of columnX so it meets the vertical axis at the
        // corner.
        horizontalPath.moveTo(columnX - strokeWidth, indicateHeight - arrowMargin + strokeWidth);
        horizontalPath.lineTo(getWidth() - rightMargin, indicateHeight - arrowMargin + strokeWidth);
        horizontalPath.lineTo(getWidth() - rightMargin, indicateHeight - arrowMargin);
        horizontalPath.lineTo(columnX - strokeWidth, indicateHeight - arrowMargin);
        horizontalPath.close();
    }

    // 竖向线
    private void getLinePathVertical() {
        verticalPath.reset();
        // Filled rectangle strokeWidth wide just left of columnX, from the horizontal axis top up
        // to y = arrowSize, where the top arrowhead begins.
        verticalPath.moveTo(columnX - strokeWidth, indicateHeight - arrowMargin);
        verticalPath.lineTo(columnX, indicateHeight - arrowMargin);
        verticalPath.lineTo(columnX, arrowSize);
        verticalPath.lineTo(columnX - strokeWidth, arrowSize);
        verticalPath.close();
    }

    // 横向坐标轴箭头
    private void getTrianglePathRight() {
        rightArrowPath.reset();
        float x = getWidth() - rightMargin;
        float y = indicateHeight - arrowMargin;
        // A right triangle with its corner at the axis end: one leg runs arrowSize further right
        // along the axis top and the other runs arrowInset down.
        rightArrowPath.moveTo(x, y);
        rightArrowPath.lineTo(x + arrowSize, y);
        rightArrowPath.lineTo(x, y + arrowInset);
        rightArrowPath.close();
    }

    // 竖直坐标轴箭头
    private void getTrianglePathTop() {
        topArrowPath.reset();
        float x = columnX;
        float y = arrowSize;

        // Same shape for the vertical axis: one leg runs up from y = arrowSize to the view's top
        // edge and the other runs arrowInset left of columnX.
        topArrowPath.moveTo(x, y);
        topArrowPath.lineTo(x, y - arrowSize);
        topArrowPath.lineTo(x - arrowInset, y);
        topArrowPath.close();
    }


    public void setHighlighted(boolean selected) {
        // Lines and labels share one color, brighter when selected; nothing here requests a
        // redraw.
        linePaint.setColor(selected ? 0x66FFFFFF : 0x33FFFFFF);
        textPaint.setColor(selected ? 0x66FFFFFF : 0x33FFFFFF);
    }

    // 设置三个点的文本
    public void setLabels(String t, String m, String b) {
        this.topLabel = t;
        this.middleLabel = m;
        this.bottomLabel = b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            getLinePathHorizontal();
            canvas.drawPath(horizontalPath, linePaint);
            getLinePathVertical();
            canvas.drawPath(verticalPath, linePaint);
            // Each tick runs leftward from the vertical axis to labelGap left of columnX.
            int y = (int) (indicateHeight - topDistance);

            canvas.drawLine(columnX - strokeWidth, y, columnX - labelGap, y, linePaint);
            float textWidth = TextUtils.isEmpty(bottomLabel) ? 0f : textPaint.measureText(bottomLabel);
            // Because text is center-aligned, this x puts the label's right edge 10px left of the
            // tick's end; an empty label is measured as zero width.
            canvas.drawText(bottomLabel, columnX - labelGap - (textWidth / 2) - 10, DensityUtils.textBaseline(textPaint, y), textPaint);

            // The middle tick sits one tempDifference higher and the top tick two higher, each y
            // truncated to whole pixels.
            y = (int) (indicateHeight - topDistance - tempDifference);
            canvas.drawLine(columnX - strokeWidth, y, columnX - labelGap, y, linePaint);
            textWidth = TextUtils.isEmpty(middleLabel) ? 0f : textPaint.measureText(middleLabel);
            canvas.drawText(middleLabel, columnX - labelGap - (textWidth / 2) - 10, DensityUtils.textBaseline(textPaint, y), textPaint);

            y = (int) (indicateHeight - topDistance - tempDifference * 2);
            canvas.drawLine(columnX - strokeWidth, y, columnX - labelGap, y, linePaint);
            textWidth = TextUtils.isEmpty(topLabel) ? 0f : textPaint.measureText(topLabel);
            canvas.drawText(topLabel, columnX - labelGap - (textWidth / 2) - 10, DensityUtils.textBaseline(textPaint, y), textPaint);

            getTrianglePathRight();
            canvas.drawPath(rightArrowPath, linePaint);
            getTrianglePathTop();
            canvas.drawPath(topArrowPath, linePaint);
        } catch (Exception e) {
        }
    }

}
