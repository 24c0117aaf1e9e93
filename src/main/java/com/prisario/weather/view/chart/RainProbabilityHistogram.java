/*
 * Draws one centered vertical bar for a 0–100 percentage with the whole-number value printed above
 * it, and can animate the bar growing up to that value. The bar geometry lives in barRect, which
 * updateBarRect recomputes whenever the size, the value or the animation fraction changes; onDraw
 * only reads barRect, progress and the value. Outside an animation progress stays at 1, so a plain
 * setHistogramValue shows the full bar at once.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import weather.live.radar.weather.forecast.R;

public class RainProbabilityHistogram extends View {
    private final Paint barPaint;
    private final RectF barRect;
    private final int barWidth;
    private final Paint textPaint;
    private final float textSize;
    private final int emptyColor = 0x80CCCCCC;
    /**
     * Fraction of histogramValue currently shown; it scales both the bar height and the printed
     * number, and startAnimation drives it from 0 to 1.
     */
    private float progress = 1f;
    private int histogramValue;
    private int histogramColor = getResources().getColor(R.color.rain_color);
    /**
     * Created on the first startAnimation and reused by later calls, so its listeners are attached
     * only once.
     */
    private ValueAnimator animator;

    public RainProbabilityHistogram(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainProbabilityHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = getResources().getDimension(R.dimen.font_size_micro);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        barRect = new RectF();
        barWidth = DensityUtils.dpToPx(context, 16);
    }

    // 更新柱形区域
    private void updateBarRect() {
        // 水平方向居中
        barRect.left = (getWidth() - barWidth) * 0.5f;
        barRect.right = (getWidth() + barWidth) * 0.5f;
        // 竖直方向留出空间放置文字和保证图形比例
        final int textViewH = DensityUtils.dpToPx(getContext(), 20);
        // 至少要给点最小的高度不然看起来容易被分不清是不是0
        float height = (1f - Math.max(3f, histogramValue * progress) / 100f) * (getHeight() - textViewH);
        // 设置垂直方向顶部
        barRect.top = height + textViewH;
        // For example, with value 50, progress 1, a 140px tall view and a 40px text band, the top
        // is (1 - 0.5) * 100 + 40 = 90 and the bar fills from there to the bottom edge; a value of
        // 0 still gets 3% of the area below the text band.
        barRect.bottom = getHeight();
        invalidate();
    }

    public void startAnimation() {
        if (animator == null) {
            // Runs from 0 to 1 over 800 ms with a decelerating curve, each frame writing progress
            // and rebuilding the bar.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(800);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progress = (Float) valueAnimator.getAnimatedValue();
                    updateBarRect();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Pins progress to exactly 1 when the animation ends or is cancelled, so the
                    // bar and label show the full value afterwards.
                    progress = 1f;
                    updateBarRect();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    progress = 1f;
                    updateBarRect();
                }
            });
        } else if (animator.isRunning()) {
            // Cancelling a running animation goes through the cancel listener first, and start
            // then replays it from 0.
            animator.cancel();
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 把百分比作为纯数字显示
        String string = String.format(getResources().getString(R.string.percent_format),
                (int) (histogramValue * progress));
        // Centers the label on the bar and sets its baseline from one text size above the bar top,
        // so the label rises with the bar during the animation.
        canvas.drawText(string, (barRect.left + barRect.right) / 2 - textPaint.measureText(string) / 2, DensityUtils.textBaseline(textPaint, (barRect.top - textSize)), textPaint);

        // A zero value keeps the minimum-height bar but paints it in translucent grey instead of
        // the data color.
        if (histogramValue == 0) {
            barPaint.setColor(emptyColor);
        } else {
            barPaint.setColor(histogramColor);
        }
        // The corner radius of 24 is in raw pixels, not dp.
        canvas.drawRoundRect(barRect, 24, 24, barPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilds barRect on each measure pass as well as on size changes, since it depends on
        // getWidth and getHeight.
        updateBarRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBarRect();
    }

    /**
     * Only stored; the new color is used on the next onDraw and nothing here requests a redraw.
     */
    public void setHistogramColor(int histogramColor) {
        this.histogramColor = histogramColor;
    }

    // 柱状图显示的百分比值
    public void setHistogramValue(int histogramValue) {
        // Rebuilds the bar at the current progress and invalidates, so this also works while an
        // animation is running.
        this.histogramValue = histogramValue;
        updateBarRect();
    }
}
