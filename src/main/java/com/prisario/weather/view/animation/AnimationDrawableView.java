/*
 * Shows a drawable resource either as a still image or as a frame animation. Still images go
 * through ImageLoader. Animated ones are loaded on a background executor and posted back to the
 * main handler, where they replace the current drawable and start playing. A generation counter is
 * bumped by every load, so only the newest request may apply its result and a slow older load
 * cannot overwrite a newer image. Playback starts on attach when the autoPlay attribute is set and
 * stops on detach.
 */
package com.prisario.weather.view.animation;

import util.Logger;
import util.MainHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.attrs.StyleableAttrs;

import resource.DrawableLoader;

import app.ui.ImageLoader;

import app.ui.RequestCounter;

import executor.BackgroundExecutor;

import task.DelayedTaskRunner;

import icon.IconResolver;

public class AnimationDrawableView extends AppCompatImageView {
    /**
     * Read once from the styled attributes at index 0, defaulting to true.
     */
    private final boolean autoPlay;

    /**
     * True from a startAnimation that really started the drawable until the next stopAnimation; it
     * keeps the debug counter balanced, one decrement per increment.
     */
    private boolean animating = false;

    /**
     * A posted result is applied only if the value it captured still equals this. Example: load A
     * takes 1 and load B takes 2; when A's result arrives it sees 2 and is dropped.
     */
    private int loadGeneration = 0;

    public AnimationDrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray values = context.obtainStyledAttributes(attrs, StyleableAttrs.attrIdsAnimationDrawableView);
        autoPlay = values.getBoolean(0, true);
        values.recycle();

    }

    public void setImageResourceStill(int id) {
        // Bumping the generation here also cancels any pending async load, so it cannot later
        // replace this still image.
        loadGeneration++;
        ImageLoader.load(this, id);
    }


    public void setImageResourcePro(int id) {
        // Whether to animate comes from the IconResolver settings; when it is off the resource is
        // shown as a still.
        setImageResourceAsync(id, IconResolver.getInstance().getSettings().isAnimationEnabled());
    }

    public void setImageResourceAsync(final int id, boolean pro) {
        stopAnimation();
        if (pro) {
            // the frame drawable is inflated off the main thread, then applied on it
            final int request = ++loadGeneration;
            try {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on a background thread. The result is kept in a local and
                        // read by the runnable posted to the main thread.
                        final Drawable loaded = DrawableLoader.loadDrawable(getContext(), id);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // A newer load started after this one was queued, so this result
                                // is stale and the newer image is kept.
                                if (request != loadGeneration) {
                                    return;
                                }
                                if (loaded != null) {
                                    setImageDrawable(loaded);
                                }
                                // Runs even when loading returned null; it then acts on whatever
                                // drawable is already shown and does nothing unless that is an
                                // AnimationDrawable.
                                startAnimation();
                            }
                        });

                    }
                });
            } catch (Exception e) {
                // Only a failure to submit the task lands here; an exception thrown inside the
                // background runnable surfaces on the executor's thread instead.
                Logger.error("DevLog", "设置帧动画报错");
                Logger.printException("DevLog", e);
            }

        } else {
            setImageResourceStill(id);
        }
    }

    /**
     * This method and the two below delegate unchanged to setImageResourceAsync.
     */
    public void setImageResourceAnimated(int id, boolean pro) {
        setImageResourceAsync(id, pro);
    }

    public void playAnimation(int id, boolean pro) {
        setImageResourceAsync(id, pro);
    }

    public void setIconResource(int id, boolean pro) {
        setImageResourceAsync(id, pro);
    }

    @Override
    public void setImageResource(int resId) {
        // Unlike setImageResourceStill, this does not bump loadGeneration, so a pending async load
        // can still replace the image set here.
        super.setImageResource(resId);
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            // An animation that is already running returns early, so it is not counted twice.
            if (animationDrawable.isRunning()) {
                return;
            } else {
                animationDrawable.start();
                animating = true;
                // Debug builds only: counts live animations in the shared counter and logs the
                // total one second later.
                if (Logger.DEBUG) {
                    RequestCounter.counter.incrementAndGet();
                    DelayedTaskRunner.postDelayed("AnimatedUtilsAtomicInteger", new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("DevLog", "帧动画 = " + RequestCounter.counter.get());
                        }
                    }, 1000);
                }
            }
        }
    }

    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            // The decrement follows the animating flag rather than isRunning, so a drawable that
            // has already stopped still balances its earlier increment.
            if (animating) {
                animating = false;
                if (Logger.DEBUG) {
                    RequestCounter.counter.decrementAndGet();
                    DelayedTaskRunner.postDelayed("AnimatedUtilsAtomicInteger", new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("DevLog", "帧动画 = " + RequestCounter.counter.get());
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoPlay only governs the restart on attach; async loads start playback regardless of
        // it.
        if (autoPlay) {
            startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping here keeps a detached view from running frames off screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }


}
