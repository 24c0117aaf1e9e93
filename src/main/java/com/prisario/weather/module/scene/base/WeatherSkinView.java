/*
 * Hosts a SpriteView at child index 0 and a solid-color cover view at index 1, and keeps the
 * WeatherBackground scene they show. refreshSpriteView builds a new SpriteView and hands it the
 * stored scene. It shows the cover until the new view's first frame hides it. pause stops
 * rendering without releasing the scene. While NotificationSwitch reports enabled, the sprite view
 * is removed instead of shown.
 */
package com.prisario.weather.module.scene.base;

import util.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.notification.NotificationSwitch;

import com.prisario.weather.entity.CurrentWeather;

import app.weather.background.WeatherStyles;

import scene.WeatherBackground;

public class WeatherSkinView extends FrameLayout {

    private SpriteView spriteView;
    private WeatherBackground scene;

    public WeatherSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeSpriteView() {
        if (spriteView != null) {
            // Release is requested because the view and its thread are discarded here.
            spriteView.stopRenderThread(true);
            removeAllViews();
            spriteView = null;
        }
    }

    public void pause() { pauseSpriteView(); }
    public void resume() { refreshSpriteView(); }
    public void pauseSpriteView() {
        if (spriteView != null) {
            spriteView.stopRenderThread(false);
        }
    }

    /**
     * 移除已添加的动效view，并添加新的动效view
     */
    public void refreshSpriteView() {
        if (NotificationSwitch.getInstance().isEnabled()) {
            removeSpriteView();
            return;
        }
        if (getChildCount() >= 2) {
            View child = getChildAt(1);
            // The cover is shown again so it stays visible until the new SpriteView has drawn its
            // first frame.
            child.setVisibility(VISIBLE);
        }
        if (spriteView != null) {
            // Stopped without release, because the same scene is handed to the new view below.
            spriteView.stopRenderThread(false);
            removeViewAt(0);
        }
        spriteView = new SpriteView(getContext());
        addView(spriteView, 0, new LayoutParams(-1, -1));
        // The cover is added only the first time, when the new SpriteView is the only child; later
        // calls reuse it.
        if (getChildCount() == 1) {
            View view = new View(getContext());
            view.setBackgroundColor(WeatherStyles.currentTextColorByWeather());
            addView(view, 1, new LayoutParams(-1, -1));
        }
        if (scene != null) {
            spriteView.setScene(scene);
        }
    }


    public WeatherBackground getScene() {
        return scene;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setAlphaScale(float scale) {
        if (scene != null) {
            scene.setAlpha(scale);
        }
    }

    public void setScene(WeatherBackground scene) {
        if (!StringUtils.equal(this.scene, scene)) {
            this.scene = scene;
            if (NotificationSwitch.getInstance().isEnabled()) {
                removeSpriteView();
            } else if (spriteView != null) {
                spriteView.setScene(scene);
            }
        }
    }

    public void setWeather(CurrentWeather weather) {
        setScene(WeatherStyles.createWeatherStyle(weather));
    }
}
