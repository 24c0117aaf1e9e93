package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Air quality scale for the home card: six equal bands in the level colours, from good to
 * hazardous, and a ringed marker at the current index, placed within its band.
 */
public class AirQualityViewOppo extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float maxMarkerRadius;
    protected int value;

    public AirQualityViewOppo(Context context) {
        super(context);
        maxMarkerRadius = DensityUtils.dpToPx(context, 7);
    }

    public void setData(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * The colour of the current index's level.
     */
    public int getCurColor() {
        return AqiScale.color(getContext(), AqiScale.level(AqiScale.TYPE_AQI, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScale(canvas, getHeight());
    }

    protected float getMarkerRadius(float stripHeight) {
        return Math.min(stripHeight / 2f, maxMarkerRadius);
    }

    /**
     * Draws bands and marker in a strip of the given height at the top of the view.
     */
    protected void drawScale(Canvas canvas, float stripHeight) {
        float markerRadius = getMarkerRadius(stripHeight);
        float left = markerRadius;
        float width = getWidth() - markerRadius * 2;
        float barHeight = markerRadius * 2 / 3f;
        float cy = stripHeight / 2f;
        float bandWidth = width / 6f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 6; i++) {
            paint.setColor(AqiScale.color(getContext(), i));
            rect.set(left + bandWidth * i, cy - barHeight / 2, left + bandWidth * (i + 1), cy + barHeight / 2);
            canvas.drawRect(rect, paint);
        }
        if (value < 0) {
            return;
        }
        float x = left + width * AqiScale.position(AqiScale.TYPE_AQI, value);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, cy, markerRadius, paint);
        paint.setColor(getCurColor());
        canvas.drawCircle(x, cy, markerRadius * 0.6f, paint);
    }
}
