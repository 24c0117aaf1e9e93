package sunny;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import scene.WeatherBackground;

/**
 * Clear night: a deep blue sky with twinkling stars in its upper part.
 */
public class SunnyNightStyle extends WeatherBackground {
    private static final int STAR_COUNT = 40;
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starPhase = new float[STAR_COUNT];

    public SunnyNightStyle() {
        // Positions are fractions of the size, so they survive size changes.
        Random random = new Random(7);
        for (int i = 0; i < STAR_COUNT; i++) {
            starX[i] = random.nextFloat();
            starY[i] = random.nextFloat() * 0.6f;
            starPhase[i] = random.nextFloat();
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, 0xFF0A1330, 0xFF2C3F70);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        float radius = Math.max(1.5f, width / 360f * 1.5f);
        paint.setColor(0xFFFFFFFF);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each star twinkles on a 3 second cycle, offset by its own phase.
            double t = (elapsed / 3000.0 + starPhase[i]) * 2 * Math.PI;
            float brightness = 0.55f + 0.45f * (float) Math.sin(t);
            paint.setAlpha((int) (255 * alpha * brightness));
            canvas.drawCircle(starX[i] * width, starY[i] * height, radius, paint);
        }
    }
}
