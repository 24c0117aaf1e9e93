/*
 * Fills a widget view with one city's weather: the current condition icon, the current temperature
 * drawn as separate digit images, the weather phrase, the city name with an optional location
 * marker, and the first forecast day's date, high, low, weekday and icon. The constructor looks up
 * every child by id right after the superclass constructor returns, so the fields are set before
 * setCity can run. setCity writes the city's data into those children and then passes the city and
 * size to the superclass. getBackgroundRatio is static, so it can be read without an instance.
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
import com.prisario.weather.widget.WidgetUtils;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class Technology1View extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    /**
     * Sign slot: it shows either a blank image or a minus image, chosen from the first entry of
     * the parsed temperature array.
     */
    private final AppCompatImageView mCurrentTempMinus;
    /**
     * Hundreds, tens and units digit slots; how many of them are visible depends on the length of
     * the parsed temperature array.
     */
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final TextView mCurrentPhrase;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final AppCompatImageView mWeatherIcon1;
    private final TextView mDate1;
    private final TextView mTemp1;

    public Technology1View(Context context) {
        this(context, null);
    }

    public Technology1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Technology1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mWeatherIcon1 = findViewById(R.id.weather_icon_1);
        mDate1 = findViewById(R.id.weather_date_1);
        mTemp1 = findViewById(R.id.weather_temp_1);
    }

    /**
     * Constant ratio for this style's background. It is static so callers can read it before any
     * view is built.
     */
    public static float getBackgroundRatio() {
        return 0.44375f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology1_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        // Stored before the null check, so a null city also replaces the previously stored one.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int drawable = WeatherIconResolver.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(drawable);

                // Index 0 of the array picks the sign image (1 gives the blank image, anything
                // else the minus image), and the rest are digits. For example, a length-3 array
                // {1, 2, 5} hides the hundreds slot and shows 2 in the tens slot and 5 in the
                // units slot.
                int[] nums = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                mCurrentTempMinus.setImageResource(nums[0] == 1 ? R.drawable.widget_number_04_space : R.drawable.widget_number_04_minus);
                switch (nums.length) {
                    case 4:
                        mCurrentTempHundred.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[3]));
                        break;
                    case 3:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[2]));
                        break;
                    case 2:
                        mCurrentTempHundred.setVisibility(View.GONE);
                        mCurrentTempTen.setVisibility(View.GONE);
                        mCurrentTempBit.setVisibility(View.VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberTechnology(nums[1]));
                        break;
                    // Any other length changes no digit slot, so the slots keep the images and
                    // visibility from the previous call.
                    default:
                        break;
                }

                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }

            // Outside the current-weather check, so the name and marker still update when current
            // weather is null.
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());

            // Only the first forecast day (index 0) is used here. It feeds both the header date
            // with high and low and the single forecast slot below them.
            if (ListUtils.getSize(city.getM10DayWeather()) >= 1) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                mDate.setText(DateFormatter.formatFullDate(oneDayWeather.getDate(), city));
                mCurrentMaxTemp.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
                mCurrentMinTemp.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
                mWeatherIcon1.setImageResource(WeatherIconResolver.getWeatherIconRes(oneDayWeather.getDaytimeWeather().getWeatherIcon()));
                mDate1.setText(DateFormatter.formatDate(oneDayWeather.getDate(), "EEEE", city));
                // The trailing argument 1 is passed straight to formatMaxMinTemperature;
                // TownIllustrationView passes 0 to the same call.
                mTemp1.setText(TemperatureFormatter.getInstance().formatMaxMinTemperature(oneDayWeather, false, 1));
            }
        }
        // Runs last, after the children are filled, with the width and height unchanged.
        super.setCity(city, width, height);
    }
}
