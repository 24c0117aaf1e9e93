/*
 * A month-by-month moon calendar from January 2000 to December 2048 in GMT+8, for the city taken
 * from the intent, with a year picker above the pager. initViews builds 588 MoonPhasePage pages
 * (49 years × 12 months), each starting at midnight on the 1st. It then opens the page that holds
 * the SelectedMillis extra, or the current time if the extra is absent. The pager and picker stay
 * in sync in both directions. Tapping a day returns that day's midnight as SelectedMillis with
 * RESULT_OK to the caller that used request code 40813.
 */
package com.prisario.weather.activity;

import util.ListUtils;
import util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.notification.AdHelper;

import app.pages.MoonPhasePage;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.ViewPagerFixed;
import com.wefika.horizontalpicker.HorizontalPicker;

import app.weather.adapter.CardPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import geocode.TernaryArgTask;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

import app.pages.BasePanel;

import lunar.MoonDay;

public class MoonPhaseDateActivity extends BaseActivity implements View.OnClickListener, MoonPhasePage.OnDayClickListener, HorizontalPicker.OnItemSelected, ViewPager.OnPageChangeListener {
    public static void start(final Activity activity, City city, long millis) {
        // The millis are always put in the intent. The city key is added only when a city is
        // given, and the foreground flag is set only when MainActivity is the launcher.
        AdHelper.runWithAd(activity, true, new TernaryArgTask<Activity, City, Long>(activity, city, millis) {
            @Override
            public void handle(Activity activity, City city, Long millis) {
                Intent intent = new Intent(activity, MoonPhaseDateActivity.class);
                intent.putExtra("SelectedMillis", millis);
                if (city != null) {
                    putCityParam(intent, city.getCityKey());
                }
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivityForResult(intent, 40813);
            }
        });
    }

    private Calendar calendar;
    private TimeZone timeZone;

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        timeZone = TimeZone.getTimeZone("GMT+8");
        // Every month start and picked day is computed in this GMT+8 calendar, so page boundaries
        // fall at midnight in that zone.
        calendar = Calendar.getInstance(timeZone);
        selectedMillis = getIntent().getLongExtra("SelectedMillis", calendar.getTimeInMillis());
        ((CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithTitleRes(this, R.string.moon_calendar);
        findViewById(R.id.moon_view_pager_pre).setOnClickListener(this);
        findViewById(R.id.moon_view_pager_next).setOnClickListener(this);
        datePicker = findViewById(R.id.horizontal_picker);
        datePicker.setOnItemSelectedListener(this);
        pager = findViewById(R.id.moon_view_pager);
        pager.addOnPageChangeListener(this);
        months.clear();
        MoonPhasePage page;
        // Page order is year-major, so the page for year y and month m (0-based) sits at (y -
        // 2000) * 12 + m. March 2010 is page 122.
        for (int year = 2000; year <= 2048; year++) {
            for (int month = 0; month <= 11; month++) {
                calendar.clear();
                calendar.set(year, month, 1, 0, 0, 0);
                page = new MoonPhasePage(this, city, calendar.getTimeInMillis(), year);
                page.setOnDayClickListener(this);
                // Each year's label is written twelve times with the same value; the array holds
                // 49 entries, one for each year from 2000 to 2048.
                yearLabels[year - 2000] = String.valueOf(year);
                months.add(page);
            }
        }
        pagerAdapter = new CardPagerAdapter(months);
        pager.setAdapter(pagerAdapter);
        datePicker.setValues(yearLabels);
        scrollToSelectedMonth();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moon_phase_date;
    }

    @Override
    public int getStatusBarColor() {
        return 0xff1e1f24;
    }

    @Override
    public void onItemSelected(int i) {
        int idx = pager.getCurrentItem();
        MoonPhasePage calendarPage = (MoonPhasePage) months.get(idx);
        int year = Integer.parseInt(yearLabels[i]);
        int currentIdx = calendarPage.getIndex();
        int distance = (year - currentIdx) * 12;
        pager.setCurrentItem(idx + distance, false);
    }

    /**
     * Finds the first page that starts after selectedMillis and shows the one before it. For 15
     * March 2010 the first later start is April 2010 at 123, so page 122 opens. A time before 2000
     * opens page 0, and one after the last start opens the last page.
     */
    public void scrollToSelectedMonth() {
        int size = ListUtils.size(months);
        BasePanel card;
        for (int i = 0; i < size; i++) {
            card = months.get(i);
            if (card instanceof MoonPhasePage) {
                if (selectedMillis < ((MoonPhasePage) card).getTimeMillis()) {
                    pager.setCurrentItem(Math.max(0, i - 1), false);
                    return;
                }
            }
        }
        pager.setCurrentItem(size - 1, false);
    }

    @Override
    public void onDayClick(View v, MoonDay day) {
        // The day is turned into midnight in this calendar's zone before it is returned.
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth(), day.getDay(), 0, 0, 0);
        // Logged only when Logger.enabled is set.
        if (Logger.enabled) {
            Logger.log("DebugLog", "选择时间 = " + DateFormatter.format(calendar.getTimeInMillis(), TemperatureFormatter.getInstance().getTimeZone(), timeZone, false));
        }
        Intent intent = new Intent();
        intent.putExtra("SelectedMillis", calendar.getTimeInMillis());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moon_view_pager_pre:
                // Both buttons step one month and stop at the first and last pages.
                pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1), false);
                break;
            case R.id.moon_view_pager_next:
                pager.setCurrentItem(Math.min(pagerAdapter.getCount() - 1, pager.getCurrentItem() + 1), false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each scroll callback moves the picker to the year of the page at the left edge, so the
        // picker follows while the pager is being dragged.
        MoonPhasePage page = (MoonPhasePage) months.get(position);
        int year = page.getIndex() - 2000;
        datePicker.setSelectedItem(year);
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 49 slots, one for each year from 2000 to 2048 inclusive, read by index in both
     * onItemSelected and onPageScrolled.
     */
    private final String[] yearLabels = new String[49];
    private long selectedMillis;
    private CardPagerAdapter pagerAdapter;
    private ViewPagerFixed pager;
    private HorizontalPicker datePicker;

    private final List<BasePanel> months = new ArrayList<>();

}
