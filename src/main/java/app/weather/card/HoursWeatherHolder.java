/*
 * Hourly forecast card. It shows a spinner until the city has hourly entries, then fills the hours
 * chart. Tapping an hour opens that hour's forecast, and the more link opens the hourly detail
 * screen at index zero.
 */
package app.weather.card;

import android.view.View;

import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.chart.HoursWeatherView;

import util.ListUtils;
import app.ui.StyleMode;
import app.ui.WeatherUtils;
import weather.live.radar.weather.forecast.R;

public class HoursWeatherHolder extends BaseCardHolder {

	private final HoursWeatherView hoursWeatherView;

	public HoursWeatherHolder(final View root) {
		super(root);

		int currentMode = StyleMode.currentMode();
		// Modes two and four show the divider line, which the layout must contain.
		if (currentMode == 2 || currentMode == 4) {
			root.findViewById(R.id.line).setVisibility(View.VISIBLE);
		}

		hoursWeatherView = root.findViewById(R.id.hours_weather_view);
		hoursWeatherView.setWeatherViewClick(new HoursWeatherView.OnWeatherViewClickListener() {
			@Override
			public void onItemClick(int position) {
				HoursWeatherActivity.start((BaseActivity) itemView.getContext(), city, position);
			}
		});
		titleView.setText(R.string.hourly_forecast);
		moreTextView.setText(R.string.hours_72);
		if (hasHourlyData()) {
			progressBar.hide();
		} else {
			progressBar.show();
		}
	}

	@Override
	public void bindExtras() {
		if (hasHourlyData()) {
			progressBar.hide();
			hoursWeatherView.setVisibility(View.VISIBLE);
			hoursWeatherView.setData(city);
		}
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) return;
		if (v.getId() == R.id.more) {
			HoursWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
		}
	}

	@Override
	public void bindSubtitle() {
		// Mode two skips the title background here. The base check then also skips mode four, so
		// only the other modes set it.
		if (StyleMode.isModeTwo()) return;
		super.bindSubtitle();
	}

	public boolean hasHourlyData() {
		// Only the 24-hour list is checked, so the ten-day list may be empty.
		return city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0;
	}
}
