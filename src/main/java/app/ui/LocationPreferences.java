package app.ui;

/**
 * Location settings. The provider that last gave a fix ("gps" or "network") is kept in the
 * "location_success_mode" preference.
 */
public class LocationPreferences {
    private static volatile LocationPreferences instance;

    private LocationPreferences() {
    }

    public static LocationPreferences getInstance() {
        if (instance == null) {
            synchronized (LocationPreferences.class) {
                if (instance == null) {
                    instance = new LocationPreferences();
                }
            }
        }
        return instance;
    }

    public void setLocationProvider(String provider) {
        AppPreferences.getInstance().setLocationSuccessMode(provider);
    }
}
