/*
 * Shows a city's current weather (icon, temperature text and phrase) above a five-column grid of
 * daily forecasts. The constructor caches the child views and connects a RecyclerView to a
 * DaysAdapter. setCity stores the city in mCity, fills the current-weather views and loads up to
 * five days into the adapter. Each DaysHolder reads mCity from the enclosing view to format its
 * weekday, so the city must be stored before rows are bound.
 */
package com.prisario.weather.widget.style;

import util.ListUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class NaturalView extends BaseView {
   private final AppCompatImageView mCurrentWeatherIcon;
   private final TextView mCurrentTemp;
   private final AppCompatImageView mLocationIcon;
   private final TextView mCityName;
   private final TextView mCurrentPhrase;
   /**
    * The adapter is created once per view and refilled through setCity.
    */
   private final NaturalView.DaysAdapter mDaysAdapter;

   public NaturalView(Context context) {
      this(context, (AttributeSet)null);
   }

   public NaturalView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public NaturalView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.mCurrentWeatherIcon = (AppCompatImageView)this.findViewById(R.id.current_weather_icon);
      this.mCurrentTemp = (TextView)this.findViewById(R.id.current_temp);
      this.mLocationIcon = (AppCompatImageView)this.findViewById(R.id.location);
      this.mCityName = (TextView)this.findViewById(R.id.city_name);
      this.mCurrentPhrase = (TextView)this.findViewById(R.id.current_phrase);
      RecyclerView daysRecycler = (RecyclerView)this.findViewById(R.id.days_recycler);
      // Five columns match the five days requested in setCity, so at most one row is needed.
      daysRecycler.setLayoutManager(new GridLayoutManager(context, 5));
      this.mDaysAdapter = new NaturalView.DaysAdapter(this.getContext());
      daysRecycler.setAdapter(this.mDaysAdapter);
   }

   @Override
   protected int getBackgroundId() {
      return R.drawable.widget_natural_bg;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.widget_natural_view;
   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public void setCity(City cityWeather, int width, int height) {
      // Set before setItemList below. That call's notifyDataSetChanged leads to bind calls that
      // read mCity for weekday formatting.
      this.mCity = cityWeather;
      if (cityWeather != null) {
         CurrentWeather currentWeather = cityWeather.getCurrentWeather();
         if (currentWeather != null) {
            int currentRes = WeatherIconResolver.getNaturalIcon(currentWeather.getWeatherIcon());
            this.mCurrentWeatherIcon.setImageResource(currentRes);
            // The temperature is formatted as text here, unlike the digit images in the metal
            // style.
            String currentTemp = TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
            this.mCurrentTemp.setText(currentTemp);
            this.mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
         }

         this.mLocationIcon.setVisibility(cityWeather.isLocation() ? 0 : 8);
         this.mCityName.setText(cityWeather.getCityName());
         // Asks for at most five days. setItemList handles shorter lists.
         this.mDaysAdapter.setItemList(cityWeather, 5);
      }

      super.setCity(cityWeather, width, height);
   }

   /**
    * Fixed constant. NaturalStyle reads it before any NaturalView exists.
    */
   public static float getBackgroundRatio() {
      return 0.7265625F;
   }

   /**
    * Adapter over its own list of forecast days. Each row is a DaysHolder bound to one
    * OneDayWeather.
    */
   public class DaysAdapter extends RecyclerView.Adapter<NaturalView.DaysHolder> {
      private final Context mContext;
      private final List<OneDayWeather> mWeatherList;

      public DaysAdapter(Context mContext) {
         this.mContext = mContext;
         this.mWeatherList = new ArrayList();
      }

      @Override
      public int getItemCount() {
         return ListUtils.getSize(this.mWeatherList);
      }

      @Override
      public void onBindViewHolder(NaturalView.DaysHolder holder, int position) {
         holder.bind(this.mWeatherList.get(position));
      }

      @Override
      public NaturalView.DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // DaysHolder is an inner class, so it is created against the enclosing NaturalView. The
         // row is inflated without attaching it to parent, because RecyclerView attaches rows
         // itself.
         return NaturalView.this.new DaysHolder(LayoutInflater.from(this.mContext).inflate(R.layout.widget_natural_days_item, parent, false));
      }

      /**
       * Appends the first min(count, size) days and refreshes. For example, count 5 with 10 days
       * adds days 0 to 4, and count 5 with 3 days adds all 3. The list is not cleared first. A
       * null city or an empty forecast changes nothing and sends no notification.
       */
      public void setItemList(City cityWeather, int count) {
         if (cityWeather != null && ListUtils.getSize(cityWeather.getM10DayWeather()) > 0) {
            int max = Math.min(count, ListUtils.getSize(cityWeather.getM10DayWeather()));
            // addAll copies the elements of the subList view into the adapter's own list.
            this.mWeatherList.addAll(cityWeather.getM10DayWeather().subList(0, max));
            this.notifyDataSetChanged();
         }
      }
   }

   public class DaysHolder extends RecyclerView.ViewHolder {
      private final AppCompatImageView icon;
      private final TextView week;
      private final TextView maxMinTemp;

      DaysHolder(View itemView) {
         super(itemView);
         // This id comes from the Material library's R, so the item layout must use that id.
         this.icon = itemView.findViewById(com.google.android.material.R.id.icon);
         this.week = itemView.findViewById(R.id.week);
         this.maxMinTemp = itemView.findViewById(R.id.max_min_temp);
      }

      @SuppressLint({"SetTextI18n"})
      void bind(final OneDayWeather weather) {
         // Only the daytime part of the day supplies the icon.
         BaseWeather dayWeather = weather.getDaytimeWeather();
         final int icon1Res = WeatherIconResolver.getNaturalIcon(dayWeather.getWeatherIcon());
         icon.setImageResource(icon1Res);
         // The weekday is formatted against the enclosing view's city, which setCity stores before
         // loading rows.
         String date = DateFormatter.formatWeek(weather.getDate(), NaturalView.this.mCity);
         week.setText(date);
         String maxMinTemp1 = TemperatureFormatter.getInstance().formatMaxMinTemp(weather, false, 1);
         maxMinTemp.setText(maxMinTemp1);
      }
   }
}
