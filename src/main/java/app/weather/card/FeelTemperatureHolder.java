/*
 * Sub-item card that shows the current feels-like temperature as its main number, with the day's
 * minimum and maximum feels-like values from today's forecast below it. Tapping it opens the chart
 * list at index 0.
 */
package app.weather.card;

import android.view.View;

import app.notification.CityManager;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import weather.live.radar.weather.forecast.R;

public class FeelTemperatureHolder extends SubItemViewHolder {
	public FeelTemperatureHolder(View itemView) {
		super(itemView);
		titleView.setText(itemView.getContext().getResources().getString(R.string.feel_temperature_2));
		// This card has no tip, so the tip icon is hidden.
		tipIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		ChartListActivity.start(v.getContext(), city, 0);
	}

	@Override
	protected void updateContent() {
		// Content appears only when the city, its current weather, its 10-day list and today's
		// entry from CityManager all exist; otherwise the card stays in its loading state.
		if (city != null && city.getCurrentWeather() != null) {
			CurrentWeather weather = city.getCurrentWeather();
			if (city.getM10DayWeather() != null) {
				OneDayWeather oneDayWeather = CityManager.getInstance().getTodayWeather(city);
				if (oneDayWeather != null) {
					contentView.setVisibility(View.VISIBLE);
					progressBar.hide();
					lottieIcon.setImageResourceAnimated(R.drawable.ic_feels_like_temperature_anim, true);
					numText1.setText(TemperatureFormatter.getInstance().formatTemperature(weather.getFeelTemperature(), false));
					// The unit text is cleared, so only the formatted number appears in the main
					// slot.
					unitText1.setText("");
					nameText1.setText(itemView.getContext().getResources().getString(R.string.min));
					subText1.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinFeelTemperature(), false));
					nameText2.setText(itemView.getContext().getResources().getString(R.string.max));
					subText2.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxFeelTemperature(), false));
				}
			}
		}
	}
}
