// Stand-in for the maker's ad library (interstitial.MainInterstitialRequest): how to show the main interstitial. No ad
// shows; AdManager runs onFinished at once.
package interstitial;

import android.app.Activity;

public class MainInterstitialRequest {

    private final Activity activity;
    private boolean showLoading;
    private Runnable onFinished;

    public MainInterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public MainInterstitialRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public MainInterstitialRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }

    public Runnable getOnFinished() {
        return onFinished;
    }
}
