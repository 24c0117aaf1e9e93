package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import util.ListUtils;

import app.notification.AdHelper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.ViewPagerFixed;

import app.weather.adapter.WeatherPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.fragment.detail.ApparentTempFragment;
import app.fragment.detail.EmptyChartFragment;
import app.fragment.detail.HumidityChartFragment;
import app.fragment.detail.PrecipitationChartFragment;
import app.fragment.detail.PressureChartFragment;
import app.fragment.detail.UvIndexFragment;
import app.fragment.detail.VisibilityFragment;
import app.fragment.detail.WindSpeedFragment;

import weather.live.radar.weather.forecast.R;

/**
 * Hosts a tabbed ViewPager of detail chart fragments for one city, one page and one tab for each
 * key in chartKeys. initViews fills the key list, builds a tab with a custom title view for each
 * key, and creates one fragment per key whose arguments hold the city key as city_param. Two
 * listeners kept in fields link the TabLayout and the ViewPager in both directions, and onDestroy
 * detaches them. The first page shown comes from the key_current_chart extra, which start sets
 * through a ChartStarter run by AdHelper.runAfterAd.
 */
public class ChartListLiveActivity extends BaseActivity {
    private ViewPagerFixed viewPager;
    private TabLayout tabLayout;
    private WeatherPagerAdapter pagerAdapter;
    /**
     * Gives the order of tabs and pages: a key's index here is its tab and page position.
     */
    public List<String> chartKeys = new ArrayList<>();
    /**
     * The key of the chart to open first, read from the Intent; null when the extra is missing.
     */
    private String currentChart;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;

    /**
     * Maps a chart key to its title string, and any unknown key falls back to the generic weather
     * title. Both the tab text and the custom tab view use this mapping.
     */
    private int getChartTitle(String chartKey) {
        switch (chartKey) {
            case "chart_wind":
                return R.string.wind;
            case "chart_visible":
                return R.string.visibility;
            case "chart_uvi":
                return R.string.ultraviolet;
            case "chart_rainfall":
                return R.string.precipitation2;
            case "chart_real_feel_temp":
                return R.string.feel_temperature_2;
            case "chart_humidity":
                return R.string.humidity;
            case "chart_pressure":
                return R.string.pressure;
            default:
                return R.string.weather;
        }
    }

    private View createTabView(String chartKey) {
        // Inflated without a parent; the tab takes the view through setCustomView.
        View tabView = View.inflate(this, R.layout.item_fragment_chart_tab_layout, null);
        TextView titleView = tabView.findViewById(com.google.android.material.R.id.title);
        titleView.setText(getChartTitle(chartKey));
        return tabView;
    }

    public static void start(Activity context, City city, String chart) {
        // The launch is wrapped in ChartStarter rather than a lambda, so the pending callback
        // holds the activity only through a weak reference.
        AdHelper.runAfterAd(context, true, new ChartStarter(context, city, chart));
    }

    private void readCurrentChart() {
        Intent intent = getIntent();
        if (intent != null) {
            currentChart = intent.getStringExtra("key_current_chart");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart_list_live;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        readCurrentChart();
        // Without a city nothing is set up, and the listener fields stay null for onDestroy.
        if (city == null) {
            return;
        }
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbarWithBack(this, new StringBuilder().append(getResources().getString(R.string.trending)).append(" · ").append(city == null ? "" : city.getCityName()).toString());
        // Clearing first keeps the list at exactly these six keys. chart_pressure has a title and
        // a fragment mapping but is not added here.
        chartKeys.clear();
        chartKeys.add("chart_wind");
        chartKeys.add("chart_rainfall");
        chartKeys.add("chart_visible");
        chartKeys.add("chart_uvi");
        chartKeys.add("chart_real_feel_temp");
        chartKeys.add("chart_humidity");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Existing tabs are removed so that tab positions match the chartKeys indexes added below.
        tabLayout.removeAllTabs();
        for (int i = 0; i < ListUtils.getSize(chartKeys); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            String key = chartKeys.get(i);
            tab.setText(getChartTitle(key));
            tab.setCustomView(createTabView(key));
            tabLayout.addTab(tab);
        }
        // Page swipes move the selected tab and tab taps move the page. Both listeners are stored
        // so onDestroy can remove them.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        List<Fragment> fragments = new ArrayList<>();
        for (String chartKey : chartKeys) {
            Fragment fragment = null;
            // Each key gets its own fragment type, and a key with no case gets an
            // EmptyChartFragment.
            switch (chartKey) {
                case "chart_wind":
                    fragment = new WindSpeedFragment();
                    break;
                case "chart_visible":
                    fragment = new VisibilityFragment();
                    break;
                case "chart_uvi":
                    fragment = new UvIndexFragment();
                    break;
                case "chart_rainfall":
                    fragment = new PrecipitationChartFragment();
                    break;
                case "chart_real_feel_temp":
                    fragment = new ApparentTempFragment();
                    break;
                case "chart_humidity":
                    fragment = new HumidityChartFragment();
                    break;
                case "chart_pressure":
                    fragment = new PressureChartFragment();
                    break;
                default:
                    fragment = new EmptyChartFragment();
                    break;
            }
            Bundle bundle = new Bundle();
            // Each fragment receives the city key as a string under city_param, not the City
            // object.
            bundle.putString("city_param", city.getCityKey());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Example: a current chart of chart_uvi gives index 3, and a missing or empty extra opens
        // the first page. indexOf returns -1 for a key that is not in chartKeys.
        int tabAt = 0;
        if (!TextUtils.isEmpty(currentChart)) {
            tabAt = chartKeys.indexOf(currentChart);
        }
        viewPager.setCurrentItem(tabAt);
    }


    @Override
    protected void onDestroy() {
        // The null checks cover a screen closed before initViews set the listeners, such as when
        // city was null.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        super.onDestroy();
    }

    private static class ChartStarter implements Runnable {
        /**
         * When the context has been collected before the ad callback runs, run does nothing.
         */
        private final WeakReference<Context> contextRef;
        private final City city;
        private final String chartKey;

        public ChartStarter(Context context, City city, String chartKey) {
            contextRef = new WeakReference<>(context);
            this.city = city;
            this.chartKey = chartKey;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            if (context != null) {
                Intent intent = new Intent(context, ChartListLiveActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                intent.putExtra("key_current_chart", chartKey);
                // AdHelper.setInForeground(true) is called only when the launch comes from
                // MainActivity; the chart key travels as key_current_chart.
                if (context instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                context.startActivity(intent);
            }
        }
    }
}
