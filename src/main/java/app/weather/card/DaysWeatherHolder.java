/*
 * Daily forecast card. It shows a spinner until the city has both hourly and ten-day data, then
 * fills the day chart. Tapping a day opens that day's forecast, and the more link opens the detail
 * screen at the first day.
 */
package app.weather.card;

import android.view.View;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.chart.DaysWeatherView;

import util.ListUtils;
import app.ui.WeatherUtils;
import weather.live.radar.weather.forecast.R;

public class DaysWeatherHolder extends BaseCardHolder {

	private final DaysWeatherView dayWeatherView;

	public DaysWeatherHolder(final View root) {
		super(root);
		this.dayWeatherView = root.findViewById(R.id.days_weather_view);
		this.dayWeatherView.setItemClick(new DaysWeatherView.DayClickListener() {
			@Override
			public void onItemClick(int position) {
				DaysWeatherActivity.start((BaseActivity) root.getContext(), city, position, false);
			}
		});
		this.titleView.setText(R.string.daily_weather);
		// city is still null at this point, so the spinner starts shown until bindExtras finds
		// data.
		if (hasDailyData()) {
			progressBar.hide();
		} else {
			progressBar.show();
		}
	}

	@Override
	public void bindExtras() {
		if (hasDailyData()) {
			progressBar.hide();
			dayWeatherView.setVisibility(View.VISIBLE);
			dayWeatherView.setData(city);
		}
		// Set on every bind, whether or not data is present, with the weather source code inserted
		// into the days_10 text.
		moreTextView.setText(String.format(itemView.getContext().getString(R.string.days_10), WeatherUtils.getWeatherSourceCode()));
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) return;
		if (v.getId() == R.id.more) {
			DaysWeatherDetailActivity.start((BaseActivity) itemView.getContext(), city, 0);
		}
	}

	public boolean hasDailyData() {
		return city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0;
	}
}
