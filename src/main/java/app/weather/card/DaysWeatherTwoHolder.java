/*
 * Second daily forecast card, behaving like the first one but drawn with the alternate day chart
 * and showing a divider line in mode four. The more-link text is set both at construction and on
 * every bind.
 */
package app.weather.card;

import android.view.View;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.chart.DaysWeatherView2;

import util.ListUtils;
import app.ui.StyleMode;
import app.ui.WeatherUtils;
import weather.live.radar.weather.forecast.R;

public class DaysWeatherTwoHolder extends BaseCardHolder {

	private final DaysWeatherView2 dayWeatherTwoView;

	public DaysWeatherTwoHolder(final View root) {
		super(root);
		if (StyleMode.isModeFour()) {
			// The layout must contain a view with the line id, since it is used without a null
			// check.
			root.findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		this.dayWeatherTwoView = root.findViewById(R.id.days_weather_view2);
		this.dayWeatherTwoView.setItemClick(new DaysWeatherView2.SimpleDayClickListener() {
			@Override
			public void onItemClick(int position) {
				DaysWeatherActivity.start((BaseActivity) root.getContext(), city, position, false);
			}
		});
		this.titleView.setText(R.string.daily_weather);
		this.moreTextView.setText(String.format(root.getContext().getString(R.string.days_10), WeatherUtils.getWeatherSourceCode()));
		// city is still null here, so the spinner starts shown until bindExtras finds data.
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
			dayWeatherTwoView.setVisibility(View.VISIBLE);
			dayWeatherTwoView.setData(city);
		}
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
		// Both lists must be non-empty. For example, 24 hourly entries with an empty ten-day list
		// gives false and keeps the spinner.
		return city != null && ListUtils.getSize(city.getM24HoursWeather()) > 0 && ListUtils.getSize(city.getM10DayWeather()) > 0;
	}

}
