package app.weather.card;

import android.view.View;

/**
 * Ad card that behaves the same as NativeAdHolder.
 */
public class PlainNativeAdHolder extends NativeAdHolder {
	public PlainNativeAdHolder(View itemView) {
		super(itemView);
	}
}
