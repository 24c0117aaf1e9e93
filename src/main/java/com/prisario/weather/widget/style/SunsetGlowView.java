/*
 * Shows one city's current weather icon, temperature and phrase, plus a date taken from its first
 * forecast day, in a widget view without a forecast list. The constructor caches the child views
 * once. setCity stores the city, fills those views when the data exists and then passes the same
 * arguments to the superclass.
 */
package com.prisario.weather.widget.style;

import util.ListUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class SunsetGlowView extends BaseView {
   private final AppCompatImageView mCurrentWeatherIcon;
   private final TextView mCurrentTemp;
   private final AppCompatImageView mLocationIcon;
   private final TextView mCityName;
   private final TextView mDate;
   private final TextView mCurrentPhrase;

   public SunsetGlowView(Context context) {
      this(context, (AttributeSet)null);
   }

   public SunsetGlowView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SunsetGlowView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Each id must exist in the hierarchy present once super returns. Otherwise the field is
      // null and setCity fails on first use.
      this.mCurrentWeatherIcon = (AppCompatImageView)this.findViewById(R.id.current_weather_icon);
      this.mCurrentTemp = (TextView)this.findViewById(R.id.current_temp);
      this.mLocationIcon = (AppCompatImageView)this.findViewById(R.id.location);
      this.mCityName = (TextView)this.findViewById(R.id.city_name);
      this.mDate = (TextView)this.findViewById(R.id.date);
      this.mCurrentPhrase = (TextView)this.findViewById(R.id.current_phrase);
   }

   @Override
   protected int getBackgroundId() {
      return R.drawable.widget_sunset_glow_bg;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.widget_sunset_glow_view;
   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public void setCity(City cityWeather, int width, int height) {
      // Stored first, even when null, so mCity always holds the city from the latest call.
      this.mCity = cityWeather;
      if (cityWeather != null) {
         CurrentWeather currentWeather = cityWeather.getCurrentWeather();
         if (currentWeather != null) {
            // Uses the sunset glow icon set for the current weather.
            int currentRes = WeatherIconResolver.getSunsetGlowIcon(currentWeather.getWeatherIcon());
            this.mCurrentWeatherIcon.setImageResource(currentRes);
            String currentTemp = TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
            this.mCurrentTemp.setText(currentTemp);
            this.mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
         }

         // The date is read from the first forecast day only when one exists. Otherwise the view
         // keeps its earlier text.
         if (ListUtils.getSize(cityWeather.getM10DayWeather()) >= 1) {
            OneDayWeather oneDayWeather = cityWeather.getM10DayWeather().get(0);
            String date = DateFormatter.formatDate(oneDayWeather.getDate(), cityWeather);
            this.mDate.setText(date);
         }

         // The location marker is visible only for cities whose isLocation returns true.
         this.mLocationIcon.setVisibility(cityWeather.isLocation() ? 0 : 8);
         this.mCityName.setText(cityWeather.getCityName());
      }

      // Called last, with the unchanged width and height, including when the city is null.
      super.setCity(cityWeather, width, height);
   }

   /**
    * Fixed constant. SunsetGlowStyle reads it to pick a layout before any view exists.
    */
   public static float getBackgroundRatio() {
      return 0.56875F;
   }
}
