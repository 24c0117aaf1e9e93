/*
 * Shows a paged daily forecast for one city, starting from the city's current day. Days come
 * either from the city's ten-day list or from a DailyWeatherEntry event. They pass through
 * filterDays into dayWeathers, and showDays then builds one DayWeatherFragment per day, a
 * ViewPager, and a title bar kept in step with the pager. selectedIndex is shared state: the
 * intent sets it, page swipes and title-bar taps update it, and getBackgroundColor reads it. When
 * no city is known, run() looks up the current city on a background thread and posts loadDays back
 * to the main thread.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.notification.AdHelper;
import app.notification.CityManager;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.DaysWeatherTitleBar;

import app.weather.adapter.WeatherPagerAdapter;

import d4.CurrentWeatherPage;

import org.greenrobot.eventbus.Subscribe;

import base.BaseFragment;

import app.fragment.detail.DayWeatherFragment;

import java.util.ArrayList;
import java.util.List;

import weather.model.DailyWeatherEntry;

import app.ui.WeatherUtils;

import app.weather.background.WeatherStyles;

import util.ListUtils;
import util.MainHandler;

import executor.BackgroundExecutor;
import source.SourceManager;
import app.mainthread.MainThreadPoster;

import weather.live.radar.weather.forecast.R;

public class DaysWeatherActivity extends BaseActivity implements Runnable,
        DaysWeatherTitleBar.OnHoursCheckListener, ViewPager.OnPageChangeListener {

    private DaysWeatherTitleBar titleBar;
    private List<OneDayWeather> dayWeathers;
    private ViewPager viewPager;
    private WeatherPagerAdapter pagerAdapter;
    private int selectedIndex;
    private boolean nightMode = false;
    private boolean syncTitleBar = true;
    private AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> offsetChangedListener;

    // Keeps only the days from the city's current day onward.
    private void filterDays(List<OneDayWeather> days) {
        // If the entry returned by findDayWeather is not in the list, indexOf gives -1 and the
        // loop keeps every day. For example, with 10 days and the current day at index 2,
        // dayWeathers ends up holding days 2 to 9, which is 8 entries.
        int currentIndex = days.indexOf(CityManager.getInstance().findDayWeather(city, days));
        // The list is reused and cleared, so a new event replaces the previous days instead of
        // appending to them.
        if (dayWeathers == null) {
            dayWeathers = new ArrayList<>();
        } else {
            dayWeathers.clear();
        }
        for (int i = 0; i < days.size(); i++) {
            if (i >= currentIndex) {
                dayWeathers.add(days.get(i));
            }
        }
    }

    private void showDays() {
        // The toolbar title is set whenever a city is known, even if there are no days yet to page
        // through.
        if (city != null) {
            CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
            customToolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName()));
        }
        if (dayWeathers != null && !dayWeathers.isEmpty()) {
            updateStatusBar();
            viewPager = findViewById(R.id.days_weather_view_pager);
            List<BaseFragment> fragments = new ArrayList<>();
            for (int i = 0; i < dayWeathers.size(); i++) {
                OneDayWeather oneDayWeather = dayWeathers.get(i);
                // A page gets the night flag only when it is the selected page and night mode was
                // requested.
                BaseFragment baseFragment = DayWeatherFragment.newInstance(city, oneDayWeather,
                        (i == selectedIndex && nightMode), i);
                fragments.add(baseFragment);
            }
            pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), fragments, null);
            viewPager.setAdapter(pagerAdapter);
            titleBar = findViewById(R.id.days_weather_title);

            titleBar.updateWeather(city, dayWeathers);
            titleBar.setWeatherIndex(selectedIndex);
            titleBar.setOnHoursCheckListener(this);
            // Removing before adding stops repeated showDays calls, one per event, from stacking
            // duplicate page listeners.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
            // The offset listener is added only once. It reads the titleBar field on each call, so
            // it follows the most recently found title bar.
            if (offsetChangedListener == null) {
                offsetChangedListener = new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
                    @Override
                    public void onOffsetChanged(AppBarLayout view, int verticalOffset) {
                        titleBar.setTempChartAnimation(verticalOffset);
                    }
                };
                appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
            }
            // The final sync is deferred until after the adapter is attached. An out-of-range
            // index is reset here: for example, index 9 with 8 filtered days falls back to page 0.
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    if (selectedIndex >= dayWeathers.size()) {
                        selectedIndex = 0;
                    }
                    titleBar.updateWeather(city, dayWeathers);
                    titleBar.setWeatherIndex(selectedIndex);
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(selectedIndex, false);
                    viewPager.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadDays() {
        if (null != city) {
            List<OneDayWeather> days = city.getM10DayWeather();
            // With no days, a request is sent and onEvent draws the pages when the result arrives.
            if (days == null || days.isEmpty()) {
                SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, false);
            } else {
                filterDays(days);
                showDays();
            }
        } else {
            finish();
        }
    }

    /**
     * index and night travel as the extras "index_param" and "night_param", which readIntent reads
     * back.
     */
    public static void start(BaseActivity activity, City city, int index, boolean night) {
        AdHelper.runAfterAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, DaysWeatherActivity.class);
                putCityParam(intent, city.getCityKey());
                intent.putExtra("index_param", index);
                intent.putExtra("night_param", night);
                activity.startActivity(intent);
                AdHelper.setInForeground(true);
            }
        });
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras default to the first page and day mode.
            selectedIndex = getIntent().getIntExtra("index_param", 0);
            nightMode = getIntent().getBooleanExtra("night_param", false);
            // If the city already holds days, they are filtered now so initViews can decide from
            // dayWeathers whether anything can be shown.
            if (city != null && city.getM10DayWeather() != null) {
                filterDays(city.getM10DayWeather());
            }
            cityParam = intent.getAction();
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        readIntent();
        // When the city or its days are missing, a non-weather action closes the screen. A null
        // city is looked up in the background through run(), and a known city without days
        // triggers a request. showDays still runs afterwards and sets the toolbar if a city is
        // known.
        if (city == null || dayWeathers == null || dayWeathers.isEmpty()) {
            if (!isWeatherAction(cityParam)) {
                finish();
                return;
            }
            if (null == city) {
                BackgroundExecutor.getExecutor().execute(this);
            } else {
                SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, false);
            }
        }
        showDays();
    }

    @Override
    public int getBackgroundColor() {
        // An index outside the list, including an empty or null one, falls back to the base
        // colour. Index 0 is the current day and uses the current-weather colour. Later days use
        // the daytime or evening icon, chosen by whether the current weather says it is daytime; a
        // missing current weather counts as daytime.
        if (selectedIndex >= 0 && selectedIndex < ListUtils.count(dayWeathers)) {
            if (selectedIndex == 0) {
                return WeatherStyles.currentTextColorByWeather();
            } else {
                OneDayWeather oneDayWeather = dayWeathers.get(selectedIndex);
                boolean isDaytime = city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime();
                return WeatherStyles.textColorByIcon((isDaytime ? oneDayWeather.getDaytimeWeather()
                        : oneDayWeather.getEveningWeather()).getWeatherIcon(), isDaytime);
            }
        }
        return super.getBackgroundColor();
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        MainThreadPoster.getInstance().register(this);
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void onHoursChecked(int hour) {
        selectedIndex = hour;
        // A tap beyond the page count still stores the index, but the pager is not moved.
        if (selectedIndex >= pagerAdapter.getCount()) {
            return;
        }
        if (selectedIndex != viewPager.getCurrentItem()) {
            // Clearing syncTitleBar stops onPageSelected from pushing the index back to the title
            // bar that produced it; onPageSelected sets the flag back to true after that single
            // page change.
            syncTitleBar = false;
            viewPager.setCurrentItem(selectedIndex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DailyWeatherEntry dailyWeatherEntry) {
        if (WeatherUtils.isSameCity(city, dailyWeatherEntry.getCity())) {
            // The event's forecast replaces the current days and is filtered from the current day
            // again.
            filterDays(dailyWeatherEntry.dailyForecasts);
            showDays();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // selectedIndex is updated before the status bar is refreshed.
        updateStatusBar();
        if (syncTitleBar) {
            titleBar.setWeatherIndex(position);
        }
        syncTitleBar = true;
    }

    @Override
    public void run() {
        // This runs on the executor thread. loadDays is posted to the main thread because it
        // touches views, and it closes the screen if no city was found.
        city = CityManager.getInstance().getCurrentCity();
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                loadDays();
            }
        });
    }
}
