/*
 * Shows a scrollable page of trend cards for one city. Temperature, wind speed and visibility are
 * charted from the hourly list, precipitation probability and amount from the daily list, and UV
 * index from both lists. initViews binds each card through bindChartItem with a type code from 0
 * to 6; the code picks the icon, the title, the summary line, the data list and the chart setup.
 * Two HorizontalRadioLayout switches each swap the visibility of a pair of cards through
 * onCheckChanged and refresh the chart that becomes visible. After binding, a delayed task scrolls
 * down by a number of card heights taken from the launch Intent.
 */
package com.prisario.weather.activity;

import util.DensityUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.prisario.weather.view.chart.TrendingConditionsView;

import task.DelayedTaskRunner;

import app.ui.TemperatureFormatter;
import app.ui.ThemeBackgrounds;
import app.ui.WeatherUtils;

import aqi.AqiColorUtils;

import weather.live.radar.weather.forecast.R;

public class ChartListActivity extends BaseActivity implements HorizontalRadioLayout.OnCheckChangeListener {
    private ScrollView scrollView;
    private View precipitationProbabilityView;
    private View precipitationView;
    /**
     * Only the charts that a switch must refresh are kept in fields. The temperature, wind and
     * visibility charts are local to bindChartItem.
     */
    private TrendingConditionsView<OneDayWeather> precipitationProbabilityChart;
    private TrendingConditionsView<OneDayWeather> precipitationChart;
    private View uvDayView;
    private TrendingConditionsView<OneDayWeather> uvDayChart;
    private View uvHourView;
    private TrendingConditionsView<OneHoursWeather> uvHourChart;
    private HorizontalRadioLayout uvSwitch;
    private HorizontalRadioLayout precipitationSwitch;
    /**
     * Read once in initViews from the current weather, defaulting to true when there is none, and
     * passed to every initChart call.
     */
    private boolean isDaytime;
    /**
     * The number of card steps to scroll once layout is done; 0 when the Intent has no
     * key_scroll_to_index extra.
     */
    private int scrollToIndex;

