/*
 * Wraps a Toolbar and a separate title TextView in a vertical LinearLayout whose children come
 * from layout_custom_toolbar, inflated in the constructor. onFinishInflate then looks up both
 * views, so every other method must run after inflation has finished. The setup methods all lead
 * to initToolbar, which installs the Toolbar as the activity's support action bar, writes the text
 * into the separate title view rather than the Toolbar's own title, and can set a navigation icon.
 * The back-arrow variants make that icon call the activity's onBackPressed.
 */
package com.prisario.weather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisario.weather.base.BaseActivity;

import weather.live.radar.weather.forecast.R;

public class CustomToolbarLayout extends LinearLayout {
    private Toolbar toolbar;
    private TextView titleView;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public void addToolbarView(@NonNull View layout, @NonNull ViewGroup.LayoutParams params) {
        addToolbarView(layout, params, true);
    }

    /**
     * Custom views go inside the Toolbar itself; hiding the title lets such a view take the
     * title's place.
     */
    public void addToolbarView(@NonNull View layout, @NonNull ViewGroup.LayoutParams params, boolean hideTitle) {
        toolbar.addView(layout, params);
        if (hideTitle) {
            titleView.setVisibility(GONE);
        }
    }

    public void addToolbarViewHidingTitle(@NonNull View layout, @NonNull ViewGroup.LayoutParams params) {
        addToolbarView(layout, params, true);
    }

    public void setupTitleRes(@NonNull AppCompatActivity activity, @StringRes int titleRes) {
        initToolbarWithTitleRes(activity, titleRes);
    }

    public void setupTitle(@NonNull AppCompatActivity activity, @NonNull String title) {
        initToolbarWithBack(activity, title);
    }

    public void initToolbarWithTitleRes(@NonNull AppCompatActivity activity, @StringRes int titleRes) {
        initToolbarWithBack(activity, activity.getString(titleRes));
    }

    public void initToolbarWithBack(@NonNull AppCompatActivity activity, @NonNull String title) {
        initToolbar(activity, title, R.drawable.vector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * The Toolbar's own title is emptied so only titleView shows text. A navIconRes of 0 skips
     * both icon and listener, leaving whatever navigation icon the Toolbar already has.
     */
    public void initToolbar(@NonNull AppCompatActivity activity, @NonNull String title, @DrawableRes int navIconRes, @Nullable View.OnClickListener navListener) {
        BaseActivity.applyTopInset(activity, this);
        toolbar.setTitle("");
        titleView.setText(title);
        activity.setSupportActionBar(toolbar);
        // Refreshes the options menu so it is rebuilt for the newly installed action bar.
        activity.supportInvalidateOptionsMenu();
        if (navIconRes != 0) {
            toolbar.setNavigationIcon(navIconRes);
            toolbar.setNavigationOnClickListener(navListener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(com.google.android.material.R.id.title);
        // The Toolbar is found by position, so the second child of the inflated layout must be a
        // Toolbar or this cast fails.
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void setNavigationIcon(@Nullable Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
