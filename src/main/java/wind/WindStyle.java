package wind;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import scene.WeatherBackground;

/**
 * Wind, day or night: a blue sky crossed by fast thin streaks blowing left to right.
 */
public class WindStyle extends WeatherBackground {
    private static final int STREAKS = 12;
    private final float[] streakY = new float[STREAKS];
    private final float[] streakStart = new float[STREAKS];
    private final float[] streakLength = new float[STREAKS];

    public WindStyle() {
        Random random = new Random(5);
        for (int i = 0; i < STREAKS; i++) {
            streakY[i] = 0.1f + random.nextFloat() * 0.6f;
            streakStart[i] = random.nextFloat();
            streakLength[i] = 0.15f + random.nextFloat() * 0.25f;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, 0xFF4A8CBF, 0xFFA6CFE6);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(Math.max(1f, width / 360f * 1.5f));
        paint.setAlpha((int) (255 * alpha * 0.4f));
        for (int i = 0; i < STREAKS; i++) {
            float length = streakLength[i] * width;
            // Each streak crosses the view in 1.5 seconds, then starts again on the left.
            float travel = (streakStart[i] + elapsed / 1500f) % 1f;
            float x = -length + travel * (width + length);
            float y = streakY[i] * height;
            canvas.drawLine(x, y, x + length, y, paint);
        }
    }
}
