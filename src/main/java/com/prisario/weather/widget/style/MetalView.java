/*
 * Renders the current weather and a two-day forecast for one city into a widget view, drawing the
 * current temperature as separate digit images rather than text. The constructor looks up every
 * child view once, after the superclass constructor has run. setCity then fills those cached views
 * from a City and passes the same arguments on to the superclass. The two overridden getters
 * supply the layout and background resources, and getBackgroundRatio gives a fixed value to code
 * that picks between layouts.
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
import com.prisario.weather.widget.WidgetUtils;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class MetalView extends BaseView {
   /**
    * Cached child views. Each is looked up once in the constructor and reused on every setCity
    * call.
    */
   private final AppCompatImageView mCurrentWeatherIcon;
   /**
    * Slots for the current temperature: a minus image plus hundreds, tens and ones digit images.
    * Each is shown or hidden according to how many digits the temperature has.
    */
   private final AppCompatImageView mCurrentTempMinus;
   private final AppCompatImageView mCurrentTempHundred;
   private final AppCompatImageView mCurrentTempTen;
   private final AppCompatImageView mCurrentTempBit;
   private final TextView mCurrentPhrase;
   private final AppCompatImageView mLocationIcon;
   private final TextView mCityName;
   private final TextView mDate;
   /**
    * Forecast slots 1 and 2 each pair an icon, a date and a max/min temperature. Slot 2 falls back
    * to day one when only one day exists.
    */
   private final AppCompatImageView mWeatherIcon1;
   private final TextView mDate1;
   private final TextView mTemp1;
   private final AppCompatImageView mWeatherIcon2;
   private final TextView mDate2;
   private final TextView mTemp2;

   public MetalView(Context context) {
      this(context, (AttributeSet)null);
   }

   public MetalView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * All constructors end here. Each id must exist in the hierarchy present once super returns.
    * Otherwise findViewById returns null and the first setCity call fails with a
    * NullPointerException.
    */
   public MetalView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.mCurrentWeatherIcon = (AppCompatImageView)this.findViewById(R.id.current_weather_icon);
      this.mCurrentTempMinus = (AppCompatImageView)this.findViewById(R.id.current_temp_minus);
      this.mCurrentTempHundred = (AppCompatImageView)this.findViewById(R.id.current_temp_hundred);
      this.mCurrentTempTen = (AppCompatImageView)this.findViewById(R.id.current_temp_ten);
      this.mCurrentTempBit = (AppCompatImageView)this.findViewById(R.id.current_temp_bit);
      this.mCurrentPhrase = (TextView)this.findViewById(R.id.current_phrase);
      this.mLocationIcon = (AppCompatImageView)this.findViewById(R.id.location);
      this.mCityName = (TextView)this.findViewById(R.id.city_name);
      this.mDate = (TextView)this.findViewById(R.id.date);
      this.mWeatherIcon1 = (AppCompatImageView)this.findViewById(R.id.weather_icon_1);
      this.mDate1 = (TextView)this.findViewById(R.id.weather_date_1);
      this.mTemp1 = (TextView)this.findViewById(R.id.weather_temp_1);
      this.mWeatherIcon2 = (AppCompatImageView)this.findViewById(R.id.weather_icon_2);
      this.mDate2 = (TextView)this.findViewById(R.id.weather_date_2);
      this.mTemp2 = (TextView)this.findViewById(R.id.weather_temp_2);
   }

   @Override
   protected int getBackgroundId() {
      return R.drawable.widget_metal_bg;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.widget_metal_view;
   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public void setCity(City cityWeather, int width, int height) {
      // Stored first, even when null, so mCity always holds the city from the latest call.
      this.mCity = cityWeather;
      if (cityWeather != null) {
         CurrentWeather currentWeather = cityWeather.getCurrentWeather();
         if (currentWeather != null) {
            // Uses the metal icon set. The other styles map the same weather icon code through
            // their own resolver methods.
            int currentRes = WeatherIconResolver.getMetalIcon(currentWeather.getWeatherIcon());
            this.mCurrentWeatherIcon.setImageResource(currentRes);
            // First entry flags the sign, the remaining entries are the digits
            int[] tempArray = WidgetUtils.analysisTempString(currentWeather.getTemperature());
            // A first entry of 1 hides the minus image (8 is View.GONE). Any other value shows it
            // (0 is View.VISIBLE).
            this.mCurrentTempMinus.setVisibility(tempArray[0] == 1 ? 8 : 0);
            // The array length is one more than the digit count. For example, {1, 2, 5} has length
            // 3: minus and hundreds are hidden, tens shows 2 and ones shows 5. Lengths other than
            // 2, 3 or 4 match no case and leave the digit images as they were.
            switch (tempArray.length) {
               case 2:
                  this.mCurrentTempHundred.setVisibility(8);
                  this.mCurrentTempTen.setVisibility(8);
                  this.mCurrentTempBit.setVisibility(0);
                  this.mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[1]));
                  break;
               case 3:
                  this.mCurrentTempHundred.setVisibility(8);
                  this.mCurrentTempTen.setVisibility(0);
                  this.mCurrentTempBit.setVisibility(0);
                  this.mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[1]));
                  this.mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[2]));
                  break;
               case 4:
                  this.mCurrentTempHundred.setVisibility(0);
                  this.mCurrentTempTen.setVisibility(0);
                  this.mCurrentTempBit.setVisibility(0);
                  this.mCurrentTempHundred.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[1]));
                  this.mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[2]));
                  this.mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberMetal(tempArray[3]));
            }

            this.mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
         }

         // The location marker is visible only for cities whose isLocation returns true.
         this.mLocationIcon.setVisibility(cityWeather.isLocation() ? 0 : 8);
         this.mCityName.setText(cityWeather.getCityName());
         // Forecast views are touched only when at least one day exists. With an empty list they
         // keep their earlier content.
         if (ListUtils.getSize(cityWeather.getM10DayWeather()) >= 1) {
            OneDayWeather oneDayWeather1 = cityWeather.getM10DayWeather().get(0);
            // The header date and slot 1's date both come from day one, but they are formatted by
            // two different DateFormatter methods.
            this.mDate.setText(DateFormatter.formatDate(oneDayWeather1.getDate(), cityWeather));
            int icon1Res = WeatherIconResolver.getMetalIcon(oneDayWeather1.getDaytimeWeather().getWeatherIcon());
            this.mWeatherIcon1.setImageResource(icon1Res);
            String date1 = DateFormatter.formatDayDate(oneDayWeather1.getDate(), cityWeather);
            this.mDate1.setText(date1);
            this.mTemp1.setText(TemperatureFormatter.getInstance().formatMaxMinTemp(oneDayWeather1, false, 1));
            OneDayWeather oneDayWeather2;
            // The second day is read only when the list has at least two entries, which keeps
            // get(1) in range.
            if (ListUtils.getSize(cityWeather.getM10DayWeather()) >= 2) {
               oneDayWeather2 = cityWeather.getM10DayWeather().get(1);
               int icon2Res = WeatherIconResolver.getMetalIcon(oneDayWeather2.getDaytimeWeather().getWeatherIcon());
               this.mWeatherIcon2.setImageResource(icon2Res);
               String date2 = DateFormatter.formatDayDate(oneDayWeather2.getDate(), cityWeather);
               this.mDate2.setText(date2);
            } else {
               // With a single forecast day, slot 2 repeats day one's icon, date and temperature
               // instead of keeping what it showed before.
               oneDayWeather2 = oneDayWeather1;
               this.mWeatherIcon2.setImageResource(icon1Res);
               this.mDate2.setText(date1);
            }

            this.mTemp2.setText(TemperatureFormatter.getInstance().formatMaxMinTemp(oneDayWeather2, false, 1));
         }
      }

      // Called last, with the unchanged width and height, including when the city is null.
      super.setCity(cityWeather, width, height);
   }

   /**
    * Fixed constant. It is static so it can be read without creating a view.
    */
   public static float getBackgroundRatio() {
      return 0.4265625F;
   }
}
