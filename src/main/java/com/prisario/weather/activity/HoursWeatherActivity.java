/*
 * Shows a city's hourly forecast as a horizontal pager of per-hour panels, kept in step with a
 * title bar whose selected hour mirrors the current page. The hours come from the city's 24-hour
 * list, copied into `weathers`. A background task then turns each hour into a panel. The results
 * go into `hourlyItems`, the same list instance the pager adapter holds, and the views are
 * refreshed. With no hourly data, a weather fetch is requested, and the `TaggedEntry` event for
 * the same city rebuilds everything through bindWeather. `weatherIndex` is the shared selection,
 * written by the intent, the title bar and page changes.
 */
package com.prisario.weather.activity;

import util.ListUtils;
import app.ui.WeatherUtils;
import weather.model.TaggedEntry;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.mainthread.MainThreadPoster;
import executor.BackgroundExecutor;
import d4.CurrentWeatherPage;
import app.notification.AdHelper;
import app.notification.CityManager;
import app.pages.BasePanel;
import app.pages.HourlyWeatherPanel;
import app.weather.adapter.CityPagerAdapter;
import source.SourceManager;
import app.weather.background.WeatherStyles;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HoursWeatherTitleBar;

import java.util.ArrayList;
import java.util.List;

import task.BackgroundTask;
import task.ResultCallback;
import task.TaskBuilder;
import task.TaskProgress;

import weather.live.radar.weather.forecast.R;

