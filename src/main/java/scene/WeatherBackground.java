package scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An animated weather backdrop drawn frame by frame on a render thread: the background, then the
 * foreground, every getFrameDelay() ms, with onFrameTime reporting the real time between frames.
 * Two backdrops of the same class are equal, so setting an equal one does not restart drawing.
 */
public abstract class WeatherBackground {
    protected int width;
    protected int height;
    /**
     * Opacity the whole backdrop is drawn with, 0 to 1.
     */
    protected float alpha = 1f;
    /**
     * Milliseconds of animation so far.
     */
    protected long elapsed;
    private LinearGradient gradient;

    /**
     * Loads what drawing needs; true when the backdrop can be sized and drawn.
     */
    public boolean prepare(Context context) {
        return true;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        gradient = null;
    }

    public void drawBackground(Canvas canvas, Paint paint) {
    }

    public void drawForeground(Canvas canvas, Paint paint) {
    }

    public long getFrameDelay() {
        return 33L;
    }

    public void onFrameTime(long millis) {
        elapsed += millis;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Frees what prepare loaded.
     */
    public void release() {
    }

    /**
     * Fills the whole backdrop with a vertical gradient, at the backdrop's opacity.
     */
    protected void drawGradient(Canvas canvas, Paint paint, int topColor, int bottomColor) {
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, 0, height, topColor, bottomColor, Shader.TileMode.CLAMP);
        }
        paint.setShader(gradient);
        paint.setAlpha((int) (255 * alpha));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
