/*
 * Paints a snow scene: a two-colour gradient behind and 50 flakes falling and swaying in front.
 * Each flake's column, start height, speed and size are set once from a Random with a fixed seed,
 * so every instance places them alike. drawForeground then computes each position from elapsed
 * time alone, as fractions of width and height, and keeps no per-frame state.
 */
package snow;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

import scene.WeatherBackground;

/**
 * Snow by day: flakes falling slowly and swaying over a cold light sky.
 */
public class SnowDayStyle extends WeatherBackground {
    private static final int FLAKES = 50;
    private final float[] flakeX = new float[FLAKES];
    private final float[] flakeStart = new float[FLAKES];
    private final float[] flakeSpeed = new float[FLAKES];
    private final float[] flakeSize = new float[FLAKES];
    private final int topColor;
    private final int bottomColor;

    public SnowDayStyle() {
        this(0xFF8AA4C6, 0xFFDCE5EF);
    }

    protected SnowDayStyle(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        Random random = new Random(11);
        for (int i = 0; i < FLAKES; i++) {
            flakeX[i] = random.nextFloat();
            flakeStart[i] = random.nextFloat();
            // Heights per second, so a flake takes 6 to 15 seconds to fall through.
            flakeSpeed[i] = 1f / (6 + random.nextFloat() * 9);
            flakeSize[i] = 1 + random.nextFloat() * 2;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        drawGradient(canvas, paint, topColor, bottomColor);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        float unit = width / 360f;
        float seconds = elapsed / 1000f;
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha((int) (255 * alpha * 0.85f));
        for (int i = 0; i < FLAKES; i++) {
            // For example, start 0.5, speed 0.1 and 7 s give 0.5 + 0.7 = 1.2, and mod 1 leaves
            // 0.2, so the flake has wrapped back to a fifth of the height.
            float y = ((flakeStart[i] + seconds * flakeSpeed[i]) % 1f) * height;
            // Adding i gives each flake its own sway phase, and the swing is at most 8/360 of the
            // width either way.
            float sway = (float) Math.sin(seconds + i) * 8 * unit;
            canvas.drawCircle(flakeX[i] * width + sway, y, flakeSize[i] * unit, paint);
        }
    }
}
