/*
 * Fills the wind speed detail screen with a trend card over the city's hourly list, then sets a
 * fixed title and explanation text. initViews runs the base initViews before bindCard, which reads
 * the inherited city, daytime and trendingLayout.
 */
package app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.chart.TrendingConditionsView;

import app.ui.TemperatureFormatter;
import app.ui.ThemeBackgrounds;

import weather.live.radar.weather.forecast.R;

public class WindSpeedFragment extends BaseChartFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_default_live;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        bindCard(trendingLayout);
        titleText.setText(R.string.wind_speed);
        contentText.setText(R.string.wind_speed_describe);
    }

    private void bindCard(View root) {
        ThemeBackgrounds.setTrendingBackground(city, root);
        AppCompatImageView iconView = (AppCompatImageView) root.findViewById(com.google.android.material.R.id.icon);
        TextView title = (TextView) root.findViewById(com.google.android.material.R.id.title);
        TextView value = (TextView) root.findViewById(R.id.value);
        try {
            iconView.setImageResource(R.drawable.date_traffic_icon_wind_speed);
            // The header ends with the wind unit from TemperatureFormatter in brackets.
            title.setText(new StringBuilder(getResources().getText(R.string.wind_speed_title))
                    .append("(").append(TemperatureFormatter.getInstance().getWindUnit()).append(")"));
            // Cast to OneHoursWeather but held as BaseWeather, through which getWindSpeed is
            // called. A failing get or cast goes to the catch and leaves the card partly bound.
            BaseWeather hoursWeather = (OneHoursWeather) city.getM24HoursWeather().get(0);
            value.setText(new StringBuilder(getResources().getText(R.string.current)).append(": ")
                    .append(TemperatureFormatter.getInstance().formatWindSpeed(hoursWeather.getWindSpeed(), true, false)));
            TrendingConditionsView chartView = (TrendingConditionsView) root.findViewById(R.id.chart_view);
            chartView.setCity(city);
            // Uses 1 as the first argument, with its own line value. The chart takes the same
            // hourly list that the current value came from.
            chartView.bindData(1, -12800198, daytime);
            chartView.setItemList(city.getM24HoursWeather());
        } catch (Exception e) {
        }
    }
}
