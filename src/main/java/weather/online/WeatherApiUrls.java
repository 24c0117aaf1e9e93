/*
 * Holds endpoint URLs built once at class load from a base URL read from NativeConfig. Three of
 * the constants name the same search path.
 */
package weather.online;

import app.notification.NativeConfig;

public class WeatherApiUrls {
    private static final String baseUrl = NativeConfig.getInstance().getNativeValue("009");

    // search city by gps
    public static final String searchUrl = baseUrl+"premium/v1/search.ashx";

    public static final String searchUrlFallback = baseUrl + "premium/v1/search.ashx";


    // top cities
    public static final String topCitiesUrl = baseUrl+"locations/v1/topcities/150";

    // search city by text
    public static final String searchUrlDefault = baseUrl + "premium/v1/search.ashx";


}
