/*
 * Variant of the air-quality card that puts a 48dp-tall AirQualityViewPro bar into adContainer and
 * tints the quality label background with that bar's current colour whenever a new AQI value is
 * set.
 */
package app.weather.card;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import util.DensityUtils;

import com.prisario.weather.view.aqi.AirQualityViewPro;

public class AirQualityViewProHolder extends AirQualityHolder {
	private final AirQualityViewPro airQualityView;

	public AirQualityViewProHolder(View itemView) {
		super(itemView);
		airQualityView = new AirQualityViewPro(itemView.getContext());
		airQualityView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(itemView.getContext(), 48)));
		// Existing children are removed, so the bar replaces whatever the layout put in the
		// container.
		adContainer.removeAllViews();
		adContainer.addView(airQualityView);
	}

	@Override
	protected void setAqiValue(int aqiValue) {
		airQualityView.setData(aqiValue);
		qualityBackground.setColorFilter(airQualityView.getCurColor(), PorterDuff.Mode.SRC_IN);
	}
}
