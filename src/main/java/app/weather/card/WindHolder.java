/*
 * Sub-item card that shows the current wind speed and force, the gust speed with its force, and
 * the wind direction. Which part is tapped decides what opens: the tip dialog, the wind direction
 * dialog or the wind chart screens. Style mode six uses a still icon and the live chart list;
 * other modes use an animated icon and the chart list at index 1.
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
import com.prisario.weather.entity.BaseWeather;

import dialog.TipDialog;
import dialog.WindDirectionDialog;

import util.ListUtils;

import weather.live.radar.weather.forecast.R;

public class WindHolder extends SubItemViewHolder {
	public WindHolder(View itemView) {
		super(itemView);
		titleView.setText(itemView.getContext().getResources().getString(R.string.wind));
		tipIcon.setVisibility(View.VISIBLE);
		// Unlike the other sub-items shown, this card shows the second number slot for the wind
		// force.
		layout2.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		int id = v.getId();
		// The tip icon and the first sub layout open the same tip dialog.
		if (id == R.id.common_tip_icon || id == R.id.item_sub_layout1) {
			new TipDialog(itemView.getContext()).show();
		} else if (id == R.id.item_sub_layout2) {
			// The direction dialog opens only when there is hourly data; otherwise the tap does
			// nothing.
			if (ListUtils.size(city.getM24HoursWeather()) > 0) {
				new WindDirectionDialog(itemView.getContext(), city).show();
			}
		} else {
			boolean modeSix = StyleMode.isModeSix();
			Context context = v.getContext();
			if (modeSix) {
				ChartListLiveActivity.start((Activity) context, city, "chart_wind");
			} else {
				ChartListActivity.start(context, city, 1);
			}
		}

	}

	@Override
	protected void updateContent() {
		if (city != null && city.getCurrentWeather() != null) {
			BaseWeather weather = city.getCurrentWeather();
			contentView.setVisibility(View.VISIBLE);
			progressBar.hide();
			if (StyleMode.isModeSix()) {
				lottieIcon.setImageResourceStill(R.drawable.ic_wind_still);
			} else {
				lottieIcon.setImageResourceAnimated(R.drawable.ic_wind_anim, true);
			}
			numText1.setText(TemperatureFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), false, false));
			unitText1.setText(TemperatureFormatter.getInstance().getWindSpeedUnit());
			// The force is worked out from the same wind speed, so speed and force always refer to
			// one reading.
			numText2.setText(String.valueOf(TemperatureFormatter.getInstance().getWindForce(weather.getWindSpeed())));
			String unitForce = itemView.getContext().getResources().getString(R.string.force);
			unitText2.setText(unitForce);
			nameText1.setText(itemView.getContext().getResources().getString(R.string.gust));
			String gust = TemperatureFormatter.getInstance().formatWindSpeed(weather.getWindGust(), true, false);
			String force = String.valueOf(TemperatureFormatter.getInstance().getWindForce(weather.getWindGust()));
			// Gust speed, force label and gust force are joined with single spaces; for example,
			// "30 km/h", the label "Force" and 4 give "30 km/h Force 4".
			subText1.setText(new StringBuilder(gust).append(" ").append(unitForce).append(" ").append(force));
			nameText2.setText(itemView.getContext().getResources().getString(R.string.direct));
			subText2.setText(weather.getWindDirectionName());
		}
	}
}
