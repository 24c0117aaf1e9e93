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
 * Gauge of the air quality index: a 270 degree track with an arc in the level colour up to
 * aqi / max. The index in the middle is the layout's own text (air_detail_num), not drawn here.
 * While an animation plays, the arc counts up from 0.
 */
public class AirQualityView extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int aqi;
    private int max = 500;
    private boolean playingAnimation;
    private float progress = 1f;
    private ValueAnimator animator;

    public AirQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtils.dpToPx(context, 10);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(AqiScale.color(context, 0));
    }

    /**
     * @param aqi the index shown
     * @param max the index at the end of the track
     */
    public void setAqi(int aqi, int max) {
        this.aqi = aqi;
        this.max = max;
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    /**
     * While true the gauge shows the animated value, starting from 0 until playAnimation runs;
     * false shows the full value at once.
     */
    public void setPlayingAnimation(boolean playingAnimation) {
        this.playingAnimation = playingAnimation;
        progress = playingAnimation ? 0f : 1f;
        invalidate();
    }

    /**
     * Counts the arc up from 0 over 2000 ms. Does nothing unless setPlayingAnimation(true)
     * was called.
     */
    public void playAnimation() {
        if (!playingAnimation) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000L);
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
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        float ratio = max <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) aqi / max));
        if (ratio > 0) {
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * ratio * progress, false, arcPaint);
        }
    }
}
