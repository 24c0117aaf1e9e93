package app.weather.card;

import android.view.View;

import app.ui.StyleMode;

/**
 * Ad card whose dragging is turned off in style mode four.
 */
public class NativeAdWeatherHolder extends NativeAdHolder {
	public NativeAdWeatherHolder(View itemView) {
		super(itemView);
	}

	@Override
	public boolean isDragEnabled() {
		return !StyleMode.isModeFour();
	}
}
