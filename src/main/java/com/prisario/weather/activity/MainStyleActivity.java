package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

/**
 * The common background and a toolbar with back, titled Themes; it builds no views of its own.
 */
public class MainStyleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_config;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithBack(this, getString(R.string.themes));
    }
}
