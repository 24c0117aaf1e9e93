package js;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge that hands the city's coordinates to the air quality map page.
 */
public class LatLngParam {
    private final double latitude;
    private final double longitude;

    public LatLngParam(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @JavascriptInterface
    public double getLatitude() {
        return latitude;
    }

    @JavascriptInterface
    public double getLongitude() {
        return longitude;
    }
}
