/*
 * Reads the screen size in pixels or dp from the display metrics and configuration of the given
 * context's resources, and gives the status bar height with a fixed dp fallback.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context, float ratio) {
        // The product is truncated toward zero; e.g. a width of 1080 px with ratio 0.8 gives 864,
        // and with ratio 0.333 gives 359 (from 359.64).
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getWidthByRatio(Context context, float ratio) {
        return getScreenWidth(context, ratio);
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, truncated; e.g. 1080 px at density 2.75 is 392 dp
        // (from 392.7).
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /**
     * The screen height in dp (the twin chart views compare both names against 720).
     */
    public static int getScreenSize(Context context) {
        return getScreenHeightDp(context);
    }

    public static int getSmallestWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not depend on orientation, unlike the width and height above.
        return configuration.smallestScreenWidthDp;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the framework's status_bar_height dimension by name; when it is not found the
        // id is 0, and 24 dp converted to pixels is used instead.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dp2px(context, 24);
    }
}
