/*
 * Static entry points from the weather app to the ad manager. They initialize the manager with
 * slot switches and an activity filter chosen from the style mode, preload named ad units, and
 * show main, exit, feature and reward ads. Reward state lives in static fields: showRewardAd
 * resets rewardShown and keeps a weak reference to its timeout loader, so cancelReward can flush
 * that loader later. Showing a main or exit interstitial clears inForeground, and showExitCheck
 * shows the pending ad only while the flag is set. The short-named methods near the end forward to
 * the main ones.
 */
package app.notification;

import adcore.ActivityMatcher;

import admanager.AdConfig;
import admanager.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;

import util.AppContext;
import util.Logger;

import consent.ConsentCallback;
import consent.ConsentHelper;
import consent.ConsentRequest;

import filter.ActivityPredicate;

import gift.GiftConfig;
import gift.GiftController;

import interstitial.ExitInterstitialRequest;
import interstitial.FeatureInterstitialRequest;
import interstitial.MainInterstitialRequest;

import java.lang.ref.WeakReference;

import app.ui.StyleMode;

public class AdHelper {
    /**
     * The weak reference does not keep the loader alive; once the loader is collected,
     * cancelReward finds nothing and does nothing.
     */
    private static WeakReference<ads.TimeoutAdLoader> rewardCallbackRef = null;
    /**
     * Reset by showRewardAd and set by cancelReward, but only when the loader is still reachable.
     */
    private static boolean rewardShown = false;
    /**
     * Set through setInForeground, cleared by the interstitial methods and consumed by
     * showExitCheck.
     */
    private static boolean inForeground;

    public static void cancelReward() {
        if (rewardCallbackRef != null) {
            ads.TimeoutAdLoader callback = rewardCallbackRef.get();
            if (callback != null) {
                rewardShown = true;
                callback.flushPending();
                Logger.debug("PerryLog", "取消视频激励广告");
            }
        }
    }

    public static void handleHideAdExtra(Intent intent) {
        // A null intent or a missing extra counts as false, so the enter ad is not hidden.
        boolean z = intent != null && intent.getBooleanExtra("key_hide_enter_ad", false);
        AdManager.getInstance().setHideEnterAd(z);
    }

    public static void showConsentForm(Activity activity) {
        ConsentHelper.show(activity, new ConsentRequest()
            .setEnabled(true)
            .setCallback(new ConsentCallback() {
                @Override
                public void onResult(int index) {
                    // Result 0 preloads three units, 1 reports the decline to the app context, and
                    // any other value does nothing.
                    if (index == 0) {
                        AdManager.getInstance().preload("ADMOB_BANNER",
                                "ADMOB_INTERSTITIAL_FEATURES",
                                "ADMOB_NATIVE");
                    } else if (index == 1) {
                        AppContext.getInstance().onConsentDeclined();
                    }
                }
            }));
    }

    public static void bindContext(Context context) {
        AdManager.getInstance().bind(context);
    }

    public static void prepare(Context context) {

    }

