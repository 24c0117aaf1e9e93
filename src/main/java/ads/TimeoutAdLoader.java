/*
 * Loads an ad for a slot, either taking one from the pool at once or requesting it with a
 * main-thread timeout. The timeout is set through setTimeoutMillis; a value of zero or less means
 * immediate loading. The pool callback routes a delivered ad to showAd, which cancels the pending
 * timeout. If the timeout fires first, it unregisters that callback and reports a failure.
 * Listener events go to the AdListener given through setListener.
 */
package ads;

import ad.core.AdCloseListener;
import adcore.Ad;
import ad.core.InterstitialAd;
import admanager.AdManager;
import ad.pool.AdPool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TimeoutAdLoader implements AdLoader {

    private final Activity activity;

    private AdListener listener;

    private final Handler handler;

    private long timeoutMillis;
    /**
     * Once the timeout task runs, this flag makes showAd and the close callback send no listener
     * events.
     */
    private boolean timedOut;

    /**
     * The timeout task currently posted to the handler, or null; it also carries the pool callback
     * registered for the request.
     */
    private TimeoutTask pendingTimeout;

    public TimeoutAdLoader(Activity activity) {
        this.activity = activity;
        // Bound to the main looper, so the timeout task runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void cancelTimeout() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
    }

    private void onLateAd(Ad ad) {
        showAd(ad);
    }

    /**
     * Holds the slot and the callback so the timeout can unregister exactly the callback it was
     * posted with.
     */
    private final class TimeoutTask implements Runnable {
        private final String adSlotId;
        private final AdPool.LoadCallback callback;

        public TimeoutTask(String adSlotId, AdPool.LoadCallback callback) {
            this.adSlotId = adSlotId;
            this.callback = callback;
        }

        @Override
        public void run() {
            timedOut = true;
            // Unregisters through the pool held by AdManager, not through the pool passed to load.
            AdManager.getInstance().getAdPool().removeCallback(adSlotId, callback);
            if (listener != null) listener.onAdFailed(0);
        }
    }

    private void loadWithTimeout(AdPool pool, String adSlot) {
        cancelTimeout();
        // Cancelling first means a repeated load leaves only one timeout pending.
        pendingTimeout = new TimeoutTask(adSlot, ad -> onLateAd(ad));
        handler.postDelayed(pendingTimeout, timeoutMillis);
        pool.request(adSlot, false, pendingTimeout.callback);
    }

    protected void loadNow(AdPool pool, String adSlot) {
        showAd(pool.take(adSlot));
    }

    public TimeoutAdLoader setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public TimeoutAdLoader setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    private void showAd(Ad ad) {
        cancelTimeout();
        boolean shown = false;
        // Only a loaded interstitial is shown; a null ad or any other type takes the failure
        // branch and reports error 0.
        if (ad instanceof InterstitialAd && ad.getState() == Ad.STATE_LOADED) {
            shown = true;
            // When the ad closes, the result code from the interstitial is passed to onAdFailed.
            ad.addListener(new AdCloseListener() {
                @Override
                public void onAdClosed() {
                    if (!timedOut && listener != null) {
                        listener.onAdFailed(((InterstitialAd) ad).getResultCode());
                    }
                }
            });
            // onAdShown is reported before show is called on the activity.
            if (!timedOut && listener != null) listener.onAdShown();
            ad.show(activity);
        }
        if (!shown) {
            if (!timedOut && listener != null) listener.onAdFailed(0);
        }
    }

    /**
     * Runs the pending timeout now instead of waiting: it removes the delayed post, then marks the
     * load as timed out and reports failure.
     */
    public void flushPending() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout.run();
            pendingTimeout = null;
        }
    }

    @Override
    public void load(AdPool pool, String adSlot) {
        // The timeout defaults to 0, so loading is immediate unless setTimeoutMillis was given a
        // positive value.
        if (timeoutMillis <= 0) {
            loadNow(pool, adSlot);
        } else {
            loadWithTimeout(pool, adSlot);
        }
    }
}
