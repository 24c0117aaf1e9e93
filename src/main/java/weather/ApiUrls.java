/*
 * Builds endpoint URLs by adding fixed paths to a base value that NativeConfig supplies. Every
 * constant is computed once, when the class is first initialized.
 */
package weather;

import app.notification.NativeConfig;

public class ApiUrls {
    public static final String baseUrl = NativeConfig.getInstance().getNativeValue("001");

    /*当前天气*/
    public static final String currentConditionsUrl = baseUrl + "currentconditions/v1/";
    public static final String hourlyForecastUrl = baseUrl + "forecasts/v1/hourly/72hour/";
    public static final String dailyForecastUrl = baseUrl + "forecasts/v1/daily/10day/";
    /*指数*/
    public static final String indicesUrl = baseUrl + "indices/v1/daily/5day/";
    public static final String alertsUrl = baseUrl + "alerts/v1/";
}