    /**
     * Fills one card. It sets the themed background, then by type sets the icon, a title with its
     * unit and a summary built from the first entry of a list, and gives that whole list to the
     * card's chart. Types 0, 1, 4 and 6 use the hourly list; types 2, 3 and 5 use the daily list.
     * A type outside 0 to 6 leaves the card with only its background.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void bindChartItem(View view, int type) {
        ThemeBackgrounds.setTrendingBackground(city, view);
        AppCompatImageView iconView = view.findViewById(com.google.android.material.R.id.icon);
        TextView titleTextView = view.findViewById(com.google.android.material.R.id.title);
        TextView descriptionTextView = view.findViewById(R.id.description);
        // Missing weather data leaves the item without a chart
        try {
            // This shared local serves the cards that no switch toggles. Types 2, 3, 5 and 6 store
            // their chart in a field instead.
            TrendingConditionsView chart;
            switch (type) {
                case 0:
                    iconView.setImageResource(R.drawable.ic_home_trending_temperature);
                    titleTextView.setText(getResources().getText(R.string.temperature) + "(" + TemperatureFormatter.getInstance().getTemperatureUnit() + ")");
                    {
                        // get(0) throws on an empty hourly list. The catch then leaves this card
                        // with its icon and title set but its chart not set up.
                        OneHoursWeather hourWeather = city.getM24HoursWeather().get(0);
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + TemperatureFormatter.getInstance().formatTemperature(hourWeather.getFeelTemperature(), false, false));
                    }
                    chart = view.findViewById(R.id.chart);
                    // In every case the chart gets its city, then initChart, then its item list.
                    chart.setCity(city);
                    // The second argument is a literal int here, where types 2 and 3 pass a value
                    // from getColor.
                    chart.initChart(type, -932061, isDaytime);
                    chart.setItemList(city.getM24HoursWeather());
                    break;

                case 1:
                    iconView.setImageResource(R.drawable.ic_home_trending_wind_speed);
                    titleTextView.setText(getResources().getText(R.string.basic_wind_speed) + "(" + TemperatureFormatter.getInstance().getWindSpeedUnit() + ")");
                    {
                        OneHoursWeather hourWeather = city.getM24HoursWeather().get(0);
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + TemperatureFormatter.getInstance().formatWindSpeed(hourWeather.getWindSpeed(), true, false));
                    }
                    chart = view.findViewById(R.id.chart);
                    chart.setCity(city);
                    chart.initChart(type, -12800198, isDaytime);
                    chart.setItemList(city.getM24HoursWeather());
                    break;

                case 2:
                    iconView.setImageResource(R.drawable.ic_home_trending_precipitation);
                    titleTextView.setText(getResources().getText(R.string.BasicPrecipitationProbabilityInfo) + "(%)");
                    {
                        // Example: a first-day daytime probability of 40 gives a summary ending in
                        // "40%".
                        OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + oneDayWeather.getDaytimeWeather().getPrecipitationProbability() + "%");
                    }
                    // Stored in a field so onCheckChanged can refresh it when the precipitation
                    // switch returns to position 0.
                    precipitationProbabilityChart = (TrendingConditionsView) view.findViewById(R.id.chart);
                    precipitationProbabilityChart.setCity(city);
                    precipitationProbabilityChart.initChart(type, getResources().getColor(R.color.chart_line_cool_color), isDaytime);
                    precipitationProbabilityChart.setItemList(city.getM10DayWeather());
                    break;

                case 3:
                    iconView.setImageResource(R.drawable.ic_home_trending_precipitation);
                    titleTextView.setText(getResources().getText(R.string.BasicPrecipitationInfo) + "(" + TemperatureFormatter.getInstance().getPrecipitationUnit() + ")");
                    {
                        OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                        // The amount is the first day's daytime precipitation, formatted by
                        // TemperatureFormatter.
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + TemperatureFormatter.getInstance().formatPrecipitation(oneDayWeather.getDaytimeWeather().getPrecipitation()));
                    }
                    precipitationChart = (TrendingConditionsView) view.findViewById(R.id.chart);
                    precipitationChart.setCity(city);
                    precipitationChart.initChart(type, getResources().getColor(R.color.chart_line_cool_color), isDaytime);
                    precipitationChart.setItemList(city.getM10DayWeather());
                    break;

                case 4:
                    iconView.setImageResource(R.drawable.ic_trending_visibility);
                    titleTextView.setText(getResources().getText(R.string.visibility) + "(" + TemperatureFormatter.getInstance().getVisibilityUnit() + ")");
                    {
                        OneHoursWeather hourWeather = city.getM24HoursWeather().get(0);
                        // The visibility unit is appended after the formatted value, matching the
                        // unit shown in the title.
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + TemperatureFormatter.getInstance().formatVisibility(hourWeather.getVisibility()) + TemperatureFormatter.getInstance().getVisibilityUnit());
                    }
                    chart = view.findViewById(R.id.chart);
                    chart.setCity(city);
                    chart.initChart(type, -161749, isDaytime);
                    chart.setItemList(city.getM24HoursWeather());
                    break;

                case 5:
                    iconView.setImageResource(R.drawable.ic_home_trending_uv_index);
                    titleTextView.setText(getResources().getText(R.string.ultraviolet));
                    {
                        OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                        // Example: a category of High and a value of 7 give a summary ending in
                        // "High Lv 7".
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + oneDayWeather.getUVIndexCategory() + " Lv " + oneDayWeather.getUVIndexValue());
                        AppCompatImageView tipView = view.findViewById(R.id.question_mark);
                        // The question-mark icon is made visible only on the two UV cards. Tapping
                        // it shows the UV level tip.
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WeatherUtils.showUviLevelTip(ChartListActivity.this);
                            }
                        });
                        // The icon is tinted with the colour AqiColorUtils gives for the first
                        // day's UV value.
                        tipView.setColorFilter(AqiColorUtils.getUvIndexColor(this, oneDayWeather.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    }
                    uvDayChart = view.findViewById(R.id.chart);
                    uvDayChart.setCity(city);
                    uvDayChart.initChart(type, -3394329, isDaytime);
                    uvDayChart.setItemList(city.getM10DayWeather());
                    break;

                case 6:
                    iconView.setImageResource(R.drawable.ic_home_trending_uv_index);
                    titleTextView.setText(getResources().getText(R.string.ultraviolet));
                    {
                        OneHoursWeather hourWeather = city.getM24HoursWeather().get(0);
                        // This is the same summary as the daily UV card, but taken from the first
                        // hourly entry.
                        descriptionTextView.setText(getResources().getText(R.string.feel_temperature) + ": " + hourWeather.getUVIndexCategory() + " Lv " + hourWeather.getUVIndexValue());
                        AppCompatImageView tipView1 = view.findViewById(R.id.question_mark);
                        tipView1.setVisibility(View.VISIBLE);
                        tipView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WeatherUtils.showUviLevelTip(ChartListActivity.this);
                            }
                        });
                        // The tint follows the first hour's UV value, so it can differ from the
                        // daily card's icon.
                        tipView1.setColorFilter(AqiColorUtils.getUvIndexColor(this, hourWeather.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    }
                    uvHourChart = view.findViewById(R.id.chart);
                    uvHourChart.setCity(city);
                    uvHourChart.initChart(type, -3394329, isDaytime);
                    uvHourChart.setItemList(city.getM24HoursWeather());
                    break;

            }
        } catch (Exception ignored) {
        }
    }

    public static void start(Context context, City city, int scrollToIndex) {
        // The context is cast to Activity for AdHelper.runAfterAd, so callers must pass an
        // Activity. The scroll index travels as the key_scroll_to_index extra.
        AdHelper.runAfterAd((Activity) context, true, () -> {
            Intent intent = new Intent(context, ChartListActivity.class);
            BaseActivity.putCityParam(intent, city.getCityKey());
            intent.putExtra("key_scroll_to_index", scrollToIndex);
            // AdHelper.setInForeground(true) is called only when the launch comes from
            // MainActivity.
            if (context instanceof MainActivity) {
                AdHelper.setInForeground(true);
            }
            context.startActivity(intent);
        });
    }

    private void readScrollIndex() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing the index is 0, so no scroll happens.
            scrollToIndex = intent.getIntExtra("key_scroll_to_index", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chart_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        readScrollIndex();
        // With no city nothing is bound, and the switches and card fields stay null.
        if (city == null) {
            return;
        }
        // A missing current weather counts as daytime.
        isDaytime = city.getCurrentWeather() == null ? true : city.getCurrentWeather().isDaytime();
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.initToolbarWithBack(this, new StringBuilder().append(getResources().getString(R.string.trending)).append(" · ").append(city == null ? "" : city.getCityName()).toString());
        scrollView = findViewById(R.id.scroll_view);
        // The cards without a switch are bound first, each found by its own id, with types 0, 1
        // and 4.
        bindChartItem(findViewById(R.id.temp), 0);
        bindChartItem(findViewById(R.id.wind_speed), 1);
        bindChartItem(findViewById(R.id.visibility), 4);
        precipitationSwitch = findViewById(R.id.precipitation_switch);
        precipitationSwitch.setBackgroundColor(0x33FFFFFF);
        precipitationSwitch.setTextSelectedColor(0xFFFFFFFF);
        precipitationSwitch.setTextUnselectColor(0xFFFFFFFF);
        precipitationSwitch.setThemeColor(getResources().getColor(R.color.chart_line_cool_color));
        // The icon order follows onCheckChanged: position 0 is probability and position 1 is
        // amount.
        int[] precipitationIconRes = {R.drawable.ic_precipitation_probability, R.drawable.ic_precipitation};
        precipitationSwitch.setImageItems(precipitationIconRes, 0);
        precipitationSwitch.setVisibility(View.VISIBLE);
        precipitationSwitch.setOnCheckChangeListener(this);
        precipitationProbabilityView = findViewById(R.id.precipitation_probability);
        // Both cards of a pair are bound up front, so switching only changes visibility and
        // refreshes the chart.
        bindChartItem(precipitationProbabilityView, 2);
        precipitationView = findViewById(R.id.precipitation);
        bindChartItem(precipitationView, 3);

        uvSwitch = findViewById(R.id.uv_index_switch);
        uvSwitch.setBackgroundColor(0x33FFFFFF);
        uvSwitch.setThemeColor(0xFFCC34E7);
        uvSwitch.setTextSelectedColor(0xFFFFFFFF);
        uvSwitch.setTextUnselectColor(0xFFFFFFFF);
        String[] uvDictTypeArray = {"D", "H"};
        // Position 0 selects the daily UV card and position 1 the hourly one in onCheckChanged.
        uvSwitch.setTextItems(uvDictTypeArray, 0);
        uvSwitch.setVisibility(View.VISIBLE);
        uvSwitch.setOnCheckChangeListener(this);
        uvDayView = findViewById(R.id.uv_index_day);
        bindChartItem(uvDayView, 5);
        uvHourView = findViewById(R.id.uv_index_hour);
        bindChartItem(uvHourView, 6);
        // Wait for layout so the item height is known before scrolling
        DelayedTaskRunner.runDelayed("key_scroll_to_index", new Runnable() {
            @Override
            public void run() {
                // Example: an index of 2, a card 300 px tall and 16 dp converting to 48 px give a
                // scroll of 2 × (300 + 48) = 696 px. The precipitation probability card's height
                // is used as the step for every card.
                scrollView.scrollBy(0, scrollToIndex * (precipitationProbabilityView.getHeight() + DensityUtils.dp2px(ChartListActivity.this, 16.0F)));
            }
        }, 200L);
    }

    /**
     * The switch is found by reference. The card being hidden becomes INVISIBLE rather than GONE,
     * so it keeps its space in the layout. The chart field can still be null if bindChartItem
     * threw before storing it, hence the checks.
     */
    @Override
    public void onCheckChanged(HorizontalRadioLayout radioLayout, int newPosition) {
        if (precipitationSwitch == radioLayout) {
            TrendingConditionsView chart;
            if (newPosition == 0) {
                precipitationProbabilityView.setVisibility(View.VISIBLE);
                precipitationView.setVisibility(View.INVISIBLE);
                chart = precipitationProbabilityChart;
            } else {
                precipitationProbabilityView.setVisibility(View.INVISIBLE);
                precipitationView.setVisibility(View.VISIBLE);
                chart = precipitationChart;
            }
            if (chart != null) chart.refreshChart();
            return;
        }
        if (uvSwitch == radioLayout) {
            TrendingConditionsView chart;
            if (newPosition == 0) {
                uvDayView.setVisibility(View.VISIBLE);
                uvHourView.setVisibility(View.INVISIBLE);
                chart = uvDayChart;
            } else {
                uvDayView.setVisibility(View.INVISIBLE);
                uvHourView.setVisibility(View.VISIBLE);
                chart = uvHourChart;
            }
            if (chart != null) chart.refreshChart();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
