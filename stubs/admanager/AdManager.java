// Stand-in for the maker's ad library (admanager.AdManager, also named ad.manager.AdManager): the ad service is not
// rebuilt. Nothing is preloaded or shown; what must run after an ad runs at once on the main thread, and a rewarded ad
// is at once shown, closed and earned.
package admanager;

import ad.core.InterstitialAd;
import ad.pool.AdPool;
import adcore.Ad;
import ads.AdLoader;
import interstitial.ExitInterstitialRequest;
import interstitial.FeatureInterstitialRequest;
import interstitial.MainInterstitialRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {

    private static AdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final State state = new State();
    private AdPool adPool;
    private boolean hideEnterAd;
    private boolean showPending;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public synchronized AdPool getAdPool() {
        if (adPool == null) {
            adPool = new AdPool();
        }
        return adPool;
    }

    public void init(Context context, AdConfig config) {
    }

    public void bind(Context context) {
    }

    public void preload(String... groupNames) {
    }

    public void enableDebug() {
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.hideEnterAd = hideEnterAd;
    }

    public void setShowPending(boolean showPending) {
        this.showPending = showPending;
    }

    /**
     * No ad is ever pending; the callback, if any, runs at once.
     */
    public void showPending(Activity activity, Runnable onFinished) {
        finish(onFinished);
    }

    public void showInterstitial(String groupName, MainInterstitialRequest request) {
        finish(request.getOnFinished());
    }

    public void showInterstitial(String groupName, ExitInterstitialRequest request) {
        finish(request.getOnFinished());
    }

    public void showInterstitial(String groupName, FeatureInterstitialRequest request) {
        finish(request.getOnFinished());
    }

    /**
     * The loader asks a pool that hands it a rewarded ad at once; the ad shows nothing, closes at once and reports
     * the reward earned (result 1).
     */
    public void showReward(String groupName, AdLoader loader) {
        loader.load(new AdPool() {
            @Override
            public void request(String groupId, boolean forLater, LoadCallback loadCallback) {
                loadCallback.onAdLoaded(take(groupId));
            }

            @Override
            public Ad take(String groupId) {
                return new RewardAd(groupId);
            }
        }, groupName);
    }

    private static class RewardAd extends InterstitialAd {
        RewardAd(String groupName) {
            super(groupName, 0);
        }

        @Override
        public int getState() {
            return STATE_LOADED;
        }

        @Override
        public int getResultCode() {
            return 1;
        }
    }

    public State getState() {
        return state;
    }

    private void finish(Runnable onFinished) {
        if (onFinished != null) {
            mainHandler.post(onFinished);
        }
    }

    public static class State {

        public boolean hasLoaded() {
            return false;
        }
    }
}