    public static void initAds(Context context) {

        GiftController.getInstance().init(context, new GiftConfig().setDebug(false));

        int mode = StyleMode.currentMode();
        // Modes 3 and 5 turn preloading off, and debug builds also never preload.
        boolean canShowAds = (mode != 3 && mode != 5);

        boolean preloadEnabled = canShowAds && (!Logger.DEBUG);

        // Slot 6 is always disabled; slots 4, 1 and 2 are disabled when isModeSix is true.
        AdConfig config = new AdConfig()
                .setPreloadEnabled(preloadEnabled)
                .setSlotEnabled(6, false)
                .setSlotEnabled(4, !StyleMode.isModeSix())
                .setSlotEnabled(1, !StyleMode.isModeSix())
                .setSlotEnabled(2, !StyleMode.isModeSix())
                .setActivityPredicate(new ActivityPredicate() {
                    @Override
                    public boolean test(Activity activity) {
                        // Only a MainActivity whose controller reports isShowing passes.
                        return activity instanceof MainActivity && ((MainActivity) activity).getController().isShowing();
                    }
                }).setActivityMatcher(new ActivityMatcher() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof BaseActivity;
                    }
                });

        AdManager.getInstance().init(context, config);

        AdManager.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE", "ADMOB_VIDEO_REWARD");
        if (Logger.DEBUG) {
            AdManager.getInstance().enableDebug();
        }
    }

    public static void release(Context context) {

    }

    public static boolean isRewardShown() {
        return rewardShown;
    }

    public static void clearRewardRef() {
        if (rewardCallbackRef != null) {
            rewardCallbackRef.clear();
            rewardCallbackRef = null;
        }
    }

    public static void setInForeground(boolean inForeground) {
        AdHelper.inForeground = inForeground;
    }

    public static void showMainInterstitial(Activity activity, Runnable onDismissed) {
        setInForeground(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialRequest(activity).setShowLoading(true).setOnFinished(onDismissed));
    }

    public static void showExitInterstitial(Activity activity, Runnable action) {
        try {
            setInForeground(false);
            // Read before showing, so setExitAction gets the loaded state from before this call.
            boolean hasLoaded = AdManager.getInstance().getState().hasLoaded();
            AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitialRequest(activity)
                    .setCheckInterval(!StyleMode.isModeSix())
                    .setImmersive(false)
                    .setFullDisplay(false)
                    .setExitAction(hasLoaded)
                    .setOnFinished(action));
            AdManager.getInstance().setShowPending(false);
        } catch (Exception e) {
            Logger.debug("PerryLog", "exit interstitial failed: " + e);
            if (action != null) {
                action.run();
            }
        }
    }

    public static void showFeatureInterstitial(Activity activity, boolean hasStartedNext, Runnable action) {
        // The request carries interval 5 and runs the action through onFinished.
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialRequest(activity, "weather")
                .setInterval(5)
                .setOnFinished(action));
    }


    public static void showExitCheck(Activity activity) {
        // The flag is cleared before showing, so a second call does nothing until
        // setInForeground(true) is called again.
        if (inForeground) {
            inForeground = false;
            AdManager.getInstance().showPending(activity, null);
        }
    }

    public static void showRewardAd(Activity context, ads.AdListener callback) {
        // Reset for each attempt, so isRewardShown only reflects a cancel of this reward.
        rewardShown = false;
        // The loader times out after 6000 ms and reports to the caller's listener.
        ads.TimeoutAdLoader loader = new ads.TimeoutAdLoader(context)
                .setTimeoutMillis(6000L)
                .setListener(callback);
        // Stored before showReward, so cancelReward can reach this loader while the reward runs.
        rewardCallbackRef = new WeakReference<>(loader);
        AdManager.getInstance().showReward("ADMOB_VIDEO_REWARD", loader);
    }

    // Callers' names for the methods above.
    public static void init(Context context) { initAds(context); }
    public static void preload(Context context) { prepare(context); }
    public static void handleIntent(Intent intent) { handleHideAdExtra(intent); }
    public static void showAd(Activity activity, Runnable onDismissed) { showMainInterstitial(activity, onDismissed); }
    /**
     * Both boolean overloads show the main interstitial and pass the dismiss callback on.
     */
    public static void showInterstitial(Activity activity, boolean hasStartedNext, Runnable onDismissed) { showMainInterstitial(activity, onDismissed); }
    public static void showInterstitialAd(Activity activity, boolean hasStartedNext, Runnable onDismissed) { showMainInterstitial(activity, onDismissed); }
    public static void runAfterAd(Activity activity, boolean hasStartedNext, Runnable action) { showFeatureInterstitial(activity, hasStartedNext, action); }
    public static void runWithAd(Activity activity, boolean hasStartedNext, Runnable action) { showFeatureInterstitial(activity, hasStartedNext, action); }
    public static void exitWithAd(Activity activity, Runnable action) { showExitInterstitial(activity, action); }
    public static void showRewardCheck(Activity activity) { showExitCheck(activity); }
    public static void cancelRewardAd() { cancelReward(); }

    /**
     * Shows the ad that waited for a dialog to close (the stand-in ad service has none pending).
     */
    public static void showPendingAd(Activity activity) {
        AdManager.getInstance().showPending(activity, null);
    }

    /**
     * The rating dialog belongs to the ad library, which is not rebuilt: nothing is shown.
     */
    public static void showRateDialog(Activity activity) {
    }

    /**
     * First-launch hook of the ad library, which is not rebuilt: nothing to do.
     */
    public static void onFirstLaunch(Context context) {
    }
}
