/*
 * Night rain scene that draws two light sprites over the base rain: a glow that swings and pulses,
 * and a light that pulses. onSizeChanged reads the sizes of the loaded bitmaps, so loadBitmaps
 * must run first.
 */
package rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import scene.BitmapLoader;
import scene.SceneMath;
import weather.live.radar.weather.forecast.R;

public class NightRainScene extends RainScene {
    private Bitmap lightBitmap;
    private Bitmap glowBitmap;
    private final Rect glowBounds = new Rect();
    private final Rect lightBounds = new Rect();

    @Override
    protected boolean isNight() {
        return true;
    }

    @Override
    protected void loadBitmaps(Context context) {
        super.loadBitmaps(context);
        glowBitmap = BitmapLoader.loadRaw(context, R.raw.rain_sprite_light_1);
        lightBitmap = BitmapLoader.loadRaw(context, R.raw.rain_sprite_light_2);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // layoutBitmap turns each sprite's pixel size and two layout constants into a rectangle
        // inside sceneBounds.
        glowBounds.set(layoutBitmap(sceneBounds, glowBitmap.getWidth(), glowBitmap.getHeight(), 902, 1854));
        lightBounds.set(layoutBitmap(sceneBounds, lightBitmap.getWidth(), lightBitmap.getHeight(), 1220, 1870));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        if (glowBitmap != null && !glowBitmap.isRecycled()) {
            float angle = getProgress(5000, true);
            // Progress is mapped onto 0 to -15 degrees, so a progress of 0.5 gives -7.5.
            angle = SceneMath.lerp(angle, 0f, -15f);
            // Alpha moves between 25 and 255 on the faster 1000 period and is then scaled by
            // alphaFactor; progress 0 with factor 0.5 gives 12.
            paint.setAlpha(SceneMath.lerpInt(getProgress(1000, true), 25, 255));
            paint.setAlpha((int) (paint.getAlpha() * alphaFactor));
            canvas.save();
            // The glow turns around the light sprite's centre rather than its own.
            canvas.rotate(angle, lightBounds.centerX(), lightBounds.centerY());
            canvas.drawBitmap(glowBitmap, null, glowBounds, paint);
            canvas.restore();
        }
        if (lightBitmap != null && !lightBitmap.isRecycled()) {
            paint.setAlpha(SceneMath.lerpInt(getProgress(5000, true), 25, 255));
            paint.setAlpha((int) (paint.getAlpha() * alphaFactor));
            canvas.drawBitmap(lightBitmap, null, lightBounds, paint);
        }
    }

    @Override
    protected void releaseBitmaps() {
        super.releaseBitmaps();
        recycle(glowBitmap);
        recycle(lightBitmap);
    }
}
