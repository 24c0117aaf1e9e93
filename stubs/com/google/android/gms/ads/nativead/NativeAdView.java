// Stand-in for Google Mobile Ads' NativeAdView (com.google.android.gms.ads.nativead): the view a native ad is drawn in.
// No ad is ever loaded, so it is a plain FrameLayout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
