/*
 * Current-weather card that adds a relative-humidity reading to the content its parent holder
 * already binds, and ignores clicks while the device flag is off.
 */
package app.weather.card;

import android.view.View;
import android.widget.TextView;

import com.prisario.weather.entity.CurrentWeather;

import app.ui.WeatherUtils;
import weather.live.radar.weather.forecast.R;

public class CurrentWeatherHolder extends CurrentWeatherHolder2 {

	private final TextView relativeHumidityView;

	public CurrentWeatherHolder(View root) {
		super(root);
		this.relativeHumidityView = root.findViewById(R.id.current_relative_humidity);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Without a city or current weather, the humidity text keeps its previous value.
		if (city == null || city.getCurrentWeather() == null) return;
		CurrentWeather currentWeather = city.getCurrentWeather();
		if (relativeHumidityView != null) {
			relativeHumidityView.setText(String.format(itemView.getContext().getResources().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
		}
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) return;
		super.onClick(v);
	}
}
