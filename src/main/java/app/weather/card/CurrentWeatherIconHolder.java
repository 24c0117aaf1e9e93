/*
 * Extends the current-weather card with an icon of the current conditions, set after the parent's
 * refresh once current weather exists. Taps are dropped while WeatherUtils.isDeviceFlagOff returns
 * true. Otherwise a tap on the icon opens the current weather screen, and every other tap goes to
 * the parent's routing.
 */
package app.weather.card;

import android.view.View;
import android.widget.ImageView;

import app.ui.WeatherUtils;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;
import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class CurrentWeatherIconHolder extends CurrentWeatherHolder2 {


    private final AnimationDrawableView weatherIconView;

    public CurrentWeatherIconHolder(View itemView) {
        super(itemView);
        weatherIconView = itemView.findViewById(R.id.current_weather_icon);
        // CENTER_CROP scales the icon to fill its bounds and crops any overflow.
        weatherIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        weatherIconView.setOnClickListener(this);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        if (city != null && city.getCurrentWeather() != null) {
            final BaseWeather currentWeather = city.getCurrentWeather();
            weatherIconView.setImageResourcePro(IconResolver.getInstance().getIconRes(currentWeather.getWeatherIcon()));
        }
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        if (v.getId() == R.id.current_weather_icon) {
            CurrentWeatherActivity.launch((BaseActivity) itemView.getContext(), city);
            return;
        }
        super.onClick(v);
    }

}
