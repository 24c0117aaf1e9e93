/*
 * Card that draws a multi-day wind chart with the speed unit shown in brackets. The chart stays
 * hidden, with the progress bar showing, until the bound city has a non-empty 10-day list.
 */
package app.weather.card;

import android.view.View;
import android.widget.TextView;

import app.ui.StyleMode;
import app.ui.TemperatureFormatter;

import util.ListUtils;

import com.prisario.weather.view.chart.DaysWindView;

import weather.live.radar.weather.forecast.R;

public class DaysWindHolder extends BaseCardHolder {
	private final DaysWindView daysWindView;

	public DaysWindHolder(View itemView) {
		super(itemView);
		daysWindView = itemView.findViewById(R.id.days_wind_view);
		String unit = itemView.getContext().getResources().getString(R.string.brackets_format, TemperatureFormatter.getInstance().getWindSpeedUnit());
		((TextView) itemView.findViewById(R.id.wind_unit)).setText(unit);

	}
	@Override
	public boolean isDragEnabled() {
		// Dragging the card is turned off in style mode four.
		return !StyleMode.isModeFour();
	}

	@Override
	public void bindExtras() {
		// Without 10-day data nothing changes, so the progress bar set up by the base class stays
		// visible.
		if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
			daysWindView.setVisibility(View.VISIBLE);
			progressBar.hide();
			daysWindView.setWeatherData(city, city.getM10DayWeather());
		}
	}
}
