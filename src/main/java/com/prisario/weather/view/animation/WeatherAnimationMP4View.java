/*
 * Plays a looping video from a raw resource inside a TextureView, with a still image from the same
 * resource set as the view background. Preparing and releasing the MediaPlayer run as tasks on the
 * media executor. Preparation is triggered by attach, by the surface becoming available and by
 * setBackgroundId; release is triggered by detach and by surface destruction. Preparation needs
 * both an available surface and a non-zero id, so whichever of them arrives last starts playback.
 * The player starts only after async preparation completes, and only if the surface is still
 * available then.
 */
package com.prisario.weather.view.animation;

import util.Logger;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import app.ui.RequestCounter;

import java.io.IOException;
import java.io.InputStream;

import executor.BackgroundExecutor;

public class WeatherAnimationMP4View extends FrameLayout {
    private final TextureView textureView;
    private MediaPlayer player;
    /**
     * Id requested through setBackgroundId; 0 means there is nothing to play.
     */
    private int backgroundId = 0;
    /**
     * Id last handed to the player; it is compared with backgroundId so a video of the same id
     * that is already playing is not restarted.
     */
    private int loadedBackgroundId = 0;
    /**
     * A single shared instance, so a needReset set by the surface listener is seen by the next
     * run.
     */
    private final PreparePlayerTask preparePlayerTask = new PreparePlayerTask();
    private final Runnable releasePlayerTask = new ReleasePlayerTask();

    public WeatherAnimationMP4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherAnimationMP4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(getContext());
        // -1 is MATCH_PARENT for both width and height, so the texture fills the frame.
        addView(textureView, -1, -1);
        // Until a video draws, the view's background shows through instead of an opaque empty block.
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(new SurfaceListener());
    }


    public void releasePlayer() {
        // Runs on the media executor rather than on the calling thread.
        BackgroundExecutor.getMediaExecutor().execute(releasePlayerTask);
    }

    public void preparePlayer() {
        BackgroundExecutor.getMediaExecutor().execute(preparePlayerTask);
    }

    public class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new surface texture means any existing player still renders to a Surface on the
            // old one, so the next run discards it and builds a player bound to the new texture.
            preparePlayerTask.setNeedReset(true);
            preparePlayer();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
            // The player is released first, then the texture it renders into, both on the media
            // thread; returning false leaves the texture's release to this code.
            BackgroundExecutor.getMediaExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    releasePlayerTask.run();
                    surface.release();
                }
            });
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the surface or the id is not ready yet, this run returns early, and the surface
        // callback or setBackgroundId prepares again later.
        preparePlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    public class PreparePlayerTask implements Runnable {
        private boolean needReset = false;

        public void setNeedReset(boolean needReset) {
            this.needReset = needReset;
        }

        @Override
        public void run() {
            try {
                if (!textureView.isAvailable()) {
                    return;
                }
                if (backgroundId == 0) {
                    return;
                }
                // The flag is cleared before the rebuild, so each new surface discards the old
                // player only once.
                if (needReset) {
                    needReset = false;
                    if (player != null) {
                        player.stop();
                        player.release();
                        if (Logger.DEBUG) {
                            Logger.debug("Dev_AnimationMP4", "视频动画-数量 = " + RequestCounter.counter.decrementAndGet());
                        }
                        player = null;
                    }
                }

                if (player == null) {
                    player = new MediaPlayer();
                    if (Logger.DEBUG) {
                        Logger.debug("Dev_AnimationMP4", "视频动画-数量 = " + RequestCounter.counter.incrementAndGet());
                    }
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setOnPreparedListener(new PreparedListener());
                    // The player renders into a Surface that wraps the texture's current
                    // SurfaceTexture.
                    player.setSurface(new Surface(textureView.getSurfaceTexture()));
                }
                // Example: calling setBackgroundId(5) twice while the video plays leaves it
                // running, while switching to 7 falls through and reloads.
                if (player.isPlaying() && loadedBackgroundId == backgroundId) {
                    return;
                }
                // stop and reset return the player to its idle state, which setDataSource
                // requires.
                player.stop();
                player.reset();
                player.setLooping(true);
                // openRawResourceFd gives an offset and a length inside the package file;
                // MediaPlayer allows the descriptor to be closed once setDataSource returns.
                final AssetFileDescriptor fd = getContext().getResources().openRawResourceFd(backgroundId);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();

                // Preparation finishes later in PreparedListener. loadedBackgroundId is recorded
                // as soon as preparation is queued, before playback starts.
                player.prepareAsync();
                loadedBackgroundId = backgroundId;
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    Logger.printException("Dev_AnimationMP4", e);
                }
            }
        }
    }

    public class ReleasePlayerTask implements Runnable {
        @Override
        public void run() {
            try {
                if (player != null) {
                    player.stop();
                    player.release();
                    if (Logger.DEBUG) {
                        Logger.debug("Dev_AnimationMP4", "视频动画-数量 = " + RequestCounter.counter.decrementAndGet());
                    }
                }
                // With the field cleared, the next prepare creates a fresh player.
                player = null;
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    Logger.printException("Dev_AnimationMP4", e);
                }
            }
        }
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The surface may have been destroyed while preparation was running; in that case
            // playback is not started.
            if (textureView.isAvailable()) {
                player.start();
            }
        }
    }


    public void setBackgroundId(int backgroundId) {
        // The resource's still image (a stand-in's plain shape) shows when it cannot be played;
        // it is decoded once per id, as the card binds on every data change.
        if (backgroundId != this.backgroundId && backgroundId != 0) {
            try (InputStream stream = getResources().openRawResource(backgroundId)) {
                BitmapDrawable still = new BitmapDrawable(getResources(), stream);
                still.setGravity(Gravity.CENTER);
                setBackground(still);
            } catch (IOException e) {
                if (Logger.DEBUG) {
                    Logger.printException("Dev_AnimationMP4", e);
                }
            }
        }
        this.backgroundId = backgroundId;
        // A new id reloads the video; the same id while playing is a no-op through the
        // loadedBackgroundId check.
        preparePlayer();
    }

}
