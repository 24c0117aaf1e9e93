/*
 * Shared rain scene for day and night, where subclasses pick the scene and ripple sprites through
 * isNight. The first sizing creates 15 streaks and 6 ripples. Each draw paints a pulsing backdrop,
 * then advances and paints every streak and ripple with one shared Paint whose alpha each step
 * sets again. releaseBitmaps empties both lists, so the next sizing builds new ones.
 */
package rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import scene.BaseScene;
import scene.BitmapLoader;
import scene.SceneMath;
import weather.live.radar.weather.forecast.R;

public abstract class RainScene extends BaseScene {
    private final List<RainStreak> streaks = new ArrayList<>();
    private final List<RainRipple> ripples = new ArrayList<>();
    private Bitmap dropBitmap, backgroundBitmap, rippleBitmap;
    private Rect backgroundBounds = new Rect();

    @Override
    protected final int getRawResId() {
        return isNight() ? R.raw.rain_scene_night : R.raw.rain_scene_day;
    }

    @Override
    protected void loadBitmaps(Context context) {
        super.loadBitmaps(context);
        dropBitmap = BitmapLoader.loadRaw(context, R.raw.rain_sprite_rain);
        backgroundBitmap = BitmapLoader.loadRaw(context, R.raw.rain_sprite_rain_bg);
        rippleBitmap = BitmapLoader.loadRaw(context, isNight() ? R.raw.rain_sprite_ripple_night : R.raw.rain_sprite_ripple_day);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // This reads backgroundBitmap's size, so loadBitmaps must run before onSizeChanged.
        backgroundBounds.set(layoutBitmap(sceneBounds, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), 360, 540));
        // The lists are filled only while empty, so after a resize the existing drops keep their
        // old places until they reset.
        if (streaks.isEmpty()) {
            for (int i = 0; i < 15; ++i)
                streaks.add(RainStreak.create(dropBitmap, width, height));
        }
        if (ripples.isEmpty()) {
            for (int i = 0; i < 6; ++i)
                ripples.add(RainRipple.create(rippleBitmap, width, height));
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);

        // Background pulses between 0% and 60% opacity
        float bg_opacity = getProgress(100, true);
        // A progress of 0.5 gives opacity 0.3, which is alpha 76 before alphaFactor.
        bg_opacity = SceneMath.lerp(bg_opacity, 0f, 0.6f);
        paint.setAlpha((int) (255 * bg_opacity));
        paint.setAlpha((int) (alphaFactor * paint.getAlpha()));
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
            canvas.drawBitmap(backgroundBitmap, null, backgroundBounds, paint);

        // Streaks are drawn before ripples, so ripples appear on top.
        for (RainStreak streak : streaks)
            streak.draw(canvas, sceneWidth, sceneHeight, paint);
        for (RainRipple ripple : ripples)
            ripple.draw(canvas, sceneWidth, sceneHeight, paint);
    }

    @Override
    protected void releaseBitmaps() {
        super.releaseBitmaps();
        streaks.clear();
        ripples.clear();
        recycle(dropBitmap);
        recycle(backgroundBitmap);
        recycle(rippleBitmap);
    }

    protected abstract boolean isNight();
}
