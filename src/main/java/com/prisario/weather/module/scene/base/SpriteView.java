/*
 * Draws an animated WeatherBackground scene onto a translucent SurfaceView from a background
 * thread. A RenderThread runs only while the surface exists and a scene is set, and setScene,
 * surfaceCreated and surfaceDestroyed start or stop it. Each frame clears the canvas, draws the
 * scene's background and then its foreground, sleeps to meet the scene's frame delay and reports
 * the elapsed time back to the scene. After the first frame, the parent's second child is hidden;
 * WeatherSkinView uses that child as a solid-color cover. Whether a stopped thread releases its
 * scene depends on the release flag, and pausedThread tracks it.
 */
package com.prisario.weather.module.scene.base;

import util.AppContext;
import util.FrameTimer;
import util.MainHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import scene.WeatherBackground;

import java.lang.ref.WeakReference;

public class SpriteView extends SurfaceView implements SurfaceHolder.Callback {

    private WeatherBackground scene;
    private RenderThread renderThread;
    /**
     * Last thread stopped with release=false, kept so a later release request can still free its
     * scene.
     */
    private RenderThread pausedThread;
    private boolean surfaceReady;

    public SpriteView(Context context) {
        this(context, null);
    }

    public SpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    private void startRenderThread() {
        // A thread needs a live surface to lock and a scene to draw, and the renderThread check
        // keeps at most one running thread per view.
        if (surfaceReady && scene != null && renderThread == null) {
            renderThread = new RenderThread(this, scene);
            pausedThread = null;
            renderThread.start();
        }
    }

    private void hideSiblingView() {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            // Index 1 is the cover view WeatherSkinView places above this view; with fewer
            // children there is nothing to hide.
            if (viewGroup.getChildCount() >= 2) {
                viewGroup.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * This only stops the frame timer, so the thread exits after its current frame. The reference
     * is dropped at once, so a new thread can start while the old one finishes. release=true makes
     * the exiting thread release its scene. A thread stopped earlier with release=false has its
     * scene released only when setScene replaces it with a different one, because WeatherSkinView
     * hands the same scene on to a new view.
     */
    public void stopRenderThread(boolean release) {
        if (renderThread != null) {
            renderThread.setClearOnStop(release);
            pausedThread = release ? null : renderThread;
            renderThread = null;
        } else if (release && pausedThread != null && pausedThread.scene != scene) {
            pausedThread.setClearOnStop(true);
            pausedThread = null;
        }
    }

    public void setScene(WeatherBackground scene) {
        this.scene = scene;
        stopRenderThread(true);    //停掉旧 动效的绘制线程
        startRenderThread();            //启动新的动效线程
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startRenderThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Locks on WeatherBackground.class, as the render thread does around its own setSize, so
        // the two threads never resize a scene at the same time.
        synchronized (WeatherBackground.class) {
            if (scene != null && width > 0 && height > 0) {
                scene.setSize(width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopRenderThread(true);
    }

    private static final class RenderThread extends Thread {
        private final Paint paint;
        private final FrameTimer frameTimer;
        /**
         * Weak so a thread outliving its view does not keep it alive; run returns at once if the
         * view is already gone.
         */
        private final WeakReference<SpriteView> viewRef;
        private final WeatherBackground scene;

        private boolean clearOnStop = true;
        /**
         * Set when the loop ends, so setClearOnStop can release the scene itself if the stop
         * request arrives after the thread has exited.
         */
        private boolean exited;

        public RenderThread(SpriteView view, WeatherBackground scene) {
            viewRef = new WeakReference<>(view);
            this.scene = scene;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.frameTimer = new FrameTimer();
        }

        public synchronized void setClearOnStop(boolean clearOnStop) {
            this.clearOnStop = clearOnStop;
            this.frameTimer.stop();
            if (clearOnStop && exited) {
                scene.release();
            }
        }

        @Override
        public void run() {
            SpriteView view = viewRef.get();
            if (view == null) {
                return;
            }
            final SurfaceHolder holder = view.getHolder();
            boolean firstDraw = true;
            // The scene is sized from the current surface frame only when prepare returns true.
            if (scene.prepare(AppContext.getInstance().getContext())) {
                synchronized (WeatherBackground.class) {
                    final Rect frame = holder.getSurfaceFrame();
                    scene.setSize(frame.width(), frame.height());
                }
            }
            long time = SystemClock.elapsedRealtime();
            while (!frameTimer.isStopped()) {
                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    // The surface is translucent, so each frame is cleared to transparent first or
                    // the previous frame's pixels would show through.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    paint.setAlpha(0xFF);
                    scene.drawBackground(c, paint);
                    scene.drawForeground(c, paint);
                    if (firstDraw) {
                        firstDraw = false;
                        // Posted to the main thread because view visibility must change there;
                        // firstDraw limits this to one post per thread.
                        MainHandler.getInstance().post(new Runnable() {
                            public void run() {
                                SpriteView view = viewRef.get();
                                if (view != null) {
                                    view.hideSiblingView();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // a failed frame is skipped
                } finally {
                    if (c != null) {
                        try {
                            holder.unlockCanvasAndPost(c);
                        } catch (Exception e1) {
                            // If posting the canvas fails, the surface itself is released.
                            try {
                                holder.getSurface().release();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
                // Sleeps only for what is left of the frame budget: with a 16 ms delay and 5 ms
                // spent drawing it sleeps 11 ms, and past 16 ms it does not sleep.
                long elapsed = scene.getFrameDelay() - (SystemClock.elapsedRealtime() - time);
                if (elapsed > 0) {
                    SystemClock.sleep(elapsed);
                }

                long newTime = SystemClock.elapsedRealtime();
                // The scene gets the full time since the last frame, drawing and sleep included,
                // so animation follows real time even when frames run late.
                scene.onFrameTime(newTime - time);
                time = newTime;
            }
            // Synchronized with setClearOnStop, so the scene is released whether the release flag
            // is set before or after the loop ends.
            synchronized (this) {
                exited = true;
                if (clearOnStop) {
                    scene.release();
                }
            }
        }
    }
}
