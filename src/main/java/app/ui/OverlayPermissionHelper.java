package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "display over other apps" permission, which the alert and daily-push pop-ups need, and the
 * vendor systems that restrict it or other features.
 */
public class OverlayPermissionHelper {

    private static boolean isManufacturer(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Xiaomi's system adds its own pop-up switch on top of the standard permission, so an app
     * cannot rely on it.
     */
    public static boolean isOverlayRestricted() {
        return isManufacturer("Xiaomi");
    }

    /**
     * Vivo's launcher does not honour requests to pin a widget.
     */
    public static boolean isWidgetPinRestricted() {
        return isManufacturer("vivo");
    }

    /**
     * Xiaomi's system draws custom notification views in its own frame, so the decorated style is
     * left out there.
     */
    public static boolean shouldSkipStyle() {
        return isManufacturer("Xiaomi");
    }

    /**
     * Granted at install time below Android 6.
     */
    public static boolean isGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(activity);
    }

    /**
     * Opens the system page for this app's overlay permission; the result comes back to
     * onActivityResult with requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Some systems have no such page; fall back to the general list.
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), requestCode);
            } catch (Exception ignored) {
                // This system has no overlay settings page at all.
            }
        }
    }
}
