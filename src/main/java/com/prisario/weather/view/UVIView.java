package com.prisario.weather.view;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import aqi.AqiColorUtils;

/**
 * UV index scale: a rounded bar split into the five UV bands (0-2, 3-5, 6-7, 8-10, 11+) in their
 * colours, with a ringed marker at the current index and the index written above it. The scale
 * ends at 12.
 */
public class UVIView extends View {
    /**
     * Upper bound of each band on the 0..12 scale, and one index inside each band for its colour.
     */
    private static final int[] BAND_ENDS = {3, 6, 8, 11, 12};
    private static final int[] BAND_SAMPLES = {1, 4, 7, 9, 11};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barHeight;
    private final float markerRadius;
    private int value;

    public UVIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = DensityUtils.dpToPx(context, 4);
        markerRadius = DensityUtils.dpToPx(context, 7);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DensityUtils.dpToPx(context, 16));
    }

    public void setData(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * The band colour of the current index.
     */
    public int getCurColor() {
        return AqiColorUtils.getUviColor(getContext(), value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(markerRadius, getHeight() / 2f);
        float left = radius;
        float width = getWidth() - radius * 2;
        // The bar sits in the lower part when there is room for the number above it.
        boolean withText = getHeight() > radius * 2 + textPaint.getTextSize() * 1.5f;
        float cy = withText ? getHeight() - radius : getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        int start = 0;
        for (int i = 0; i < BAND_ENDS.length; i++) {
            paint.setColor(AqiColorUtils.getUviColor(getContext(), BAND_SAMPLES[i]));
            rect.set(left + width * start / 12f, cy - barHeight / 2, left + width * BAND_ENDS[i] / 12f, cy + barHeight / 2);
            canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
            start = BAND_ENDS[i];
        }
        // The marker sits in the middle of its unit, e.g. index 5 at 5.5 / 12 of the bar.
        float x = left + width * (Math.max(0, Math.min(value, 11)) + 0.5f) / 12f;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, cy, radius, paint);
        paint.setColor(getCurColor());
        canvas.drawCircle(x, cy, radius * 0.6f, paint);
        if (withText) {
            float textX = Math.max(textPaint.getTextSize(), Math.min(x, getWidth() - textPaint.getTextSize()));
            canvas.drawText(String.valueOf(value), textX, cy - radius - textPaint.getTextSize() * 0.5f, textPaint);
        }
    }
}
