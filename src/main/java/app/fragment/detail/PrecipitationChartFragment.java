/*
 * Precipitation screen with two stacked trend layouts switched by a two-icon radio control: index
 * 0 shows precipitation probability and any other index shows precipitation amount. initViews
 * fills the probability layout with mode 2 and the amount layout with mode 3. Both read the city's
 * 10-day list and the first day's daytime values and keep a reference to their chart.
 * onCheckChanged swaps which layout is visible and replays the chosen chart's animation.
 */
package app.fragment.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.ThemeBackgrounds;
import app.ui.TemperatureFormatter;

import com.google.android.material.R;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.HorizontalRadioLayout;
import com.prisario.weather.view.chart.TrendingConditionsView;

public class PrecipitationChartFragment extends BaseChartFragment {
    private HorizontalRadioLayout radioLayout;
    private View amountLayout;
    /**
     * Stays null if filling failed before this assignment; onCheckChanged then skips the
     * animation.
     */
    private TrendingConditionsView<OneDayWeather> probabilityChart;
    private TrendingConditionsView<OneDayWeather> amountChart;

    /**
     * param 2 fills the view as the probability chart in percent; param 3 fills it as the amount
     * chart in the unit from TemperatureFormatter. Any other value only sets the background. An
     * exception ends only the case it happens in.
     */
    private void populatePrecipitation(View view, int param) {
        ThemeBackgrounds.setTrendingBackground(city, view);
        AppCompatImageView iconView = view.findViewById(R.id.icon);
        TextView titleView = view.findViewById(R.id.title);
        TextView textView = view.findViewById(weather.live.radar.weather.forecast.R.id.text);
        switch (param) {
            case 3:
                try {
                    iconView.setImageResource(weather.live.radar.weather.forecast.R.drawable.ic_precipitation_chart);
                    titleView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.precipitation)).append("(").append(TemperatureFormatter.getInstance().getPrecipitationUnit()).append(")"));
                    OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                    textView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.current)).append(": ").append(TemperatureFormatter.getInstance().formatPrecipitation(oneDayWeather.getDaytimeWeather().getPrecipitation())));
                    amountChart = view.findViewById(weather.live.radar.weather.forecast.R.id.trending_conditions_view_1);
                    amountChart.setCity(city);
                    amountChart.setup(param, getResources().getColor(weather.live.radar.weather.forecast.R.color.chart_line_wet_color), daytime);
                    amountChart.setItemList(city.getM10DayWeather());
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    iconView.setImageResource(weather.live.radar.weather.forecast.R.drawable.ic_precipitation_chart);
                    titleView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.precipitation)).append("(%)"));
                    OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                    textView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.current)).append(": ").append(oneDayWeather.getDaytimeWeather().getPrecipitationProbability()).append("%"));
                    probabilityChart = view.findViewById(weather.live.radar.weather.forecast.R.id.trending_conditions_view_1);
                    probabilityChart.setCity(city);
                    probabilityChart.setup(param, getResources().getColor(weather.live.radar.weather.forecast.R.color.chart_line_wet_color), daytime);
                    probabilityChart.setItemList(city.getM10DayWeather());
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return weather.live.radar.weather.forecast.R.layout.fragment_chart_uvi_live;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(root, inflater, savedInstanceState);
        radioLayout = root.findViewById(weather.live.radar.weather.forecast.R.id.index_switch);
        radioLayout.setBackgroundColor(0x33FFFFFF);
        radioLayout.setThemeColor(getResources().getColor(weather.live.radar.weather.forecast.R.color.chart_line_cool_color));
        radioLayout.setTextSelectedColor(Color.WHITE);
        radioLayout.setTextUnselectColor(Color.WHITE);
        // Icons are ordered probability then amount, with index 0 selected, which matches
        // trendingLayout being filled with mode 2.
        radioLayout.setIcons(new int[]{weather.live.radar.weather.forecast.R.drawable.ic_precipitation_probability, weather.live.radar.weather.forecast.R.drawable.ic_precipitation}, 0);
        radioLayout.setVisibility(View.VISIBLE);
        radioLayout.setOnCheckChangeListener(this);
        // trendingLayout from the base class becomes the probability layout; the amount layout is
        // a second layout in the same screen.
        populatePrecipitation(trendingLayout, 2);
        amountLayout = root.findViewById(weather.live.radar.weather.forecast.R.id.trending_conditions_layout_2);
        populatePrecipitation(amountLayout, 3);
        titleText.setText(weather.live.radar.weather.forecast.R.string.precipitation2);
        contentText.setText(weather.live.radar.weather.forecast.R.string.precipitation_describe);
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout viewGroup, int checkedId) {
        super.onCheckChanged(viewGroup, checkedId);
        // Reacts only to its own switch.
        if (radioLayout == viewGroup) {
            TrendingConditionsView<OneDayWeather> onTabCheckChanged = null;
            if (checkedId == 0) {
                trendingLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each layout's space in the layout.
                amountLayout.setVisibility(View.INVISIBLE);
                onTabCheckChanged = probabilityChart;
            } else {
                trendingLayout.setVisibility(View.INVISIBLE);
                amountLayout.setVisibility(View.VISIBLE);
                onTabCheckChanged = amountChart;
            }
            if (onTabCheckChanged != null) {
                onTabCheckChanged.playAnimation();
            }
        }
    }
}
