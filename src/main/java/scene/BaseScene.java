package scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A backdrop made of bitmaps: a full-scene image from getRawResId, over which subclasses draw
 * their sprites. Bitmaps are loaded in prepare and laid out whenever the size changes; nothing is
 * drawn until both have happened.
 */
public abstract class BaseScene extends WeatherBackground {
    protected final Rect sceneBounds = new Rect();
    protected int sceneWidth;
    protected int sceneHeight;
    /**
     * Opacity factor the sprites multiply their alpha by.
     */
    protected float alphaFactor = 1f;
    private final Rect sceneBitmapBounds = new Rect();
    private Bitmap sceneBitmap;
    private boolean prepared;

    protected abstract int getRawResId();

    @Override
    public boolean prepare(Context context) {
        // A paused scene keeps its bitmaps, so a new render thread does not load them again.
        if (!prepared) {
            loadBitmaps(context);
            prepared = sceneBitmap != null;
        }
        return prepared;
    }

    protected void loadBitmaps(Context context) {
        sceneBitmap = BitmapLoader.loadRaw(context, getRawResId());
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        sceneBounds.set(0, 0, width, height);
        sceneWidth = width;
        sceneHeight = height;
        if (prepared) {
            onSizeChanged(width, height);
        }
    }

    protected void onSizeChanged(int width, int height) {
        sceneBitmapBounds.set(layoutBitmap(sceneBounds, sceneBitmap.getWidth(), sceneBitmap.getHeight(), sceneBitmap.getWidth(), sceneBitmap.getHeight()));
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        alphaFactor = alpha;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint) {
        if (prepared && sceneWidth > 0 && sceneHeight > 0) {
            draw(canvas, paint);
        }
    }

    /**
     * Draws the scene image; subclasses draw their sprites after calling this.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (sceneBitmap != null && !sceneBitmap.isRecycled()) {
            paint.setAlpha((int) (255 * alphaFactor));
            canvas.drawBitmap(sceneBitmap, null, sceneBitmapBounds, paint);
        }
    }

    @Override
    public void release() {
        prepared = false;
        releaseBitmaps();
    }

    protected void releaseBitmaps() {
        recycle(sceneBitmap);
        sceneBitmap = null;
    }

    protected void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Where a bitmap goes when it was drawn for a design designWidth x designHeight pixels large:
     * the design is scaled to cover the bounds (cropping the overflow evenly), and the bitmap is
     * scaled alike and centred. A bitmap as large as its design covers the bounds exactly.
     */
    protected Rect layoutBitmap(Rect bounds, int bitmapWidth, int bitmapHeight, int designWidth, int designHeight) {
        float scale = Math.max(bounds.width() / (float) designWidth, bounds.height() / (float) designHeight);
        int w = Math.round(bitmapWidth * scale);
        int h = Math.round(bitmapHeight * scale);
        int left = bounds.centerX() - w / 2;
        int top = bounds.centerY() - h / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * Progress through a cycle of the given number of frames, from 0 to 1; with pingPong it runs
     * 0 to 1 and back within the cycle.
     */
    protected float getProgress(int frames, boolean pingPong) {
        long frame = elapsed / getFrameDelay();
        float t = (frame % frames) / (float) frames;
        if (pingPong) {
            return t < 0.5f ? t * 2 : (1 - t) * 2;
        }
        return t;
    }
}
