/*
 * A dark rounded dialog with two states: a loading layout, or a failure layout with cancel and
 * retry buttons. The state comes from the "loading" argument. newInstance stores the retry
 * listener in PendingIntentFlags under "OnRewardRetryListener" instead of the arguments, and
 * onCreateView reads it back. Every dismissal cancels the pending reward ad through AdHelper.
 */
package weather.dialog2;

import util.DensityUtils;
import utils.PendingIntentFlags;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notification.AdHelper;

import weather.live.radar.weather.forecast.R;

public class AdLoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public static AdLoadingDialog newInstance(boolean loading, OnRetryListener listener) {
        AdLoadingDialog dialog = new AdLoadingDialog();
        Bundle args = new Bundle();
        args.putBoolean("loading", loading);
        dialog.setArguments(args);
        // The listener travels outside the Bundle under a fixed key and is picked up when the view
        // is created.
        PendingIntentFlags.put("OnRewardRetryListener", listener);
        return dialog;
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The 16dp corners are converted to pixels using the host activity, which onAttach sets
        // before onStart builds this background.
        gradientDrawable.setCornerRadius(DensityUtils.dip2px(activity, 16.0f));
        gradientDrawable.setColor(0xFF2D2F38);
        return gradientDrawable;
    }

    @Override
    public int getWindowAnimations() {
        // 0 means no window animation.
        return 0;
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.retry) {
            // The dialog is dismissed before the retry starts; with a null listener, retry behaves
            // like cancel.
            dismiss();
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments fall back to the loading layout.
        boolean loading = args != null ? args.getBoolean("loading", true): true;

        retryListener = (OnRetryListener) PendingIntentFlags.get("OnRewardRetryListener", true);
        View rootView = inflater.inflate(R.layout.dialog_ad_loading, container, false);

        View layout1 = rootView.findViewById(R.id.layout_1);
        View layout2 = rootView.findViewById(R.id.layout_2);
        // Click listeners are attached only in the failure state, since the loading layout has no
        // buttons handled here.
        if (loading) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            layout2.findViewById(R.id.cancel).setOnClickListener(this);
            layout2.findViewById(R.id.retry).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for cancel, retry, back press and outside touches alike, since all of them end
        // in dismissal.
        AdHelper.cancelRewardAd();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
