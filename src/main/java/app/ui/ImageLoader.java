/*
 * Loads drawable resources into ImageViews through Glide, skipping any call whose context is a
 * destroyed BaseActivity. Any other kind of context is treated as alive.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import icon.IconResolver;

import app.image.ImageOptions;

import app.notification.CityManager;

import util.ScreenUtils;

import com.prisario.weather.base.BaseActivity;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    private static boolean isActivityDestroyed(Context context) {
        return (context instanceof BaseActivity) && ((BaseActivity) context).isDestroyed();
    }

    public static void loadCurrentIcon(ImageView imageView) {
        IconResolver resolver = IconResolver.getInstance();
        // The resource comes from IconResolver for CityManager's current weather, then takes the
        // resized path.
        int iconRes = resolver.getImageRes(CityManager.getInstance().getCurrentWeather());
        loadResizedIcon(imageView, iconRes);
    }

    public static void loadResizedIcon(ImageView imageView, int resId) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // The decoded size is one fifth of the screen on each axis, so a 1080 x 2340 screen gives
        // 216 x 468.
        int width = ScreenUtils.getScreenWidth(imageView.getContext()) / 5;
        int height = ScreenUtils.getScreenHeight(imageView.getContext()) / 5;
        com.bumptech.glide.RequestBuilder<?> options = com.bumptech.glide.Glide.with(imageView.getContext())
                .load(resId)
                .override(width, height)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .apply(ImageOptions.iconOption)
                .dontAnimate();
        options.into(imageView);
    }

    public static void loadIcon(ImageView imageView, int resId) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /**
     * Same as loadIcon, with no resizing or shared options.
     */
    public static void load(ImageView imageView, int resId) {
        loadIcon(imageView, resId);
    }

    public static void clearGlideMemory(Context context) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // Glide's clearMemory must be called on the main thread.
        com.bumptech.glide.Glide.get(context).clearMemory();
    }
}
