/*
 * Pressure chart screen. It fills the base trend layout with an icon, an hPa title, the current
 * pressure from the first hourly entry and a trend chart over the 24-hour list, then sets the
 * description texts. The pressure is read by casting to whichever of three hourly subclasses the
 * entry is; an entry of any other type shows 0hPa.
 */
package app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.ThemeBackgrounds;

import com.google.android.material.R;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.view.chart.TrendingConditionsView;

public class PressureChartFragment extends BaseChartFragment {
    private void populatePressure(View view) {
        ThemeBackgrounds.setTrendingBackground(city, view);
        AppCompatImageView iconView = view.findViewById(R.id.icon);
        TextView titleView = view.findViewById(R.id.title);
        TextView textView = view.findViewById(weather.live.radar.weather.forecast.R.id.text);
        // An exception, such as one from an empty hourly list, ends filling silently and leaves
        // the remaining views as inflated.
        try {
            iconView.setImageResource(weather.live.radar.weather.forecast.R.drawable.ic_pressure_chart);
            titleView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.pressure)).append("(hPa)"));
            // For example, a OneHoursWeatherOpen entry with pressure 1013 prints the current label
            // followed by ": 1013hPa".
            int pressure = 0;
            OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
            if (oneHoursWeather instanceof OneHoursWeatherWo) {
                pressure = ((OneHoursWeatherWo)oneHoursWeather).getPressure();
            } else if (oneHoursWeather instanceof OneHoursWeatherOpen) {
                pressure = ((OneHoursWeatherOpen)oneHoursWeather).getPressure();
            } else if (oneHoursWeather instanceof OneHoursWeatherBit) {
                pressure = ((OneHoursWeatherBit)oneHoursWeather).getPressure();
            }

            textView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.current)).append(": ").append(pressure).append("hPa"));
            TrendingConditionsView<OneHoursWeather> chart = view.findViewById(weather.live.radar.weather.forecast.R.id.trending_conditions_view_1);
            chart.setCity(city);
            chart.setup(8, -12337409, daytime);
            chart.setItemList(city.getM24HoursWeather());
        } catch (Exception e) {}
    }

    @Override
    protected int getLayoutId() {
        return weather.live.radar.weather.forecast.R.layout.fragment_chart_default_live;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(root, inflater, savedInstanceState);
        populatePressure(trendingLayout);
        titleText.setText(weather.live.radar.weather.forecast.R.string.pressure);
        contentText.setText(weather.live.radar.weather.forecast.R.string.pressure_describe);
    }
}
