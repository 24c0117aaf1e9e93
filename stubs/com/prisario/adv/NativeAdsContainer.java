// Stand-in for the maker's ad library (com.prisario.adv.NativeAdsContainer): the card's slot for a native ad. It never
// holds an ad: a load ends at once and tells the listener there is no ad view.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {

    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    public boolean hasNativeAd() {
        return false;
    }

    public void loadNativeAd() {
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }

    public void removeNativeAd() {
    }

    public interface OnNativeViewChangedListener {

        /**
         * adView is null when the container holds no ad.
         */
        void onNativeViewChanged(NativeAdView adView);

        default void bindAdView(NativeAdView adView) {
        }
    }
}
