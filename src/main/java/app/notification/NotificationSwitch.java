/*
 * Holds an on/off flag stored as the night-mode preference, forced on whenever
 * StyleMode.isModeSix() is true. A real change is saved and a CityWrapper for the current city is
 * posted through MainThreadPoster.
 */
package app.notification;

import app.mainthread.MainThreadPoster;
import app.ui.AppPreferences;
import app.ui.StyleMode;
import weather.model.CityWrapper;

public class NotificationSwitch {
    /**
     * Read once from preferences when the singleton is built.
     */
    private boolean enabled = AppPreferences.getInstance().isNightMode();
    private static volatile NotificationSwitch instance;

    public static NotificationSwitch getInstance() {
        if (instance == null) {
            synchronized (NotificationSwitch.class) {
                if (instance == null) {
                    instance = new NotificationSwitch();
                }
            }
        }
        return instance;
    }

    private NotificationSwitch() {
    }

    public boolean isEnabled() {
        if (StyleMode.isModeSix()) {
            return true;
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // In that mode changes are ignored, matching the forced true in isEnabled.
        if (StyleMode.isModeSix()) {
            return;
        }

        // An unchanged value saves and posts nothing.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        AppPreferences.getInstance().setNightMode(this.enabled);
        MainThreadPoster.getInstance().post(new CityWrapper(CityManager.getInstance().getCurrentCity()));
    }
}
