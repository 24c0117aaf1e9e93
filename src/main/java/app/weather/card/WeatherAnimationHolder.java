/*
 * Current-weather card variant that shows an animated weather clip and a bottom panel. Both day
 * binders are overridden as no-ops, so the preview days are not filled, although the parent still
 * shows the preview wrapper when data exists. releaseAds also releases the clip's player. Taps are
 * ignored while WeatherUtils.isDeviceFlagOff returns true.
 */
package app.weather.card;

import android.view.View;

import app.ui.NavigationHelper;
import app.ui.ThemeBackgrounds;
import app.ui.WeatherUtils;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.animation.WeatherAnimationMP4View;

import weather.live.radar.weather.forecast.R;

public class WeatherAnimationHolder extends CurrentWeatherHolder2 {

    private final WeatherAnimationMP4View animationView;
    private final View bottomLayout;

    public WeatherAnimationHolder(View itemView) {
        super(itemView);
        animationView = itemView.findViewById(R.id.weather_icon_svga);
        animationView.setOnClickListener(this);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
    }

    @Override
    protected void bindDayOneForecast() {

    }

    @Override
    protected void bindDayTwoForecast() {

    }

    public void setAnimationIcon(int iconId) {
        animationView.setBackgroundId(NavigationHelper.getWeatherIconRes(iconId));
    }

    @Override
    public void releaseAds() {
        super.releaseAds();
        animationView.releasePlayer();
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        if (city != null && city.getCurrentWeather() != null) {
            setAnimationIcon(city.getCurrentWeather().getWeatherIcon());
            setVisibilitySafe(bottomLayout, View.VISIBLE);
            ThemeBackgrounds.applyBottomBackground(city, bottomLayout);
        } else {
            setVisibilitySafe(bottomLayout, View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        super.onClick(v);
        // The animation view's id has no case in the parent's switch, so super.onClick does
        // nothing for it and this launch is the only action.
        if (v.getId() == R.id.weather_icon_svga) {
            CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
        }
    }


}
