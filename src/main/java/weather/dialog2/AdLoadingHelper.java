/*
 * Shows a reward ad for an activity and covers slow loads with a loading dialog. show2 schedules
 * the dialog 300 ms ahead on the main handler and then starts the ad. Showing the ad, or certain
 * failures, removes the pending post and dismisses any shown dialog by its "loading" tag. Failure
 * codes reach the caller's callback as a show-or-not flag.
 */
package weather.dialog2;

import util.MainHandler;
import util.ToastUtils;

import androidx.fragment.app.Fragment;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;

import ads.AdListener;

import weather.live.radar.weather.forecast.R;

public class AdLoadingHelper {
    private final BaseActivity activity;
    private final MainHandler adManager;

    public interface AdLoadingCallback {
        void onResult(AdLoadingHelper adLoadingHelper, boolean showView);
    }

    public AdLoadingHelper(BaseActivity activity) {
        this.activity = activity;
        this.adManager = MainHandler.getInstance();
    }

    private AdLoadingCallback callback;

    private final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            AdLoadingDialog.newInstance(true, null).show(activity.getSupportFragmentManager(), "loading");
        }
    };

    public void dismissLoading() {
        adManager.removeCallbacks(loadingRunnable);
        // The tag lookup finds a dialog added by loadingRunnable; if none has been added yet,
        // nothing is dismissed.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("loading");
        if (fragment instanceof AdLoadingDialog) {
            ((AdLoadingDialog) fragment).dismiss();
        }
    }
    public void show2(AdLoadingCallback callback) {
        this.callback = callback;
        adManager.removeCallbacks(loadingRunnable);
        // Removing first keeps at most one pending post. If the ad shows within 300 ms,
        // dismissLoading cancels the post and no dialog appears.
        adManager.postDelayed(loadingRunnable, 300L);
        AdHelper.showRewardAd(activity, new AdListener() {
            @Override
            public void onAdShown() {
                AdHelper.clearRewardRef();
                dismissLoading();
            }

            @Override
            public void onAdFailed(int result) {
                // Once the reward ad has been shown, later failure reports are ignored.
                if (AdHelper.isRewardShown()) return;
                // Code 1 dismisses the dialog and reports true. Code 0 shows a toast, dismisses
                // and reports false. Code 2 reports true and leaves the dialog up. Any other code
                // does nothing. The callback must be non-null for codes 0 to 2.
                if (result == 1) {
                    dismissLoading();
                } else if (result == 0) {
                    ToastUtils.show(activity, R.string.ads_not_loaded_please_try_again_later);
                    dismissLoading();
                    callback.onResult(AdLoadingHelper.this, false);
                    return;
                } else if (result != 2) {
                    return;
                }
                callback.onResult(AdLoadingHelper.this, true);
            }
        });
    }
}
