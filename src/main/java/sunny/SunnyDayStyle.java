package sunny;

import android.graphics.Canvas;
import android.graphics.Paint;

import scene.WeatherBackground;

/**
 * Clear day: a blue sky fading to pale blue, with a softly pulsing sun glow in the upper right.
 */
public class SunnyDayStyle extends WeatherBackground {

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, 0xFF2F7FE0, 0xFF8CCBF5);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        // The glow breathes over 6 seconds between 90% and 110% of its radius.
        float pulse = (float) Math.sin(2 * Math.PI * (elapsed % 6000) / 6000.0);
        float radius = width * 0.18f * (1 + 0.1f * pulse);
        float cx = width * 0.8f;
        float cy = height * 0.12f;
        paint.setColor(0xFFFFF3C4);
        for (int ring = 3; ring >= 1; ring--) {
            paint.setAlpha((int) (255 * alpha * 0.12f * (4 - ring)));
            canvas.drawCircle(cx, cy, radius * ring, paint);
        }
    }
}
