/*
 * Holds a request address, built once when the class loads by appending "onecall" to the value
 * NativeConfig returns for "013".
 */
package app.weather2;

import app.notification.NativeConfig;

public class OpenWeatherUrls {
    public static final String url =
            NativeConfig.getInstance().getNativeValue("013") + "onecall";
}
