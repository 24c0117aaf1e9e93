/*
 * Current-weather card that plays an animated SVGA weather icon chosen from the current weather's
 * icon code, and hides the tip padding when the first forecast day has no tip. Tapping the icon
 * opens the current-weather screen. The left and right controls step through icon codes one at a
 * time.
 */
package app.weather.card;

import android.text.TextUtils;
import android.view.View;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;

import util.ListUtils;
import app.ui.WeatherUtils;
import icon.IconResolver;
import weather.live.radar.weather.forecast.R;

public class WeatherIconHolder extends CurrentWeatherHolder2 {

	private final SVGAParser svgaParser;
	private final SVGAImageView weatherIconView;
	private final View tipPaddingTopView;
	private final View tipPaddingBottomView;

	/**
	 * Icon code used by the left and right controls, kept between 0 and 44.
	 */
	private int iconIndex = 0;

	public WeatherIconHolder(View root) {
		super(root);
		weatherIconView = root.findViewById(R.id.weather_icon_svga);
		weatherIconView.setOnClickListener(this);
		svgaParser = new SVGAParser(root.getContext());
		tipPaddingTopView = root.findViewById(R.id.weather_tip_padding_top);
		tipPaddingBottomView = root.findViewById(R.id.weather_tip_padding_bottom);
	}

	public void playWeatherIcon(int icon) {
		if (weatherIconView == null || svgaParser == null) return;
		weatherIconView.setVisibility(View.VISIBLE);
		try {
			// Decoding finishes in the callback, which loads the animation, shows it from frame
			// zero and starts playback. Parse errors and exceptions leave the view as it was.
			svgaParser.decodeFromAssets(IconResolver.getInstance().getWeatherSvga(icon), new SVGAParser.ParseCompletion() {
				@Override
				public void onComplete(SVGAVideoEntity videoItem) {
					weatherIconView.setVideoItem(videoItem);
					weatherIconView.stepToFrame(0, true);
				}
				@Override
				public void onError() {
				}
			});
		} catch (Exception ignored) {
		}
	}

	@Override
	public void releaseAds() {
		super.releaseAds();
		if (weatherIconView != null) {
			// Stops and clears the icon animation along with the ad release.
			weatherIconView.stopAnimation(true);
		}
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		if (city == null || city.getCurrentWeather() == null) return;
		CurrentWeather currentWeather = city.getCurrentWeather();
		playWeatherIcon(currentWeather.getWeatherIcon());
	}

	@Override
	public void bindExtras() {
		super.bindExtras();
		if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) return;
		List<OneDayWeather> oneDayWeathers = city.getM10DayWeather();
		// Visible when the first day's tip text is non-empty, gone when it is null or empty. Both
		// padding views follow the same value.
		int hideTip = TextUtils.isEmpty(oneDayWeathers.get(0).getWeatherTip()) ? View.GONE : View.VISIBLE;
		if (tipPaddingTopView != null) {
			tipPaddingTopView.setVisibility(hideTip);
		}
		if (tipPaddingBottomView != null) {
			tipPaddingBottomView.setVisibility(hideTip);
		}
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isDeviceFlagOff()) return;
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.weather_icon_svga) {
			CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
		} else if (id == R.id.weather_icon_svga_left) {
			iconIndex--;
			// Clamped at zero, so pressing left at index 0 replays icon code 0.
			iconIndex = Math.max(0, iconIndex);
			playWeatherIcon(iconIndex);
		} else if (id == R.id.weather_icon_svga_right) {
			iconIndex++;
			// Clamped at 44, so pressing right at 44 replays code 44.
			iconIndex = Math.min(44, iconIndex);
			playWeatherIcon(iconIndex);
		}
	}
}
