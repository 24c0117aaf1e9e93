/*
 * Sub-item card that shows visibility with its unit, then either pressure or ceiling, then cloud
 * cover, all from the city's current weather. Tapping it opens the chart screens. In style mode
 * six the icon is still and the tap opens the live chart list; in other modes the icon is animated
 * and the tap opens the chart list at index 3.
 */
package app.weather.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.CurrentWeatherWo;

import weather.live.radar.weather.forecast.R;

public class VisibilityHolder extends SubItemViewHolder {
	public VisibilityHolder(View itemView) {
		super(itemView);
		titleView.setText(itemView.getContext().getResources().getString(R.string.visibility));
		tipIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		boolean modeSix = StyleMode.isModeSix();
		Context context = v.getContext();
		if (modeSix) {
			// Mode six opens the live chart list using the "chart_visible" key instead of a
			// numeric index.
			ChartListLiveActivity.start((Activity) context, city, "chart_visible");
		} else {
			ChartListActivity.start(context, city, 3);
		}
	}

	@Override
	protected void updateContent() {

		// With no current weather, nothing is filled in and the loading state stays.
		if (city != null && city.getCurrentWeather() != null) {
			CurrentWeather weather = city.getCurrentWeather();
			contentView.setVisibility(View.VISIBLE);
			progressBar.hide();
			if (StyleMode.isModeSix()) {
				lottieIcon.setImageResourceStill(R.drawable.ic_visibility_still);
			} else {
				lottieIcon.setImageResourceAnimated(R.drawable.ic_visibility_anim, true);
			}
			numText1.setText(TemperatureFormatter.getInstance().formatVisibility(weather.getVisibility(), false));
			unitText1.setText(TemperatureFormatter.getInstance().getVisibilityUnit());
			// These sources report pressure instead of a cloud ceiling
			if (weather instanceof CurrentWeatherWo || weather instanceof CurrentWeatherBit || weather instanceof CurrentWeatherOpen) {
				nameText1.setText(itemView.getContext().getResources().getString(R.string.pressure));
				subText1.setText(TemperatureFormatter.getInstance().formatPressure(weather.getPressure()));
			} else {
				nameText1.setText(itemView.getContext().getResources().getString(R.string.ceiling));
				// The cast to int drops any fraction, so a ceiling of 1234.7 is shown as 1234 in
				// m_format.
				subText1.setText(itemView.getContext().getString(R.string.m_format, (int) weather.getCeiling()));
			}
			nameText2.setText(itemView.getContext().getResources().getString(R.string.cloud_cover));
			// Cloud cover is passed to percent_format as it is, so that format string decides how
			// it is printed.
			subText2.setText(itemView.getContext().getString(R.string.percent_format, weather.getCloudCover()));
		}
	}
}
