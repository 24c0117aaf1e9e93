/*
 * Endpoint URL built once at class load from a natively configured host.
 */
package weather.mapping;

import app.notification.NativeConfig;

public class WorldOnlineConfig {
    public static final String apiHost = NativeConfig.getInstance().getNativeValue("009");
    public static final String weatherUrl = apiHost + "premium/v1/weather.ashx";

}
