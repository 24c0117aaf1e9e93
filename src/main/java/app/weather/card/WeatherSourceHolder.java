/*
 * Card with no title that opens the weather source screen for the bound city when tapped; it needs
 * to be hosted in a MainActivity, because the context is cast to that type.
 */
package app.weather.card;

import android.view.View;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WeatherSourceActivity;

import app.ui.WeatherUtils;

public class WeatherSourceHolder extends BaseCardHolder {
	public WeatherSourceHolder(View itemView) {
		super(itemView);
	}
	@Override
	public void bindTitle() {

	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) {
			return;
		}
		// The source screen is started before the base class handles the click.
		WeatherSourceActivity.start((MainActivity) itemView.getContext(), city);
		super.onClick(v);
	}
}
