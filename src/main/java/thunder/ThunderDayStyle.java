package thunder;

import android.graphics.Canvas;
import android.graphics.Paint;

import cloudy.CloudyDayStyle;

/**
 * Thunderstorm by day: dark clouds over a slate sky, lit up by a short double flash every seven
 * seconds.
 */
public class ThunderDayStyle extends CloudyDayStyle {

    public ThunderDayStyle() {
        this(0xFF3B4656, 0xFF788596, 0xFFC9D0D8);
    }

    protected ThunderDayStyle(int topColor, int bottomColor, int cloudColor) {
        super(topColor, bottomColor, cloudColor);
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint) {
        super.drawForeground(canvas, paint);
        // Two flashes, at 0-120 ms and 250-400 ms of each 7 second cycle.
        long t = elapsed % 7000;
        float flash = t < 120 ? 0.45f : (t >= 250 && t < 400 ? 0.3f : 0f);
        if (flash > 0) {
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha((int) (255 * alpha * flash));
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
}
