/*
 * Cycles an image view through two drawables, switching every 500 ms while attached to a window.
 * Both drawables are loaded once in the constructor; attaching starts the cycle and detaching
 * stops it.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import weather.live.radar.weather.forecast.R;

public class SlideImageRaw extends AppCompatImageView {

    private Drawable[] drawables;
    private int[] imageIds = new int[]{R.drawable.guide_raw_1, R.drawable.guide_raw_2};
    private int currentIndex;
    /**
     * Reposts itself before switching the image, then advances the index and wraps it, so the
     * shown drawables run 1, 0, 1 and so on.
     */
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            postDelayed(this, 500L);
            currentIndex++;
            if (currentIndex >= imageIds.length) {
                currentIndex = 0;
            }
            setImageDrawable(drawables[currentIndex]);
        }
    };

    public SlideImageRaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array size matches the two image ids, because loadDrawables reads imageIds at each
        // array index.
        drawables = new Drawable[2];
        loadDrawables();
    }

    public SlideImageRaw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawables = new Drawable[2];
        loadDrawables();
    }

    private void loadDrawables() {
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = getResources().getDrawable(imageIds[i]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the first switch at once; the index kept from an earlier attachment carries over.
        post(slideRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback stops the self-posting loop once the view leaves the window.
        removeCallbacks(slideRunnable);
    }
}
