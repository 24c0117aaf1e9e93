package k3;

import androidx.appcompat.app.AppCompatDelegate;

import app.notification.NotificationSwitch;

/**
 * Aligns AppCompat's day/night mode with the app's own night switch, so library widgets and
 * night-qualified resources follow the theme the activities set.
 */
public class ThemeInit {

    public static void init() {
        int mode = NotificationSwitch.getInstance().isEnabled() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        // Changing the mode recreates running activities, so it is only set when it differs.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }
}
