/*
 * A splash sprite near the bottom of the scene that grows from half size to full size and then
 * jumps to a new random spot. Each draw advances the growth before painting, so the animation
 * speed follows the frame rate.
 */
package rain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

import scene.SceneMath;

public class RainRipple {
    private final Bitmap bitmap;
    private final Rect bounds;
    private final Random random;
    private float scale = 0.5f;

    private RainRipple(Bitmap bmp, Rect rect, Random rand, int movement, int height) {
        bitmap = bmp;
        bounds = rect;
        random = rand;
    }

    public static RainRipple create(Bitmap bitmap, int width, int height) {
        Random random = new Random();
        int ripple_width = SceneMath.lerpInt(random.nextFloat(), 48, 82);
        int ripple_height = SceneMath.lerpInt(random.nextFloat(), 8, 12);
        // The top edge sits 80% to 95% of the way down; with height 1000 it lands between 800 and
        // 950.
        int cycleHeight = SceneMath.lerpInt(random.nextFloat(), (int) (height * 0.8f), (int) (height * 0.95f));
        Rect bounds = new Rect(0, 0, ripple_width, ripple_height);
        bounds.offsetTo(random.nextInt(width), cycleHeight);
        int speed = SceneMath.lerpInt(random.nextFloat(), 24, 48);
        return new RainRipple(bitmap, bounds, random, speed, cycleHeight);
    }

    private void reset(int width, int height) {
        scale = 0.5f;
        float n = random.nextFloat();
        int cycleHeight = SceneMath.lerpInt(n, (int) (height * 0.8f), (int) (height * 0.95f));
        bounds.offsetTo(random.nextInt(width), cycleHeight);
    }

    private void update(int width, int height) {
        float n = random.nextFloat();
        // Each frame adds a random 0.05 to 0.1, so starting from 0.5 a ripple reaches 1 and resets
        // after 5 to 10 frames.
        float speed = SceneMath.lerp(n, 0.05f, 0.1f);
        scale += speed;
        if (scale >= 1f) reset(width, height);
    }

    public void draw(Canvas canvas, int boundWidth, int boundHeight, Paint paint) {
        update(boundWidth, boundHeight);
        paint.setAlpha(128);
        canvas.save();
        // Scaling around the centre of the bounds keeps the ripple centred as it grows.
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }
}
