package fog;

import android.graphics.Canvas;
import android.graphics.Paint;

import scene.WeatherBackground;

/**
 * Fog by day: a pale grey sky with wide bands of mist drifting slowly sideways.
 */
public class FogDayStyle extends WeatherBackground {
    private static final int BANDS = 4;
    private final int topColor;
    private final int bottomColor;
    private final int mistColor;

    public FogDayStyle() {
        this(0xFF98A3AB, 0xFFD6DBDF, 0xFFFFFFFF);
    }

    protected FogDayStyle(int topColor, int bottomColor, int mistColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.mistColor = mistColor;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, topColor, bottomColor);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        paint.setColor(mistColor);
        float bandHeight = height / 10f;
        for (int i = 0; i < BANDS; i++) {
            // Bands sway a quarter width back and forth, each on its own 20 to 35 second cycle.
            double cycle = 20000 + i * 5000;
            float shift = (float) Math.sin(2 * Math.PI * (elapsed % (long) cycle) / cycle) * width * 0.25f;
            float top = height * (0.3f + i * 0.15f);
            paint.setAlpha((int) (255 * alpha * 0.18f));
            canvas.drawRoundRect(shift - width * 0.25f, top, shift + width * 1.25f, top + bandHeight, bandHeight / 2, bandHeight / 2, paint);
        }
    }
}
