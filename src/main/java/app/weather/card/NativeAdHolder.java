/*
 * Card that holds only a native ad: it has no title or subtitle, and binding a city only stores it
 * and reloads the ad. The ad container gets a bottom gap of main_module_gap_size when an ad is
 * bound and no gap when the ad is null, so an empty slot takes no extra space.
 */
package app.weather.card;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class NativeAdHolder extends BaseCardHolder {

	public NativeAdHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bindAdView(NativeAdView adView) {
		super.bindAdView(adView);
		int marginBottom = adView == null ? 0 : itemView.getContext().getResources().getDimensionPixelSize(R.dimen.main_module_gap_size);
		ViewGroup.LayoutParams params = adsContainer.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
		} else {
			// Params that are not margin params are wrapped so that the bottom margin can be set.
			marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
		}
		marginLayoutParams.setMargins(0, 0, 0, marginBottom);
		adsContainer.setLayoutParams(marginLayoutParams);
	}

	@Override
	public void bindTitle() {

	}

	@Override
	public void bindSubtitle() {

	}

	@Override
	public void bindCity(City city) {
		// The field is set directly and super.bindCity is skipped, so the base binding steps do
		// not run for this card.
		this.city = city;
		refreshAds();
	}
}
