/*
 * Shows the current weather for one city: a header with temperature, phrase and icon, a list of
 * labelled readings, sunrise and sunset times, and an hourly chart. initViews draws at once if the
 * city already has current weather and at least one hourly entry. Otherwise, if cityParam passes
 * isWeatherAction, loadCityData resolves and loads the city on a background executor. Back on the
 * main thread it then shows the data, closes the screen, or asks SourceManager for fresh weather.
 * The activity registers with MainThreadPoster in interceptCreate and unregisters in onDestroy, so
 * onEvent can redraw when a TaggedEntry for the same city arrives.
 */
package com.prisario.weather.activity;

import util.ListUtils;
import util.MainHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.AdHelper;
import app.notification.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.chart.HoursWeatherView;

import d4.CurrentWeatherPage;

import org.greenrobot.eventbus.Subscribe;

import app.fragment.detail.DayWeatherFragment;

import weather.model.TaggedEntry;

import chart.BitChartLabels;
import chart.GeneralChartLabels;
import chart.OpenChartLabels;
import chart.WoChartLabels;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import source.SourceManager;
import executor.BackgroundExecutor;
import app.mainthread.MainThreadPoster;
import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class CurrentWeatherActivity extends BaseActivity {

    /**
     * Checks both inputs showCurrentWeather needs; the non-zero hourly count is what lets get(0)
     * below run without an empty-list failure.
     */
    private boolean hasWeatherData() {
        return city != null
                && city.getCurrentWeather() != null
                && ListUtils.count(city.getM24HoursWeather()) != 0;
    }

    private void showCurrentWeather() {
        bindHeader(city.getCurrentWeather());
        // Only the first hourly entry is passed on; bindCardList uses it only for the general
        // label set.
        bindCardList(city.getCurrentWeather(), city.getM24HoursWeather().get(0));
        bindSunAndHours();
    }

    private void loadCityData() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The city is resolved here on the executor thread and then read by the runnable
                // posted back to the main thread.
                if (city == null) {
                    city = CityManager.getInstance().getCurrentCity();
                }
                // loadCity runs before the post, so the main-thread check below sees whatever it
                // filled in.
                SourceManager.getInstance().loadCity(city);

                MainHandler.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // A city that is still null leaves nothing to show, so the screen closes.
                        // A city without data triggers a request, and onEvent redraws once the
                        // result arrives.
                        if (city == null) {
                            finish();
                        } else if (hasWeatherData()) {
                            showCurrentWeather();
                        } else {
                            SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts this screen only after AdHelper.runAfterAd calls back, passing the city by its key
     * rather than as an object.
     */
    public static void launch(final BaseActivity activity, final City city) {
        AdHelper.runAfterAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CurrentWeatherActivity.class);
                putCityParam(intent, city.getCityKey());
                // The foreground flag is set only when the caller is MainActivity.
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Chooses the icon, title and value arrays from the concrete type of the current weather.
     * values is sized to icons.length, so row i pairs icons[i], titles[i] and values[i].
     */
    private void bindCardList(CurrentWeather currentWeather, OneHoursWeather oneHoursWeather) {
        int titles[];
        int icons[];
        String values[];
        if (currentWeather instanceof CurrentWeatherWo) {
            icons = WoChartLabels.icons;
            titles = WoChartLabels.titles;
            values = new String[icons.length];
            WoChartLabels.populateValues(this, (CurrentWeatherWo) currentWeather, values);
        } else if (currentWeather instanceof CurrentWeatherBit) {
            icons = BitChartLabels.icons;
            titles = BitChartLabels.titles;
            values = new String[icons.length];
            BitChartLabels.populateValues(this, currentWeather, values);
        } else if (currentWeather instanceof CurrentWeatherOpen) {
            icons = OpenChartLabels.icons;
            titles = OpenChartLabels.titles;
            values = new String[icons.length];
            OpenChartLabels.populateValues(this, currentWeather, values);
        } else {
            icons = GeneralChartLabels.icons;
            titles = GeneralChartLabels.titles;
            values = new String[icons.length];
            // The general label set is the only one that also reads the hourly entry.
            GeneralChartLabels.populateValues(this, currentWeather, oneHoursWeather, values);
        }

        RecyclerView recyclerView = findViewById(R.id.current_weather_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DayWeatherFragment.WeatherInfoAdapter adapter = new DayWeatherFragment.WeatherInfoAdapter(this);
        adapter.setData(icons, titles, values);
        recyclerView.setAdapter(adapter);
    }

    private void bindSunAndHours() {
        // Sunrise and sunset are written only when today's entry is found; otherwise those views
        // keep their existing text.
        OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
        if (null != todayWeather) {
            TextView sunRiseText = contentView.findViewById(R.id.hours_sun_rise);
            TextView sunSetText = contentView.findViewById(R.id.hours_sun_set);
            sunRiseText.setText(DateFormatter.format(todayWeather.getSunRise(), city, true));
            sunSetText.setText(DateFormatter.format(todayWeather.getSunSet(), city, true));
        }

        HoursWeatherView hoursWeatherView = findViewById(R.id.hours_weather_view);
        hoursWeatherView.setData(city);
    }

    private void bindHeader(CurrentWeather currentWeather) {
        // Builds a title such as the "nowadays" string followed by " · " and the city name, or the
        // bare string when there is no city.
        String title = getResources().getString(R.string.nowadays) + (city == null ? "" : " · " + city.getCityName());
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbarWithBack(this, title);

        TextView temperature = findViewById(R.id.current_weather_temperature);
        TextView description = findViewById(R.id.current_weather_description);
        AnimationDrawableView icon = (AnimationDrawableView) findViewById(R.id.current_weather_icon);
        // The listener is set again on every redraw and opens IndicesActivity for the city held at
        // click time.
        findViewById(R.id.ll_health).setOnClickListener(v -> IndicesActivity.start(CurrentWeatherActivity.this, city));

        temperature.setText(TemperatureFormatter.get().format(currentWeather.getTemperature(), false));
        description.setText(currentWeather.getWeatherPhrase());
        icon.setImageResourcePro(IconResolver.get().resolve(currentWeather.getWeatherIcon()));
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The intent action becomes cityParam, which the isWeatherAction check below tests.
            cityParam = intent.getAction();
        }

        // Existing data is drawn immediately. A weather action with no data starts a load, and
        // anything else closes the screen.
        if (hasWeatherData()) {
            showCurrentWeather();
        } else if (isWeatherAction(cityParam)) {
            loadCityData();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_current_weather;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // Registers for posted events before delegating to the base class; onDestroy undoes this.
        MainThreadPoster.getInstance().register(this);
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TaggedEntry event) {
        // Events for other cities are ignored, and an event for this city whose data is still
        // incomplete leaves the screen unchanged.
        if (WeatherUtils.isSameCity(city, event.getCity())) {
            if (hasWeatherData()) {
                showCurrentWeather();
            }
        }
    }
}
