/*
 * Lets the user choose between the general and dark options, stored only as the NotificationSwitch
 * enabled flag: dark sets it to true and general sets it to false. After each choice the check
 * marks are redrawn from that flag and the status bar is updated.
 */
package com.prisario.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.notification.NotificationSwitch;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

public class ModeActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ModeActivity.class));
    }

    private AppCompatImageView generalCheck;
    private AppCompatImageView darkCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mode;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.mode));
        rootView.findViewById(R.id.layout_general).setOnClickListener(this);
        rootView.findViewById(R.id.layout_dark).setOnClickListener(this);
        generalCheck = rootView.findViewById(R.id.checkbox_general);
        darkCheck = rootView.findViewById(R.id.checkbox_dark);
        refreshChecks();
    }

    /**
     * Exactly one mark is selected at a time, and it is read back from the flag rather than from
     * the last click.
     */
    public void refreshChecks() {
        generalCheck.setSelected(!NotificationSwitch.getInstance().isEnabled());
        darkCheck.setSelected(NotificationSwitch.getInstance().isEnabled());
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views fall through both cases and change nothing.
        switch (v.getId()) {
            case R.id.layout_general:
                NotificationSwitch.getInstance().setEnabled(false);
                refreshChecks();
                updateStatusBar();
                break;
            case R.id.layout_dark:
                NotificationSwitch.getInstance().setEnabled(true);
                refreshChecks();
                updateStatusBar();
                break;
        }
    }
}
