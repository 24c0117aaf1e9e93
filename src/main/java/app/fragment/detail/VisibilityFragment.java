/*
 * Fills the visibility detail screen with a trend card over the city's hourly list, then sets a
 * fixed title and explanation text. initViews runs the base initViews before bindCard, which reads
 * the inherited city, daytime and trendingLayout.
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

public class VisibilityFragment extends BaseChartFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_default_live;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        bindCard(trendingLayout);
        titleText.setText(R.string.visibility);
        contentText.setText(R.string.visibility_describe);
    }

    private void bindCard(View root) {
        ThemeBackgrounds.setTrendingBackground(city, root);
        AppCompatImageView iconView = (AppCompatImageView) root.findViewById(com.google.android.material.R.id.icon);
        TextView title = (TextView) root.findViewById(com.google.android.material.R.id.title);
        TextView value = (TextView) root.findViewById(R.id.value);
        try {
            iconView.setImageResource(R.drawable.date_traffic_icon_visibility);
            // The unit comes from TemperatureFormatter and appears twice: in brackets in the
            // header, and again right after the current value.
            title.setText(new StringBuilder(getResources().getText(R.string.visibility_title))
                    .append("(").append(TemperatureFormatter.getInstance().getVisibilityUnit()).append(")"));
            // The first hourly entry counts as the current reading. If getting or casting it
            // throws, the catch ends binding and leaves the chart unset.
            OneHoursWeather hoursWeather = (OneHoursWeather) city.getM24HoursWeather().get(0);
            value.setText(new StringBuilder(getResources().getText(R.string.current)).append(": ")
                    .append(TemperatureFormatter.getInstance().formatVisibility(hoursWeather.getVisibility()))
                    .append(TemperatureFormatter.getInstance().getVisibilityUnit()));
            TrendingConditionsView chartView = (TrendingConditionsView) root.findViewById(R.id.chart_view);
            chartView.setCity(city);
            // Follows the same call order as the other chart cards, with 4 as the first argument
            // for this measure.
            chartView.bindData(4, -161749, daytime);
            chartView.setItemList(city.getM24HoursWeather());
        } catch (Exception e) {
        }
    }
}
