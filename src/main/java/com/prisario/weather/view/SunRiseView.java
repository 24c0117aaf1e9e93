/*
 * Draws a sunrise/sunset panel: two concentric dashed arcs whose chords share one line a text band
 * above the bottom edge, a horizon line along it, and on each arc a tinted progress arc ending at
 * an icon. updateFromWeather, setData and bindData format the rise and set times and store each
 * body's progress limit for the current time. updateLayoutWidth must run before updateHorizon,
 * because the arc bounds and icon positions are built from the radii and angles it sets. A
 * ValueAnimator then sweeps sunProgress and moonProgress from zero to those limits, moving the
 * icons and redrawing on each frame.
 */
package com.prisario.weather.view;

import util.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.attrs.StyleableAttrs;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import resource.DrawableLoader;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class SunRiseView extends View {
    protected String sunriseText = "";
    protected String moonriseText = "";
    protected String sunsetText = "";
    protected String moonsetText = "";

    protected Paint dashPaint;
    protected Paint arcPaint;

    protected Drawable dayIcon;
    protected Drawable nightIcon;
    protected int dayTint;
    protected int nightTint;
    protected RectF sunArcBounds; // bounds of the sun arc
    protected RectF moonArcBounds; // bounds of the moon arc
    protected float viewWidth;
    protected float iconSize;

    /**
     * Central angles in radians of the sun (x) and moon (y) arcs. Each arc is drawn symmetric
     * about the top of its circle.
     */
    protected float xArcAngle;
    protected float yArcAngle;
    protected float xArcRadius; // x arc radius
    protected float yArcRadius; // y arc radius
    protected float xArcHalfSpan; // half chord length of the x arc
    protected float yArcHalfSpan; // half chord length of the y arc
    /**
     * Set to the view height by onMeasure and onSizeChanged. Both arc chords sit textOffset above
     * it, and the labels go in the band between.
     */
    protected float horizonY; // horizon y

    protected float sunIconX; // Sun icon x
    protected float sunIconY; // Sun icon y
    protected float moonIconX; // Moon icon x
    protected float moonIconY; // Moon icon y
    /**
     * These hold the value WeatherUtils.getTimeProgress returns for the rise time, set time and
     * current time. The animation scales its 0-to-1 value by them, and drawing multiplies progress
     * by the arc angle, so 1 reaches the far end of the arc.
     */
    protected float sunProgressMax;
    protected float moonProgressMax;
    protected float sunProgress; // 0~sunProgressMax
    protected float moonProgress; // 0~moonProgressMax
    protected int sidePadding; // left and right side padding
    protected int arcInset; // side inset of the moon arc
    /**
     * Height of the band reserved below the chords for labels: 1.2 times the text size, so a 10dp
     * text gives 12dp.
     */
    protected float textOffset;
    protected float lineWidth;

    protected Paint textPaint;
    protected Paint horizonPaint;
    protected ValueAnimator animator;
    /**
     * Set by startAnimation and bindData, and cleared only once playAnimator actually starts the
     * animator.
     */
    protected boolean animationPending = false;

    public SunRiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SunRiseView);
        int dashLineColor = a.getColor(0, 0xffffffff);
        int horizonColor = a.getColor(1, 0xffffffff);
        int textColor = a.getColor(2, 0xffffffff);
        float textSize = a.getDimension(3, DensityUtils.dpToPx(getContext(), 10));
        textOffset = textSize * 1.2f;
        lineWidth = a.getDimension(5, getResources().getDimensionPixelSize(R.dimen.sun_rise_view_line_size));
        a.recycle();
        iconSize = DensityUtils.dpToPx(getContext(), 24);
        sidePadding = DensityUtils.dpToPx(getContext(), 24);
        // The moon chord ends sit 60dp in from each side, against 24dp for the sun, so the moon
        // arc lies inside the sun arc.
        arcInset = DensityUtils.dpToPx(getContext(), 60);

        // init dash line paint
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(lineWidth * 0.75f);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        dashPaint.setColor(dashLineColor);

        // init arc paint
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(lineWidth);

        horizonPaint = new Paint();
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStrokeWidth(lineWidth);
        horizonPaint.setColor(horizonColor);

        // init text paint
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public void drawArcs(Canvas canvas) {
        // Android measures arc angles clockwise from 3 o'clock, so adding half the unused angle to
        // PI centers the sweep on the top. A 140 degree arc starts at 200 degrees and ends at 340.
        double degree = (Math.PI - xArcAngle) / 2 + Math.PI;
        canvas.drawArc(sunArcBounds, (float) (degree / Math.PI * 180), (float) (xArcAngle / Math.PI * 180), false, dashPaint);
        degree = (Math.PI - yArcAngle) / 2 + Math.PI;
        canvas.drawArc(moonArcBounds, (float) (degree / Math.PI * 180), (float) (yArcAngle / Math.PI * 180), false, dashPaint);
        // Moved half a stroke down so the line's top edge meets the chords at horizonY -
        // textOffset.
        float y = horizonY - textOffset + lineWidth / 2;
        canvas.drawLine(0, y, viewWidth, y, horizonPaint);
    }

    public void drawMoonProgress(Canvas canvas) {
        float sweepAngle = (float) (moonProgress * yArcAngle / Math.PI * 180);
        double degree = (Math.PI - yArcAngle) / 2 + Math.PI;
        float startAngle = (float) (degree / Math.PI * 180);
        arcPaint.setColor(nightTint);
        // A zero sweep is skipped, so no progress arc is drawn before progress moves.
        if (sweepAngle != 0) {
            canvas.drawArc(moonArcBounds, startAngle, sweepAngle, false, arcPaint);
        }
        if (nightIcon != null) {
            // updateMoonIconPosition already subtracts half the icon size, so this square is
            // centered on the arc point.
            nightIcon.setBounds((int) moonIconX, (int) moonIconY, (int) (moonIconX + iconSize), (int) (moonIconY + iconSize));
            nightIcon.draw(canvas);
        }
    }

    public void drawSunProgress(Canvas canvas) {
        float sweepAngle = (float) (sunProgress * xArcAngle / Math.PI * 180);
        double degree = (Math.PI - xArcAngle) / 2 + Math.PI;
        float startAngle = (float) (degree / Math.PI * 180);
        arcPaint.setColor(dayTint);
        if (sweepAngle != 0) {
            canvas.drawArc(sunArcBounds, startAngle, sweepAngle, false, arcPaint);
        }
        if (dayIcon != null) {
            dayIcon.setBounds((int) sunIconX, (int) sunIconY, (int) (sunIconX + iconSize), (int) (sunIconY + iconSize));
            dayIcon.draw(canvas);
        }
    }

    public void drawLabels(Canvas canvas) {
        float y = DensityUtils.getTextBaseline(textPaint, horizonY - textOffset / 2);
        // The sunrise label is centered on the left chord end, sidePadding from the edge, and
        // clamped to x = 0 when half its width is larger. A 200px label with 72px padding starts
        // at 0.
        float x = Math.max(0, sidePadding - textPaint.measureText(sunriseText) / 2);
        canvas.drawText(sunriseText, x, y, textPaint);
        // The sunset label is centered on the right chord end when it fits there; otherwise it is
        // right-aligned to the view edge, so the same 200px label starts at viewWidth - 200.
        if (sidePadding > textPaint.measureText(sunsetText) / 2) {
            x = viewWidth - sidePadding - textPaint.measureText(sunsetText) / 2;
        } else {
            x = viewWidth - textPaint.measureText(sunsetText);
        }
        canvas.drawText(sunsetText, x, y, textPaint);
    }

    public void updateHorizon(float yHorizon) {
        horizonY = yHorizon;
        updateSunArcBounds();
        updateMoonArcBounds();
        updateIconPositions();
    }

    public void updateLayoutWidth(float w) {
        viewWidth = w;
        // Half chord lengths come from the side insets. At density 3 and a width of 1080px, they
        // are 540 - 72 = 468 for the sun arc and 540 - 180 = 360 for the moon arc.
        xArcHalfSpan = w / 2 - sidePadding;
        yArcHalfSpan = w / 2 - arcInset;
        // A radius 10dp longer than the half chord makes the sun arc shallower than a semicircle:
        // 468 + 30 = 498. h is the distance from the center to the chord, sqrt(498² - 468²) ≈ 170.
        xArcRadius = xArcHalfSpan + DensityUtils.dpToPx(getContext(), 10);
        double alpha = Math.acos(xArcHalfSpan / xArcRadius);
        double h = Math.sin(alpha) * xArcRadius;
        double beta = Math.atan(h / yArcHalfSpan);
        // The moon radius puts its chord the same distance h from its center, sqrt(360² + 170²) ≈
        // 398. Both bounds are centered horizontally with their chords on one line, so the circles
        // share a center.
        yArcRadius = yArcHalfSpan / (float) Math.cos(beta);
        // Each angle is twice asin(halfChord / radius). In the example this gives about 140
        // degrees for the sun and 129 for the moon.
        xArcAngle = (float) (2 * Math.asin(xArcHalfSpan / xArcRadius));
        yArcAngle = (float) (2 * Math.asin(yArcHalfSpan / yArcRadius));
    }

    public void startAnimation() {
        animationPending = true;
        playAnimator();
    }

    public void updateIconPositions() {
        updateSunIconPosition();
        updateMoonIconPosition();
    }

    public void updateMoonIconPosition() {
        // The bounds stay null until updateHorizon has run, and bindData can be called before
        // that.
        if (moonArcBounds == null) {
            return;
        }
        float cx = (moonArcBounds.left + moonArcBounds.right) / 2;
        float cy = (moonArcBounds.top + moonArcBounds.bottom) / 2;
        // The angle uses math orientation (counterclockwise, y up), hence the subtracted sine.
        // Progress 0 gives the left end, and each unit of progress moves clockwise by the whole
        // arc angle. On a 129 degree arc, 0 is about 155 degrees and 1 is about 25.
        double degree = (float) (Math.PI - (Math.PI - yArcAngle) / 2 - moonProgress * yArcAngle);
        moonIconX = cx + (float) Math.cos(degree) * yArcRadius - iconSize / 2;
        moonIconY = cy - (float) Math.sin(degree) * yArcRadius - iconSize / 2;
    }

    public void updateSunIconPosition() {
        if (sunArcBounds == null) {
            return;
        }
        float cx = (sunArcBounds.left + sunArcBounds.right) / 2;
        float cy = (sunArcBounds.top + sunArcBounds.bottom) / 2;
        double degree = (float) (Math.PI - (Math.PI - xArcAngle) / 2 - sunProgress * xArcAngle);
        sunIconX = cx + (float) Math.cos(degree) * xArcRadius - iconSize / 2;
        sunIconY = cy - (float) Math.sin(degree) * xArcRadius - iconSize / 2;
    }

    public void updateMoonArcBounds() {
        float left = viewWidth / 2 - yArcRadius;
        float top = horizonY - textOffset;
        double a = Math.acos(yArcHalfSpan / yArcRadius);
        // The top is raised above the chord line by radius times (1 - sin a), which is radius - h.
        // This puts the center h below the chord: 398 - 170 = 228 in the example.
        top = top - (float) (1 - Math.sin(a)) * yArcRadius;
        moonArcBounds = new RectF(left, top, left + yArcRadius * 2, top + 2 * yArcRadius);
    }

    public void updateSunArcBounds() {
        float left = viewWidth / 2 - xArcRadius;
        float top = horizonY - textOffset;
        double a = Math.acos(xArcHalfSpan / xArcRadius);
        top = top - (float) (1 - Math.sin(a)) * xArcRadius;
        sunArcBounds = new RectF(left, top, left + xArcRadius * 2, top + 2 * xArcRadius);
    }

    public void playAnimator() {
        if (!animationPending) {
            return;
        }
        // The animator is built once and reused. Its listener reads the limits on every frame, so
        // values from a later bindData apply on the next run.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // One 0-to-1 value drives both bodies, each scaled to its own limit, so both
                    // finish together after five seconds.
                    sunProgress = (float) animation.getAnimatedValue() * sunProgressMax;
                    moonProgress = (float) animation.getAnimatedValue() * moonProgressMax;
                    updateIconPositions();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancelling or ending snaps both bodies to their limits.
                    sunProgress = sunProgressMax;
                    moonProgress = moonProgressMax;
                    updateIconPositions();
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sunProgress = sunProgressMax;
                    moonProgress = moonProgressMax;
                    updateIconPositions();
                    invalidate();
                }
            });
        } else if (animator.isRunning()) {
            // A running animation is not restarted, and the pending flag is kept.
            return;
        }
        animator.start();
        animationPending = false;
    }

    public void setNightInfo(City city, OneDayWeather oneDayWeather, long nowTime) {
        nightTint = 0xffBDC2C6;
        nightIcon = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_sunny_night);
        if (nightIcon != null) {
            // SRC_IN recolors the icon's opaque pixels to the tint while keeping its shape.
            nightIcon.setColorFilter(nightTint, PorterDuff.Mode.SRC_IN);
        }
        moonriseText = DateFormatter.formatTime(oneDayWeather.getMoonRise(), city, true, true, true);
        moonsetText = DateFormatter.formatTime(oneDayWeather.getMoonSet(), city, true, true, true);
        // Only the limit is set here; moonProgress itself is left unchanged.
        moonProgressMax = WeatherUtils.getTimeProgress(oneDayWeather.getMoonRise(), oneDayWeather.getMoonSet(), nowTime);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArcs(canvas);
        drawSunProgress(canvas);
        drawMoonProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferredWidth = 0;
        int preferredHeight = 0;
        // Width comes from the parent's spec; the preferred size of 0 is used only under
        // UNSPECIFIED.
        int finalWidth = View.getDefaultSize(preferredWidth, widthMeasureSpec);
        int finalHeight = View.getDefaultSize(preferredHeight, heightMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
        int width = getMeasuredWidth();
        updateLayoutWidth(width);
        // Height is the sun arc's rise above its chord plus half an icon, the text band and 10dp,
        // so an icon at the top is not clipped. At 1080px, density 3 and 10dp text, this is
        // (int)(327.8 + 36 + 36) + 30 = 429.
        int horizonY = (int) (xArcRadius * (1 - Math.sin(Math.acos(xArcHalfSpan / xArcRadius))) + iconSize / 2 + textOffset);
        horizonY += DensityUtils.dpToPx(getContext(), 10);
        updateHorizon(horizonY);
        // EXACTLY specs make View.onMeasure record exactly this width and this height, which also
        // serves as horizonY.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(horizonY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayoutWidth(w);
        updateHorizon(h);
    }

    public void setDayInfo(City city, OneDayWeather oneDayWeather, long nowTime) {
        dayTint = 0xffFFE900;
        dayIcon = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_sunny_day);
        if (dayIcon != null) {
            dayIcon.setColorFilter(dayTint, PorterDuff.Mode.SRC_IN);
        }
        sunriseText = DateFormatter.formatTime(oneDayWeather.getSunRise(), city, true, true, true);
        sunsetText = DateFormatter.formatTime(oneDayWeather.getSunSet(), city, true, true, true);
        sunProgressMax = WeatherUtils.getTimeProgress(oneDayWeather.getSunRise(), oneDayWeather.getSunSet(), nowTime);
    }

    public void updateFromWeather(City city, OneDayWeather oneDayWeather) {
        long nowTime = DateFormatter.getCurrentTime(city);
        // It is night when the moon sets after sunset and the current time lies between them. It
        // is also night when a nonzero moonrise comes before sunrise and the current time is still
        // before sunrise.
        boolean isNight = (oneDayWeather.getMoonSet() > oneDayWeather.getSunSet() && nowTime > oneDayWeather.getSunSet() && nowTime < oneDayWeather.getMoonSet())
                || (oneDayWeather.getMoonRise() < oneDayWeather.getSunRise() && nowTime < oneDayWeather.getSunRise() && oneDayWeather.getMoonRise() != 0);
        bindData(city, oneDayWeather, isNight, nowTime);
    }

    public void setData(City city, OneDayWeather oneDayWeather, boolean isNight) {
        long nowTime = DateFormatter.getCurrentTime(city);
        bindData(city, oneDayWeather, isNight, nowTime);
    }

    public void bindData(City city, OneDayWeather oneDayWeather, boolean isNight, long nowTime) {
        // This requests an animation but does not start it. startAnimation, or a later
        // playAnimator call, does that.
        animationPending = true;
        setDayInfo(city, oneDayWeather, nowTime);
        setNightInfo(city, oneDayWeather, nowTime);
        updateIconPositions();
    }
}
