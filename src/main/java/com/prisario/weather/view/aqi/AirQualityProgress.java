/*
 * Draws a circular ring gauge for the overall air quality index. It draws a faint full track
 * first, then an arc whose length is the clamped aqi / 500 ratio times an animation factor, in the
 * colour AqiScale gives the index's level. setAirQualityValue only stores the value and redraws.
 * playAnimation drives the progress factor from 0 to 1.
 */
package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to aqi / 500, in the colour of the index's level.
 * playAnimation fills it from empty.
 */
public class AirQualityProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int aqi;
    /**
     * Starts at 1 so the ring shows its full length before any animation has run.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public AirQualityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtils.dpToPx(context, 4);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAirQualityValue(int aqi) {
        this.aqi = aqi;
        invalidate();
    }

    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800L);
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
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            // Resets to full so that, after being reattached, the ring does not stay frozen at a
            // partly filled angle.
            progress = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = trackPaint.getStrokeWidth();
        // The stroke is centred on the oval edge, so the stroke width is removed to keep it inside
        // the view; e.g. a 100x80 view with stroke 4 gives size 76, left 12, top 2.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawOval(rect, trackPaint);
        // Example: aqi 250 gives 0.5, a 180 degree arc at full progress, and aqi 600 clamps to 1.
        // A zero or negative aqi gives 0, so only the track is drawn.
        float ratio = Math.max(0f, Math.min(1f, aqi / 500f)) * progress;
        if (ratio <= 0) {
            return;
        }
        arcPaint.setColor(AqiScale.color(getContext(), AqiScale.level(AqiScale.TYPE_AQI, aqi)));
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(rect, -90f, 360f * ratio, false, arcPaint);
    }
}
