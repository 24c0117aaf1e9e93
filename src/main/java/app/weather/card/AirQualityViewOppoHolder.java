/*
 * Variant of the air-quality card that puts an AirQualityViewOppo bar in place of adContainer's
 * contents and tints the quality label background to match the bar's current colour.
 */
package app.weather.card;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.DensityUtils;

import com.prisario.weather.view.aqi.AirQualityViewOppo;

public class AirQualityViewOppoHolder extends AirQualityHolder {
	private final AirQualityViewOppo airQualityView;
	public AirQualityViewOppoHolder(View itemView) {
		super(itemView);
		airQualityView = new AirQualityViewOppo(itemView.getContext());
		// The bar is 12dp tall and full width, with a 12dp top margin and 24dp side margins.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(itemView.getContext(), 12));
		layoutParams.topMargin = DensityUtils.dp2px(itemView.getContext(), 12);
		layoutParams.leftMargin = DensityUtils.dp2px(itemView.getContext(), 24);
		layoutParams.rightMargin = DensityUtils.dp2px(itemView.getContext(), 24);
		airQualityView.setLayoutParams(layoutParams);
		// The container is cleared first so the bar is its only child.
		adContainer.removeAllViews();
		adContainer.addView(airQualityView);
	}

	@Override
	protected void setAqiValue(int aqiValue) {
		airQualityView.setData(aqiValue);
		// The colour is read after setData, so the tint follows the value just set.
		qualityBackground.setColorFilter(airQualityView.getCurColor(), PorterDuff.Mode.SRC_IN);
	}
}
