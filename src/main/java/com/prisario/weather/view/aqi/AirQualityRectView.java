package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded block in the colour of a pollutant value's level, grey when there is no value.
 */
public class AirQualityRectView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private int level = -1;

    public AirQualityRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dpToPx(context, 3);
    }

    /**
     * @param type  pollutant type, 0 to 5 (PM2.5, PM10, SO2, NO2, O3, CO)
     * @param value the pollutant's value, or -1 when there is none
     */
    public void setValue(int type, int value) {
        level = AqiScale.level(type, value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(level < 0 ? 0x80CCCCCC : AqiScale.color(getContext(), level));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