public class HoursWeatherActivity extends BaseActivity implements Runnable,
        HoursWeatherTitleBar.OnHoursCheckListener,
        ViewPager.OnPageChangeListener {
    /**
     * `hourlyItems` is created once in initViews and only ever cleared and refilled, because
     * CityPagerAdapter keeps the same instance handed to it in setupViews.
     */
    private CustomToolbarLayout toolbarLayout;
    private ViewPager viewPager;
    private List<BasePanel> hourlyItems;
    private int weatherIndex = 0;
    private CityPagerAdapter pagerAdapter;
    private HoursWeatherTitleBar titleBar;
    private List<OneHoursWeather> weathers;
    /**
     * Set to false only by onHoursChecked, so that the page change it triggers does not write the
     * index back to the title bar. onPageSelected restores it to true.
     */
    private boolean syncTitleBar = true;
    private boolean loadingItems = false;


    /**
     * Needs `hourlyItems` and `weathers` to exist already, since both are passed in here;
     * initViews creates them before calling this.
     */
    private void setupViews() {
        toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        String title = getResources().getString(R.string.hourly)
                + (city == null ? "" : (" · " + city.getCityName()));
        toolbarLayout.initToolbarWithBack(this, title);
        viewPager = contentView.findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive, so nearby hourly panels are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CityPagerAdapter(hourlyItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(weatherIndex, false);

        titleBar = findViewById(R.id.hours_weather_title);
        titleBar.setData(city, weathers);
        titleBar.setWeatherIndex(weatherIndex);
        titleBar.setOnHoursCheckListener(this);
        viewPager.addOnPageChangeListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar's vertical offset drives the title bar's temperature chart animation
                // as the bar collapses.
                titleBar.setTempChartAnimation(verticalOffset);
            }
        });
    }

    /**
     * Builds the panels off the main thread and applies them on the result callback. Both
     * callbacks do nothing when handed a null activity.
     */
    private void loadHourlyItems() {
        TaskBuilder.with(this)
                .background(new BackgroundTask<HoursWeatherActivity, Void, Void, List<BasePanel>>() {
                    @Override
                    public List<BasePanel> doInBackground(HoursWeatherActivity pager, TaskProgress<Void> progress, Void... voids) {
                        // Builds under the activity's lock. `loadingItems` is true only while the
                        // list is being filled, and onResult skips applying items while it is set.
                        synchronized (HoursWeatherActivity.this) {
                            List<BasePanel> items = null;
                            if (pager != null) {
                                pager.loadingItems = true;
                                items = new ArrayList<>();
                                for (int i = 0; i < ListUtils.size(pager.weathers); i++) {
                                    OneHoursWeather weather = pager.weathers.get(i);
                                    if (weather != null) {
                                        // The loop index `i` is passed rather than the panel
                                        // count. Skipping a null hour therefore leaves later
                                        // panels tagged with their original position in
                                        // `weathers`.
                                        items.add(new HourlyWeatherPanel(pager, pager.city, weather, i));
                                    }
                                }
                                pager.loadingItems = false;
                            }
                            return items;
                        }
                    }
                }).result(new ResultCallback<HoursWeatherActivity, List<BasePanel>>() {
            @Override
            public void onResult(HoursWeatherActivity pager, List<BasePanel> items) {
                if (pager != null && !pager.loadingItems) {
                    if (items != null && pager.hourlyItems != null) {
                        // Refills in place instead of replacing the field, so the adapter sees the
                        // new panels when refreshViews calls pagerAdapter.refresh().
                        pager.hourlyItems.clear();
                        pager.hourlyItems.addAll(items);
                    }
                    pager.refreshViews();
                }
            }
        }).execute();
    }

    /**
     * Rebuilds from the city's current data. With no city the screen closes. With no hours a fetch
     * is requested and onEvent calls back here once data arrives. Otherwise the panels are
     * rebuilt.
     */
    private void bindWeather() {
        if (city != null) {
            weathers.clear();
            int size = ListUtils.size(city.getM24HoursWeather());
            if (size > 0) {
                // Below API 23 only the first 24 hours are kept; HourlyAdapter applies the same
                // rule, so hour indices match between the two screens.
                if (Build.VERSION.SDK_INT < 23 && size > 24) {
                    weathers.addAll(city.getM24HoursWeather().subList(0, 24));
                } else {
                    weathers.addAll(city.getM24HoursWeather());
                }
            }
            // Clamps the selection into the list. With 24 hours and index 30: min(23, 30) = 23.
            // With an empty list: min(-1, i) is at most -1, and max(0, ...) gives 0.
            weatherIndex = Math.max(0, Math.min(ListUtils.size(weathers) - 1, weatherIndex));
            if (size == 0) {
                SourceManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            } else {
                loadHourlyItems();
                updateStatusBar();
            }
        } else {
            finish();
        }
    }

    /**
     * Launches this screen through AdHelper.runAfterAd. The extra written here is read back by
     * readIntentExtras under the same key.
     */
    public static void start(final BaseActivity activity, final City city, final int index) {
        AdHelper.runAfterAd(activity,true,new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HoursWeatherActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("key_weather_index", index);
                // Only a launch from MainActivity marks AdHelper as being in the foreground.
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Takes the requested hour from the intent and copies the city's hours with the same 24-hour
     * cap and clamp as bindWeather. The intent action is kept in `cityParam` for the
     * isWeatherAction check in initViews.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            weatherIndex = getIntent()
                    .getIntExtra("key_weather_index", 0);
            if (city != null) {
                weathers.clear();
                int size = ListUtils.size(city.getM24HoursWeather());
                if (size > 0) {
                    if (Build.VERSION.SDK_INT < 23 && size > 24) {
                        weathers.addAll(city.getM24HoursWeather().subList(0, 24));
                    } else {
                        weathers.addAll(city.getM24HoursWeather());
                    }
                }
            }
            weatherIndex = Math.max(0, Math.min(ListUtils.size(weathers) - 1, weatherIndex));
            cityParam = intent.getAction();
        }
    }

    private void refreshViews() {
        String title = getResources().getString(R.string.hourly)
                + (city == null ? "" : (" · " + city.getCityName()));
        toolbarLayout.setTitle(title);
        titleBar.setData(city, weathers);
        titleBar.setWeatherIndex(weatherIndex);
        // The pager is refreshed before the current item is set, so the index refers to the
        // refreshed pages.
        pagerAdapter.refresh();
        viewPager.setCurrentItem(weatherIndex, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        weathers = new ArrayList<>();
        hourlyItems = new ArrayList<>();
        readIntentExtras();
        setupViews();
        if (city != null && weathers != null && !weathers.isEmpty()) {
            loadHourlyItems();
        } else if (isWeatherAction(cityParam)) {
            if (city == null) {
                // Runs this activity's run(), which reads the current city off the main thread and
                // then binds on the UI thread.
                BackgroundExecutor.getInstance().execute(this);
            } else {
                SourceManager.getInstance().fetchWeather(CurrentWeatherPage.TAG, city, false);
            }
        } else {
            finish();
        }
        updateStatusBar();
    }

    @Override
    public int getBackgroundColor() {
        int weatherIcon;
        boolean isDayTime;
        // weatherIndex is used directly as a list index. It stays in range through the clamps in
        // readIntentExtras and bindWeather and positions reported by the pager. With no data, icon
        // 0 in daytime styling is used.
        if (city != null && ListUtils.size(weathers) > 0) {
            OneHoursWeather weather = weathers.get(this.weatherIndex);
            weatherIcon = weather.getWeatherIcon();
            isDayTime = city.isDayTime(weather.getDate());
        } else {
            weatherIcon = 0;
            isDayTime = true;
        }
        return WeatherStyles.textColorByIcon(weatherIcon, isDayTime);
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // Registers before the superclass runs, so `TaggedEntry` events can reach onEvent;
        // onDestroy unregisters.
        MainThreadPoster.getInstance().register(this);
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void onHoursChecked(int index) {
        weatherIndex = index;
        if (weatherIndex < pagerAdapter.getCount() &&
                weatherIndex != viewPager.getCurrentItem()) {
            syncTitleBar = false;
            viewPager.setCurrentItem(weatherIndex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The weather requested for this city has arrived: its hours are shown.
     */
    @Subscribe
    public void onEvent(TaggedEntry entry) {
        // Ignores events for other cities and events that still leave this city without hourly
        // data.
        if (WeatherUtils.isSameCity(city, entry.getCity()) && ListUtils.size(city.getM24HoursWeather()) > 0) {
            bindWeather();
        }
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        weatherIndex = position;
        updateStatusBar();
        if (syncTitleBar) {
            titleBar.setWeatherIndex(position);
        }
        syncTitleBar = true;

        // Only positions from 1 up, and only those with a built panel, start the panel's
        // animation.
        if (ListUtils.size(hourlyItems) > position && position > 0) {
            BasePanel panel = hourlyItems.get(position);
            if (panel instanceof HourlyWeatherPanel) {
                ((HourlyWeatherPanel)panel).startAnimation();
            }
        }
    }

    @Override
    public void run() {
        // Runs on the background executor. The city is read here, and binding is posted to the UI
        // thread because it touches views; bindWeather closes the screen if the city is still
        // null.
        city = CityManager.getInstance().getCurrentCity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindWeather();
            }
        });
    }
}
