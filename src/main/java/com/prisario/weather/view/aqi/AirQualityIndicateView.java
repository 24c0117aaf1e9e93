package com.prisario.weather.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small bar under a pollutant value, filled in the colour of the value's level as far as the
 * value reaches on the pollutant's six level scale; only the faint track shows when there is no
 * value (-1).
 */
public class AirQualityIndicateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int type;
    private int value = -1;

    public AirQualityIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param type  pollutant type, 0 to 5 (PM2.5, PM10, SO2, NO2, O3, CO)
     * @param value the pollutant's value, or -1 when there is none
     */
    public void setValue(int type, int value) {
        this.type = type;
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        int level = AqiScale.level(type, value);
        if (level < 0) {
            return;
        }
        // At least one bar height long, so the lowest values still show a dot of colour.
        rect.right = Math.max(getHeight(), getWidth() * AqiScale.position(type, value));
        paint.setColor(AqiScale.color(getContext(), level));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
