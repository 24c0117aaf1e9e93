/*
 * Humidity chart screen. After the base views are bound, it fills the first trend layout with an
 * icon, a title with a percent unit, the relative humidity of the first hourly entry as the
 * current value, and a trend chart over the city's 24-hour list, then sets the description texts.
 * Any exception while filling, such as an empty hourly list or a null city, ends it silently and
 * leaves the rest of the layout as inflated.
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
import com.prisario.weather.view.chart.TrendingConditionsView;

public class HumidityChartFragment extends BaseChartFragment {
    private void populateHumidity(View view) {
        ThemeBackgrounds.setTrendingBackground(city, view);
        // The icon and title ids come from the material library's R class; all other ids come from
        // the app's R class.
        AppCompatImageView iconView = view.findViewById(R.id.icon);
        TextView titleView = view.findViewById(R.id.title);
        TextView textView = view.findViewById(weather.live.radar.weather.forecast.R.id.text);
        try {
            iconView.setImageResource(weather.live.radar.weather.forecast.R.drawable.ic_humidity_chart);
            titleView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.humidity)).append("(%)"));
            OneHoursWeather oneHoursWeather = city.getM24HoursWeather().get(0);
            textView.setText(new StringBuilder(getResources().getText(weather.live.radar.weather.forecast.R.string.current)).append(": ").append(oneHoursWeather.getRelativeHumidity()).append("%"));
            TrendingConditionsView<OneHoursWeather> chart = view.findViewById(weather.live.radar.weather.forecast.R.id.trending_conditions_view_1);
            chart.setCity(city);
            chart.setup(7, -12800198, daytime);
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
        populateHumidity(trendingLayout);
        titleText.setText(weather.live.radar.weather.forecast.R.string.humidity);
        contentText.setText(weather.live.radar.weather.forecast.R.string.humidity_describe);
    }
}
