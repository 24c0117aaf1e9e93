package weather.remote;

import app.notification.NativeConfig;

// Endpoint URLs built from the base URL stored in NativeConfig under key "011".
public class WeatherUrls {

    /**
     * Read once when the class loads; later changes to the stored value are not seen.
     */
    private static final String baseUrl = NativeConfig.getInstance().getNativeValue("011");

    public static final String currentUrl = baseUrl + "current/";
    public static final String hourlyUrl = baseUrl + "forecast/hourly";
    public static final String dailyUrl = baseUrl + "forecast/daily";
}
