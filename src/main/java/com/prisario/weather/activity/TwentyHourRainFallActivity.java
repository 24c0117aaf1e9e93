/*
 * Precipitation screen for one city, showing a chart of the city's hourly list and, when present,
 * a chart of its 10-day data, with links to the rainfall detail and radar screens. launch opens it
 * from inside AdHelper.runWithAd, passing the city key in the intent. initViews reads the hourly
 * list through loadCityWeather and finishes the activity when there is no city or no hourly data,
 * before any view is set up.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import com.prisario.weather.view.chart.HoursRainProbabilityView;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class TwentyHourRainFallActivity extends BaseActivity {

    /**
     * Replaced by the city's hourly list in loadCityWeather; a null or empty result ends the
     * screen in initViews.
     */
    private List<OneHoursWeather> hourlyWeather = new ArrayList<>();

    /**
     * The intent is built and started inside the runWithAd callback, so nothing opens until
     * AdHelper runs it. When the caller is MainActivity, AdHelper.setInForeground(true) is called
     * before starting.
     */
    public static void launch(final BaseActivity activity, final City city) {
        AdHelper.runWithAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, TwentyHourRainFallActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Finishes when there is no intent or no city. finish does not stop initViews, which returns
     * on its own by checking city again.
     */
    private void loadCityWeather() {
        if (getIntent() == null || city == null) {
            finish();
            return;
        }
        hourlyWeather = city.getM24HoursWeather();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        loadCityWeather();
        // Returns before touching any view when the hourly list is missing or empty, so the hourly
        // chart never gets empty data.
        if (city == null || hourlyWeather == null || hourlyWeather.isEmpty()) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.precipitation)+" \u00b7 " + (city == null ? "" : city.getCityName()));
        findViewById(R.id.days_rainfall_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainFallDetailActivity.launch(TwentyHourRainFallActivity.this, TwentyHourRainFallActivity.this.city);
            }
        });
        DaysRainProbabilityView daysRainProbabilityView = findViewById(R.id.days_rainfall_view);
        // The 10-day chart is filled and animated only when that data exists; otherwise it stays
        // empty.
        if (city != null && city.getM10DayWeather() != null) {
            daysRainProbabilityView.setCityWeather(city, city.getM10DayWeather());
            daysRainProbabilityView.animateRefresh();
        }

        HoursRainProbabilityView hoursRainProbabilityView = findViewById(R.id.rain_probability_view);
        hoursRainProbabilityView.setCity(city);
        hoursRainProbabilityView.setDataList(hourlyWeather);
        hoursRainProbabilityView.animateHistograms();
        findViewById(R.id.cloud_map_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsnRadarMapActivity.launch(TwentyHourRainFallActivity.this, TwentyHourRainFallActivity.this.city);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_rain;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
