package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pollutant scale of the air quality dialog: six level bands with their limits written below,
 * and a pointer above the bar that slides from the start to the value when startAnimation runs.
 */
public class DialogAirQIndexView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path pointer = new Path();
    private final float barHeight;
    private final float pointerSize;
    private int value = -1;
    private int type;
    private float progress = 1f;

    public DialogAirQIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = DensityUtils.dpToPx(context, 8);
        pointerSize = DensityUtils.dpToPx(context, 8);
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dpToPx(context, 10));
    }

    /**
     * @param value the pollutant's value, or -1 when there is none
     * @param type  pollutant type, 0 to 5 (PM2.5, PM10, SO2, NO2, O3, CO)
     */
    public void setData(int value, int type) {
        this.value = value;
        this.type = type;
        // The pointer starts at the left end until startAnimation slides it in.
        progress = 0f;
        invalidate();
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float margin = textPaint.getTextSize();
        float width = getWidth() - margin * 2;
        // Pointer, bar and labels together are centred vertically.
        float contentHeight = pointerSize * 1.5f + barHeight + textPaint.getTextSize() * 2;
        float barTop = (getHeight() - contentHeight) / 2f + pointerSize * 1.5f;
        float bandWidth = width / 6f;
        for (int i = 0; i < 6; i++) {
            paint.setColor(AqiScale.color(getContext(), i));
            rect.set(margin + bandWidth * i, barTop, margin + bandWidth * (i + 1), barTop + barHeight);
            canvas.drawRect(rect, paint);
        }
        int[] limits = AqiScale.limits(type);
        float baseline = barTop + barHeight + textPaint.getTextSize() * 1.4f;
        canvas.drawText("0", margin, baseline, textPaint);
        for (int i = 0; i < limits.length - 1; i++) {
            canvas.drawText(String.valueOf(limits[i]), margin + bandWidth * (i + 1), baseline, textPaint);
        }
        if (value < 0) {
            return;
        }
        float x = margin + width * AqiScale.position(type, value) * progress;
        pointer.reset();
        pointer.moveTo(x, barTop - pointerSize * 0.25f);
        pointer.lineTo(x - pointerSize / 2, barTop - pointerSize * 1.25f);
        pointer.lineTo(x + pointerSize / 2, barTop - pointerSize * 1.25f);
        pointer.close();
        paint.setColor(AqiScale.color(getContext(), AqiScale.level(type, value)));
        canvas.drawPath(pointer, paint);
    }
}
