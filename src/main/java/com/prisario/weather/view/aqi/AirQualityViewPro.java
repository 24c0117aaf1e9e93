/*
 * Adds number labels under the scale. drawScale gets the upper half of the height as its strip,
 * and the labels use the same inset and sixths of the width, so each number sits under a band
 * edge.
 */
package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The taller air quality scale: the bands and marker of AirQualityViewOppo in the upper part and
 * the band limits (0, 50, 100, 150, 200, 300, 500) written under the band edges.
 */
public class AirQualityViewPro extends AirQualityViewOppo {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AirQualityViewPro(Context context) {
        super(context);
        textPaint.setColor(0xB3FFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dpToPx(context, 10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stripHeight = getHeight() / 2f;
        drawScale(canvas, stripHeight);
        // Uses the same strip height as drawScale, so the inset matches the bands drawn above.
        float markerRadius = getMarkerRadius(stripHeight);
        float width = getWidth() - markerRadius * 2;
        int[] limits = AqiScale.limits(AqiScale.TYPE_AQI);
        float baseline = stripHeight + textPaint.getTextSize() * 1.2f;
        canvas.drawText("0", markerRadius, baseline, textPaint);
        // The AQI scale has six limits, so together with "0" this draws seven labels.
        for (int i = 0; i < limits.length; i++) {
            canvas.drawText(String.valueOf(limits[i]), markerRadius + width * (i + 1) / 6f, baseline, textPaint);
        }
    }
}
