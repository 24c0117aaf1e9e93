/*
 * Shows the moon phase layout for the city taken from the launch intent, titled with its name. The
 * date-range button opens MoonPhaseDateActivity with request code 40813, and the millis it returns
 * are passed to the layout as the new selection. Launches from elsewhere go through start, which
 * wraps the intent in AdHelper.runWithAd.
 */
package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.moon.MoonPhaseLayout;

import app.notification.AdHelper;

import geocode.BinaryArgTask;

import weather.live.radar.weather.forecast.R;

public class MoonPhaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The task takes the city's key, so callers must pass a non-null city. The foreground flag is
     * set only when MainActivity is the launcher.
     */
    public static void start(final Activity activity, City city) {
        AdHelper.runWithAd(activity, true, new BinaryArgTask<Activity, City>(activity, city) {
            @Override
            public void handle(Activity activity, City city) {
                Intent intent = new Intent(activity, MoonPhaseActivity.class);
                putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    private MoonPhaseLayout moonPhaseLayout;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        // A missing city leaves only the separator after the title text.
        toolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.co_moon_phase) + " · " + (city == null ? "" : city.getCityName()));
        findViewById(R.id.moon_view_date_range).setOnClickListener(this);
        moonPhaseLayout = findViewById(R.id.moon_phase_layout);
        // The top padding equals the cutout inset so the layout clears a display cutout.
        moonPhaseLayout.setPadding(0, getCutoutInsetTop(this), 0, 0);
        moonPhaseLayout.setCity(city);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moon_phase;
    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code matches the one MoonPhaseDateActivity.start uses. A value of 0 is
        // treated as no selection and leaves the layout unchanged.
        if (requestCode == 40813) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                long millis = data.getLongExtra("SelectedMillis", 0L);
                if (millis != 0) {
                    moonPhaseLayout.select(millis, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moon_view_date_range:
                MoonPhaseDateActivity.start(this, city, moonPhaseLayout.getSelectedMillis());
        }
    }

}
