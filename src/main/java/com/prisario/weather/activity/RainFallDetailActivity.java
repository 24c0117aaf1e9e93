package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fragment.detail.PrecipitationChartFragment;
import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

/**
 * Precipitation detail of one city, opened from the daily rainfall card of
 * TwentyHourRainFallActivity: the 10-day precipitation charts (probability and amount).
 */
public class RainFallDetailActivity extends BaseActivity {

    public static void launch(final Activity activity, final City city) {
        AdHelper.runWithAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, RainFallDetailActivity.class);
                putCityParam(intent, city.getCityKey());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // The charts read the city's 10-day forecast, so without a city the screen closes.
        if (city == null) {
            finish();
            return;
        }
        ((CustomToolbarLayout) contentView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithBack(this,
                getResources().getString(R.string.precipitation2) + " \u00b7 " + city.getCityName());
        // On a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            PrecipitationChartFragment fragment = new PrecipitationChartFragment();
            Bundle bundle = new Bundle();
            bundle.putString("city_param", city.getCityKey());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        // A toolbar over a fragment container.
        return R.layout.activity_widget_config;
    }
}
