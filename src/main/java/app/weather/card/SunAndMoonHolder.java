/*
 * Card showing today's sunrise, sunset, moonrise and moonset times for the city, an animated sun
 * path, and the moon phase. bindExtras takes today's entry from CityManager and does nothing when
 * there is no city or no entry, leaving the progress bar as it is. The moon phase comes from a
 * calculator angle mapped to a phase index, and an index of -1 hides the phase row. Taps are
 * ignored while WeatherUtils.isDeviceFlagOff returns true; a tap on the phase row opens the moon
 * phase screen, and any other tap reaching onClick opens day 0 of the daily screen.
 */
package app.weather.card;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.notification.CityManager;
import app.ui.DateFormatter;
import app.ui.WeatherUtils;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.MoonPhaseActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.SunRiseView;
import moon.MoonPhaseCalculator;

import java.util.Calendar;
import java.util.TimeZone;

import weather.live.radar.weather.forecast.R;

public class SunAndMoonHolder extends BaseCardHolder {
    private final View moonPhaseLayout;
    private final AppCompatImageView moonPhaseIcon;
    private final TextView moonPhaseDescribe;
    private final SunRiseView sunRiseView;
    private final TextView sunriseText;
    private final TextView sunsetText;
    private final TextView moonriseText;
    private final TextView moonsetText;

    public SunAndMoonHolder(View itemView) {
        super(itemView);
        moonPhaseLayout = itemView.findViewById(R.id.moon_phase_layout);
        moonPhaseLayout.setOnClickListener(this);
        moonPhaseIcon = itemView.findViewById(R.id.moon_phase_icon);
        moonPhaseDescribe = itemView.findViewById(R.id.moon_phase_describe);
        sunRiseView = itemView.findViewById(R.id.sun_rise_view);
        sunriseText = itemView.findViewById(R.id.sunrise_view);
        sunsetText = itemView.findViewById(R.id.sunset_view);
        moonriseText = itemView.findViewById(R.id.moonrise_view);
        moonsetText = itemView.findViewById(R.id.moonset_view);
        titleView.setText(itemView.getContext().getResources().getString(R.string.sun_and_moon));
    }

    @Override
    public void bindExtras() {
        if (city != null) {
            final OneDayWeather todayWeather = CityManager.getInstance().getTodayWeather(city);
            if (todayWeather != null) {
                contentView.setVisibility(View.VISIBLE);
                progressBar.hide();

                // Date fields are read in the city's own zone, so the phase follows the city's
                // calendar day rather than the device's.
                Calendar calendar = Calendar.getInstance(city.getTimeZone());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Moon phase is computed for 08:00 GMT+8 on the city's current date
                Calendar mGMPcalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                // clear() wipes the current time that getInstance filled in; set() below resets
                // hours, minutes and seconds but not milliseconds, which would otherwise remain.
                // For a city whose local date is the 5th, the result is exactly 08:00:00.000 GMT+8
                // on the 5th, which is 00:00 UTC that day.
                mGMPcalendar.clear();
                mGMPcalendar.set(year, month, day, 8, 0, 0);

                double angle = new MoonPhaseCalculator(mGMPcalendar.getTimeInMillis()).getPhaseAngle();
                // The angle is truncated to an int before the lookup, so 179.9 becomes 179.
                final int moonPhaseIndex = MoonPhaseCalculator.getPhaseIndex((int) angle);

                if (moonPhaseIndex == -1) {
                    moonPhaseLayout.setVisibility(View.GONE);
                } else {
                    moonPhaseLayout.setVisibility(View.VISIBLE);
                    moonPhaseIcon.setImageResource(WeatherUtils.getMoonPhaseIcon(moonPhaseIndex));
                    moonPhaseDescribe.setText(WeatherUtils.getMoonPhaseStringRes(moonPhaseIndex));
                    // OR-ing keeps the existing paint flags while adding the underline.
                    moonPhaseDescribe.setPaintFlags(moonPhaseDescribe.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                sunRiseView.updateFromWeather(city, todayWeather);
                sunRiseView.startAnimation();
                // Each bind replaces this listener. It captures todayWeather from this bind, so a
                // tap replays the animation with that data without fetching it again.
                sunRiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sunRiseView.updateFromWeather(city, todayWeather);
                        sunRiseView.startAnimation();
                    }
                });
                sunriseText.setText(DateFormatter.formatTime(todayWeather.getSunRise(), city, true));
                sunsetText.setText(DateFormatter.formatTime(todayWeather.getSunSet(), city, true));
                moonriseText.setText(DateFormatter.formatTime(todayWeather.getMoonRise(), city, true));
                moonsetText.setText(DateFormatter.formatTime(todayWeather.getMoonSet(), city, true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        if (v.getId() == R.id.moon_phase_layout) {
            MoonPhaseActivity.start((BaseActivity) itemView.getContext(), city);
        } else {
            DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, 0, false);
        }
    }
}
