/*
 * Draws a day curve made of two mirrored cubic Bézier segments. The middle 60% of its length is
 * the sun track, and the first and last 20% form a faint night track. A horizontal line crosses
 * the curve at the 20% point, and a dot marks the current progress. onSizeChanged and setData both
 * recompute the control points from the view size, rebuild every path with PathMeasure and redraw.
 * setData takes the progress from the city's sunrise time, sunset time and current time.
 */
package com.prisario.weather.view;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.Calendar;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

public class SunRiseView2 extends View {
    private Paint horizonPaint;
    private Paint sunPaint;
    private Paint moonPaint;
    private Paint dotPaint;

    private float viewWidth;
    private float viewHeight;

    private float startX;
    private float startY;
    private float midX;
    private float midY;
    private float endX;
    private float endY;

    private float cp1X;
    private float cp1Y;
    private float cp2X;
    private float cp2Y;
    private float cp4X;
    private float cp4Y;
    private float cp3X;
    private float cp3Y;

    private Path horizonPath;
    private Path sunPath;
    private Path moonPath;
    private final float[] dotPosition = new float[]{0, 0};
    private float dotRadius;

    /**
     * Fraction of the whole curve length at which the dot sits. The default 0.2 puts it where the
     * horizon meets the curve's left side.
     */
    private float progress = 0.2f;

    public SunRiseView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    private void buildPaths() {
        Path mainPath = new Path();
        mainPath.moveTo(startX, startY);
        mainPath.cubicTo(cp1X, cp1Y, cp2X, cp2Y, midX, midY);
        mainPath.cubicTo(cp4X, cp4Y, cp3X, cp3Y, endX, endY);

        float[] horizonPoint = new float[]{0, 0};
        PathMeasure pathMeasure = new PathMeasure(mainPath, false);
        // The curve is mirrored about midX, so the points at 20% and 80% of its length share this
        // y, and the horizon passes through both ends of the sun segment.
        pathMeasure.getPosTan(pathMeasure.getLength() * 0.2f, horizonPoint, null);

        horizonPath = new Path();
        horizonPath.moveTo(0, horizonPoint[1]);
        horizonPath.lineTo(viewWidth, horizonPoint[1]);

        sunPath = new Path();
        pathMeasure.getSegment(pathMeasure.getLength() * 0.2f, pathMeasure.getLength() * 0.8f, sunPath, true);

        moonPath = new Path();
        // startWithMoveTo true begins each piece as a new contour, so the two night pieces in
        // moonPath are not joined across the gap.
        pathMeasure.getSegment(0, pathMeasure.getLength() * 0.2f, moonPath, true);
        pathMeasure.getSegment(pathMeasure.getLength() * 0.8f, pathMeasure.getLength(), moonPath, true);

        // The dot is placed at progress times the full curve length.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, dotPosition, null);
    }

    private void computeControlPoints() {
        startX = 0;
        // The ends sit at 5/6 of the height and the peak at 3/7. For a 900x600 view, the start is
        // (0, 500) and the peak is (450, 257.1).
        startY = viewHeight * 5 / 6;

        midX = viewWidth / 2;
        midY = viewHeight * 3 / 7;

        endX = viewWidth;
        endY = viewHeight * 5 / 6;

        cp1X = midX * 0.45f;
        // cp1 shares the start's y and cp2 the peak's y, which gives flat tangents at the ends and
        // at the peak. cp4 and cp3 mirror them about midX, so 202.5 and 247.5 become 697.5 and
        // 652.5.
        cp1Y = startY;

        cp2X = midX * 0.55f;
        cp2Y = midY;

        cp4X = midX * 1.45f;
        cp4Y = midY;

        cp3X = midX * 1.55f;
        cp3Y = endY;
    }

    private void initPaints(Context context, AttributeSet attrs) {
        dotRadius = DensityUtils.dpToPx(getContext(), 3.3f);
        horizonPaint = new Paint();
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.1f));
        horizonPaint.setColor(0xff5090D4);
        horizonPaint.setStyle(Paint.Style.STROKE);

        sunPaint = new Paint();
        sunPaint.setAntiAlias(true);
        sunPaint.setStrokeWidth(dotRadius);
        sunPaint.setColor(0xff77B9FF);
        sunPaint.setStyle(Paint.Style.STROKE);

        moonPaint = new Paint();
        moonPaint.setAntiAlias(true);
        moonPaint.setStrokeWidth(dotRadius);
        moonPaint.setColor(0x1AFFFFFF);
        moonPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setColor(0xffffffff);
        // With FILL_AND_STROKE and a stroke as wide as dotRadius, the dot's visible radius is
        // about 1.5 times dotRadius.
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setData(City city, OneDayWeather oneDayWeather) {
        Calendar calendar = Calendar.getInstance(city.getTimeZone());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        progress = WeatherUtils.getTimeProgress(oneDayWeather.getSunRise(), oneDayWeather.getSunSet(), DateFormatter.getCurrentTime(city));
        computeControlPoints();
        buildPaths();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The horizon is drawn after both tracks and the dot last, so each one lies over what came
        // before.
        canvas.drawPath(sunPath, sunPaint);
        canvas.drawPath(moonPath, moonPaint);
        canvas.drawPath(horizonPath, horizonPaint);
        canvas.drawCircle(dotPosition[0], dotPosition[1], dotRadius, dotPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferredWidth = 0;
        int preferredHeight = 0;
        int finalWidth = View.getDefaultSize(preferredWidth, widthMeasureSpec);
        int finalHeight = View.getDefaultSize(preferredHeight, heightMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
        int width = getMeasuredWidth();
        // Height is two thirds of the width, so a 900px width gives 600px.
        int height = width * 2 / 3;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Control points and paths depend on the size, so they are rebuilt on every size change.
        computeControlPoints();
        buildPaths();
        invalidate();
    }


}
