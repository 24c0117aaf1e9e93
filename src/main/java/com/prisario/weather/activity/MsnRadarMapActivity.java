package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.radar.MsnRadarMapView;

import weather.live.radar.weather.forecast.R;

/**
 * The radar map of one city over the whole screen, opened from the cloud map entry of
 * TwentyHourRainFallActivity.
 */
public class MsnRadarMapActivity extends BaseActivity {

    public static void launch(final Activity activity, final City city) {
        AdHelper.runWithAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MsnRadarMapActivity.class);
                putCityParam(intent, city.getCityKey());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Without a city there is nothing to load, so the screen closes.
        if (city == null) {
            finish();
            return;
        }
        ((CustomToolbarLayout) contentView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithBack(this,
                getResources().getString(R.string.radar_map) + " \u00b7 " + city.getCityName());
        MsnRadarMapView radarMapView = new MsnRadarMapView(this);
        ViewGroup container = contentView.findViewById(R.id.fragment_container);
        container.addView(radarMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        radarMapView.updateCity(city);
    }

    @Override
    protected int getLayoutId() {
        // A toolbar over an empty container that receives the map.
        return R.layout.activity_widget_config;
    }
}
