package js;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge that hands the air quality station (the path after the aqicn.org city
 * address, e.g. "china/beijing") to the air quality widget page.
 */
public class AqiWidgetParam {
    private final String city;

    public AqiWidgetParam(String city) {
        this.city = city;
    }

    @JavascriptInterface
    public String getCity() {
        return city;
    }
}
