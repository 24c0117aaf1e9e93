/*
 * Shows the UV index screen with two trend cards, a daily chart over the city's getM10DayWeather
 * list and an hourly chart over its getM24HoursWeather list. A D/H switch decides which card is
 * visible. initViews runs the base initViews, styles the switch, registers this fragment as its
 * listener, and fills both cards through bindUvCard. Each card keeps its chart view in a field so
 * onCheckChanged can refresh the card it reveals.
 */
package app.fragment.detail;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.prisario.weather.view.chart.TrendingConditionsView;

import aqi.AqiColorUtils;
import app.ui.ThemeBackgrounds;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class UvIndexFragment extends BaseChartFragment {
    /**
     * Second card, which holds the hourly chart. The daily chart uses the inherited
     * trendingLayout.
     */
    private View trendLayout;
    private HorizontalRadioLayout radioLayout;
    /**
     * Set only when its card binds without throwing, so it can stay null.
     */
    private TrendingConditionsView<OneDayWeather> dayTrendView;
    private TrendingConditionsView<OneHoursWeather> hourTrendView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_uvi_live;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        radioLayout = rootView.findViewById(R.id.index_switch);
        // A translucent white strip with white text in both states. The theme colour is the same
        // value later passed to both charts.
        radioLayout.setBackgroundColor(0x33FFFFFF);
        radioLayout.setThemeColor(-3394329);
        radioLayout.setTextSelectedColor(0xFFFFFFFF);
        radioLayout.setTextUnselectColor(0xFFFFFFFF);
        // In onCheckChanged, tab 0 (D) maps to the daily card and tab 1 (H) to the hourly card.
        // The switch starts on tab 0.
        radioLayout.setTabs(new String[]{"D", "H"}, 0);
        radioLayout.setVisibility(View.VISIBLE);
        radioLayout.setOnCheckChangeListener(this);
        // Both cards are filled up front, so switching tabs only changes visibility and refreshes
        // a chart.
        bindUvCard(trendingLayout, 5);
        trendLayout = rootView.findViewById(R.id.trending_conditions_layout_2);
        bindUvCard(trendLayout, 6);
        titleText.setText(R.string.uvi_tip);
        contentText.setText(R.string.uv_index_describe);
    }

    // chartType 5 shows the daily chart, 6 the hourly chart
    private void bindUvCard(View root, int chartType) {
        ThemeBackgrounds.setTrendingBackground(city, root);
        AppCompatImageView iconView = root.findViewById(com.google.android.material.R.id.icon);
        TextView title = (TextView) root.findViewById(com.google.android.material.R.id.title);
        TextView value = (TextView) root.findViewById(R.id.value);
        try {
            switch (chartType) {
                case 5:
                    iconView.setImageResource(R.drawable.date_traffic_icon_uvi);
                    title.setText(getResources().getText(R.string.uvi_title));
                    // The first daily entry supplies the current reading. For example, category
                    // "High" with value 7 yields the current label, then ": High Lv 7".
                    OneDayWeather oneDayWeather = (OneDayWeather) city.getM10DayWeather().get(0);
                    value.setText(new StringBuilder(getResources().getText(R.string.current)).append(": ")
                            .append(oneDayWeather.getUVIndexCategory()).append(" Lv ").append(oneDayWeather.getUVIndexValue()));
                    AppCompatImageView imageView0 = (AppCompatImageView) root.findViewById(R.id.icon_tip);
                    imageView0.setVisibility(View.VISIBLE);
                    // Tapping the tip icon opens the UV level explanation, and both cards get the
                    // same listener.
                    imageView0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(activity);
                        }
                    });
                    // The tip icon is tinted by the current UV value. SRC_IN keeps the icon's
                    // shape and replaces its colours.
                    imageView0.setColorFilter(AqiColorUtils.getUviColor(activity, oneDayWeather.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    dayTrendView = root.findViewById(R.id.chart_view);
                    dayTrendView.setCity(city);
                    dayTrendView.bindData(5, -3394329, daytime);
                    dayTrendView.setItemList(city.getM10DayWeather());
                    break;
                case 6:
                    iconView.setImageResource(R.drawable.date_traffic_icon_uvi);
                    title.setText(getResources().getText(R.string.uvi_title));
                    // The hourly card reads its current value from the first hourly entry rather
                    // than the first daily one, so the two cards can show different levels.
                    OneHoursWeather hoursWeather = (OneHoursWeather) city.getM24HoursWeather().get(0);
                    value.setText(new StringBuilder(getResources().getText(R.string.current)).append(": ")
                            .append(hoursWeather.getUVIndexCategory()).append(" Lv ").append(hoursWeather.getUVIndexValue()));
                    AppCompatImageView imageView1 = (AppCompatImageView) root.findViewById(R.id.icon_tip);
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeatherUtils.showUviLevelTip(activity);
                        }
                    });
                    imageView1.setColorFilter(AqiColorUtils.getUviColor(activity, hoursWeather.getUVIndexValue()), PorterDuff.Mode.SRC_IN);
                    hourTrendView = root.findViewById(R.id.chart_view);
                    hourTrendView.setCity(city);
                    hourTrendView.bindData(6, -3394329, daytime);
                    hourTrendView.setItemList(city.getM24HoursWeather());
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout layout, int index) {
        // The base listener runs first for every switch, and the code below reacts only to this
        // fragment's D/H switch.
        super.onCheckChanged(layout, index);
        if (radioLayout == layout) {
            TrendingConditionsView currentChart;
            if (index == 0) {
                trendingLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden card's space in the layout.
                trendLayout.setVisibility(View.INVISIBLE);
                currentChart = this.dayTrendView;
            } else {
                trendingLayout.setVisibility(View.INVISIBLE);
                trendLayout.setVisibility(View.VISIBLE);
                currentChart = this.hourTrendView;
            }
            // Null when that card's binding threw before the chart was stored.
            if (currentChart != null) {
                currentChart.refresh();
            }
        }
    }
}
