/*
 * A falling rain streak: each draw moves it down by its fixed speed and fades it during the second
 * half of its fall. Once it has fallen its randomly chosen distance, or left the area, it goes
 * back above the top at a random x. The horizontal range is widened by tan 15°.
 */
package rain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

import scene.SceneMath;

public class RainStreak {
    private final Bitmap bitmap;
    private final Rect bounds;
    private final Random random;
    private final int speed;
    private float travel;
    private int cycleHeight;

    private RainStreak(Bitmap bmp, Rect rect, Random rand, int movement, int height) {
        bitmap = bmp;
        bounds = rect;
        random = rand;
        speed = movement;
        cycleHeight = height;
    }

    public static RainStreak create(Bitmap bitmap, int screenWidth, int screenHeight) {
        Random random = new Random();
        int drop_width = SceneMath.lerpInt(random.nextFloat(), 12, 32);
        int drop_height = SceneMath.lerpInt(random.nextFloat(), 80, 256);
        // tan 15° is about 0.268, so on a screen 1000 wide the start x is below 1267.
        double height_offset = Math.tan(Math.toRadians(15f));
        int cycleHeight = SceneMath.lerpInt(random.nextFloat(), (int) (screenHeight * 0.7f), (int) (screenHeight * 0.9f));
        Rect bounds = new Rect(0, 0, drop_width, drop_height);
        bounds.offsetTo(random.nextInt((int) (screenWidth * (height_offset + 1f))), random.nextInt(screenHeight));
        int speed = SceneMath.lerpInt(random.nextFloat(), 256, 512);
        return new RainStreak(bitmap, bounds, random, speed, cycleHeight);
    }

    private boolean isOnScreen(int width, int height) {
        return bounds.left >= -bounds.width() - 1 && bounds.right <= width && bounds.top >= -bounds.height() - 1 && bounds.bottom < height && travel < cycleHeight;
    }

    private void fall(int width, int height) {
        bounds.offset(0, speed);
        travel += speed;
        // cycleHeight is passed as the height, so a streak also resets when its bottom reaches
        // that line.
        if (!isOnScreen(width, cycleHeight)) reset(width, height);
    }

    private void reset(int width, int height) {
        float n = random.nextFloat();
        cycleHeight = SceneMath.lerpInt(n, (int) (height * 0.7f), (int) (height * 0.9f));
        // Starting exactly one pixel above its own height still passes the top test in isOnScreen.
        bounds.offsetTo(random.nextInt(width), -bounds.height() - 1);
        travel = 0;
    }

    public void draw(Canvas canvas, int boundWidth, int boundHeight, Paint paint) {
        double factor = Math.tan(Math.toRadians(15f)) + 1f;
        int width = (int) (boundWidth * factor);
        fall(width, boundHeight);
        // Fades out during the second half of the fall
        float progress = travel / cycleHeight;
        float opacity = 0.3f;
        if (progress >= 0.5f)
            opacity -= ((progress - 0.5f) * 0.6f);
        paint.setAlpha((int) (opacity * 180f));
        canvas.save();
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }
}
