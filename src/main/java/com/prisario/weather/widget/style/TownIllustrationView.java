/*
 * Fills a widget view with a city's current illustration icon and temperature, the city name with
 * an optional location marker, and two forecast slots. The first slot is labelled as today; the
 * second slot shows the next day. setCity stores the city, fills whatever the city's data allows,
 * and then passes the city and size to the superclass. getBackgroundRatio is static, so a style
 * can choose a layout without an instance.
 */
package com.prisario.weather.widget.style;

import util.ListUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class TownIllustrationView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;
    private final AppCompatImageView mWeatherIcon2;
    private final TextView mDate2;
    private final TextView mTemp2;

    public TownIllustrationView(Context context) {
        this(context, null);
    }

    public TownIllustrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TownIllustrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
        mWeatherIcon2 = findViewById(R.id.weather_icon_2);
        mDate2 = findViewById(R.id.weather_date_2);
        mTemp2 = findViewById(R.id.weather_temp_2);
    }

    public static float getBackgroundRatio() {
        return 0.753125f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_town_illustration_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_town_illustration_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // This style uses the illustration icon set instead of getWeatherIconRes.
                int drawable = WeatherIconResolver.getIllustrationIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(drawable);
                mCurrentTemp.setText(TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());

            // Both forecast slots need at least one day; with an empty or null list they keep
            // their previous content.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                int drawable1 = WeatherIconResolver.getIllustrationIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                mWeatherIcon1.setImageResource(drawable1);

                String todayDate = DateFormatter.formatMonthDay(oneDayWeather.getDate(), city);
                // The localized "today" string and the month-day are joined with a single space.
                mDate1.setText(getResources().getString(R.string.today) + " " + todayDate);
                // The trailing argument 0 is passed to formatMaxMinTemperature here, where
                // Technology1View and Technology2View pass 1.
                mTemp1.setText(TemperatureFormatter.getInstance().formatMaxMinTemperature(oneDayWeather, false, 0));

                // Second slot shows the next day, or repeats today when only one day is known
                int drawable2;
                if (ListUtils.getSize(city.getM10DayWeather()) >= 2) {
                    // Reassigning oneDayWeather makes the date and temperature below use day two.
                    // When only one day exists it still holds day one, so the second slot repeats
                    // today's date and temperatures as well as its icon.
                    oneDayWeather = city.getM10DayWeather().get(1);
                    drawable2 = WeatherIconResolver.getIllustrationIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon());
                } else {
                    drawable2 = drawable1;
                }

                mWeatherIcon2.setImageResource(drawable2);
                // formatDayLabel is used for this slot instead of the formatMonthDay plus "today"
                // label of the first slot.
                mDate2.setText(DateFormatter.formatDayLabel(oneDayWeather.getDate(), city));
                mTemp2.setText(TemperatureFormatter.getInstance().formatMaxMinTemperature(oneDayWeather, false, 0));
            }
        }
        super.setCity(city, width, height);
    }
}
