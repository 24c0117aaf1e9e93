// Stand-in for the maker's privacy library (com.prisario.privacy.PrivacyPolicyActivity): a screen with a title bar and
// the local privacy policy page (file:///android_asset/<local file>; the "Cn" file for Chinese) in a WebView.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import privacy.PrivacyPolicyBuilder;

public class PrivacyPolicyActivity extends Activity {

    /**
     * The builder holds a Drawable, which an Intent can't carry, so it waits here for the activity.
     */
    private static PrivacyPolicyBuilder pending;

    public static void start(Activity activity, PrivacyPolicyBuilder builder) {
        pending = builder;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PrivacyPolicyBuilder builder = pending;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(builder.getTitle());
        titleView.setTextColor(builder.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackground(builder.getToolbarBackground());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, padding, 0);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        WebView webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        boolean chinese = "zh".equals(Locale.getDefault().getLanguage());
        String file = chinese ? builder.getLocalFileCn() : builder.getLocalFile();
        webView.loadUrl("file:///android_asset/" + file);
    }
}
