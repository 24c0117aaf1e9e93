/*
 * Fills the feels-like temperature detail screen with a trend card built from the city's hourly
 * list, then sets a fixed title and explanation text. initViews runs the base initViews before
 * bindCard, which reads the inherited city, daytime and trendingLayout.
 */
package app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.chart.TrendingConditionsView;

import app.ui.TemperatureFormatter;
import app.ui.ThemeBackgrounds;

import weather.live.radar.weather.forecast.R;

public class ApparentTempFragment extends BaseChartFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_default_live;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        bindCard(trendingLayout);
        titleText.setText(R.string.apparent_temperature);
        contentText.setText(R.string.apparent_temperature_describe);
    }

    private void bindCard(View root) {
        ThemeBackgrounds.setTrendingBackground(city, root);
        AppCompatImageView iconView = (AppCompatImageView) root.findViewById(com.google.android.material.R.id.icon);
        TextView title = (TextView) root.findViewById(com.google.android.material.R.id.title);
        TextView value = (TextView) root.findViewById(R.id.value);
        try {
            iconView.setImageResource(R.drawable.date_traffic_icon_apparent_temp);
            // The header is the apparent-temperature label followed by the unit in brackets. For
            // example, a unit string of "°C" makes the header end in "(°C)".
            title.setText(new StringBuilder(getResources().getText(R.string.apparent_temperature))
                    .append("(").append(TemperatureFormatter.getInstance().getTempUnit()).append(")"));
            // The first hourly entry counts as the current reading. If getting or casting it
            // throws, the catch below ends binding, and the value text and chart stay unset.
            OneHoursWeather hoursWeather = (OneHoursWeather) city.getM24HoursWeather().get(0);
            value.setText(new StringBuilder(getResources().getText(R.string.current)).append(": ")
                    .append(TemperatureFormatter.getInstance().formatTemperature(hoursWeather.getFeelTemperature(), false, false)));
            TrendingConditionsView chartView = (TrendingConditionsView) root.findViewById(R.id.chart_view);
            chartView.setCity(city);
            // The chart gets the city and its mode before it gets the same hourly list that the
            // current value came from.
            chartView.bindData(0, -932061, daytime);
            chartView.setItemList(city.getM24HoursWeather());
        } catch (Exception e) {
        }
    }
}
