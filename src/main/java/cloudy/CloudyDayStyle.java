package cloudy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import scene.WeatherBackground;

/**
 * Cloudy day: a light blue sky with three soft clouds drifting slowly to the right and wrapping
 * around. Other cloudy backdrops reuse it with their own colours.
 */
public class CloudyDayStyle extends WeatherBackground {
    /**
     * Per cloud: height as a fraction of the view, size as a fraction of the width, and speed in
     * widths per minute.
     */
    private static final float[] CLOUD_Y = {0.10f, 0.22f, 0.34f};
    private static final float[] CLOUD_SIZE = {0.55f, 0.40f, 0.65f};
    private static final float[] CLOUD_SPEED = {0.35f, 0.5f, 0.25f};
    private final int topColor;
    private final int bottomColor;
    private final int cloudColor;
    private final RectF oval = new RectF();

    public CloudyDayStyle() {
        this(0xFF5A8ED0, 0xFFB3CDEB, 0xFFFFFFFF);
    }

    protected CloudyDayStyle(int topColor, int bottomColor, int cloudColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.cloudColor = cloudColor;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, topColor, bottomColor);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        paint.setColor(cloudColor);
        for (int i = 0; i < CLOUD_Y.length; i++) {
            float w = width * CLOUD_SIZE[i];
            float travel = (elapsed / 60000f * CLOUD_SPEED[i] + i / 3f) % 1f;
            // The cloud enters from the left edge and leaves past the right one.
            float left = -w + travel * (width + w);
            drawCloud(canvas, paint, left, height * CLOUD_Y[i], w);
        }
    }

    /**
     * A cloud of three overlapping translucent ovals, w wide, its top-left at (left, top).
     */
    private void drawCloud(Canvas canvas, Paint paint, float left, float top, float w) {
        float h = w * 0.35f;
        paint.setAlpha((int) (255 * alpha * 0.35f));
        oval.set(left, top + h * 0.3f, left + w, top + h);
        canvas.drawOval(oval, paint);
        oval.set(left + w * 0.15f, top, left + w * 0.6f, top + h * 0.8f);
        canvas.drawOval(oval, paint);
        oval.set(left + w * 0.45f, top + h * 0.1f, left + w * 0.85f, top + h * 0.85f);
        canvas.drawOval(oval, paint);
    }
}
