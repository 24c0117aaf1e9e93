// Stand-in for the maker's ad library (interstitial.FeatureInterstitialRequest): how to show the interstitial of a
// feature. No ad shows; AdManager runs onFinished at once.
package interstitial;

import android.app.Activity;

public class FeatureInterstitialRequest {

    private final Activity activity;
    private final String feature;
    private int interval;
    private Runnable onFinished;

    public FeatureInterstitialRequest(Activity activity, String feature) {
        this.activity = activity;
        this.feature = feature;
    }

    public FeatureInterstitialRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public FeatureInterstitialRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }

    public Runnable getOnFinished() {
        return onFinished;
    }
}
