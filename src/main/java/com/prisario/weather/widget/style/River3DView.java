/*
 * Shows a city's current weather icon and temperature, a header date and a three-column grid of
 * daily forecasts. The constructor caches the child views and connects a RecyclerView to a
 * DaysAdapter. setCity stores the city in mCity, fills the header from the current weather and the
 * first forecast day, then loads up to three days into the adapter. Each DaysHolder formats its
 * weekday with the enclosing view's mCity, so setCity must store the city before rows are bound.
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

public class River3DView extends BaseView {
   private final AppCompatImageView mCurrentWeatherIcon;
   private final TextView mCurrentTemp;
   private final AppCompatImageView mLocationIcon;
   private final TextView mCityName;
   private final TextView mDate;
   /**
    * Created once per view and filled by setCity.
    */
   private final River3DView.DaysAdapter mDaysAdapter;

   public River3DView(Context context) {
      this(context, (AttributeSet)null);
   }

   public River3DView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public River3DView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.mCurrentWeatherIcon = (AppCompatImageView)this.findViewById(R.id.current_weather_icon);
      this.mCurrentTemp = (TextView)this.findViewById(R.id.current_temp);
      this.mLocationIcon = (AppCompatImageView)this.findViewById(R.id.location);
      this.mCityName = (TextView)this.findViewById(R.id.city_name);
      this.mDate = (TextView)this.findViewById(R.id.date);
      RecyclerView daysRecycler = (RecyclerView)this.findViewById(R.id.days_recycler);
      // Three columns match the three days requested in setCity, so at most one row is needed.
      daysRecycler.setLayoutManager(new GridLayoutManager(context, 3));
      this.mDaysAdapter = new River3DView.DaysAdapter(this.getContext());
      daysRecycler.setAdapter(this.mDaysAdapter);
   }

   @Override
   protected int getBackgroundId() {
      return R.drawable.widget_river_3d_bg;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.widget_river_3d_view;
   }

   @Override
   @SuppressLint({"SetTextI18n"})
   public void setCity(City cityWeather, int width, int height) {
      // Stored before setItemList below, because binding rows reads mCity.
      this.mCity = cityWeather;
      if (cityWeather != null) {
         CurrentWeather currentWeather = cityWeather.getCurrentWeather();
         if (currentWeather != null) {
            // Uses the River3D icon set for the current weather.
            int currentRes = WeatherIconResolver.getRiver3DIcon(currentWeather.getWeatherIcon());
            this.mCurrentWeatherIcon.setImageResource(currentRes);
            String currentTemp = TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
            this.mCurrentTemp.setText(currentTemp);
         }

         // The header date comes from the first forecast day, not the current weather. It is left
         // unchanged when the list is empty.
         if (ListUtils.getSize(cityWeather.getM10DayWeather()) >= 1) {
            OneDayWeather oneDayWeather = cityWeather.getM10DayWeather().get(0);
            // Uses formatRiverDate, a different date format from the other styles' header dates.
            String date = DateFormatter.formatRiverDate(oneDayWeather.getDate(), cityWeather);
            this.mDate.setText(date);
         }

         this.mLocationIcon.setVisibility(cityWeather.isLocation() ? 0 : 8);
         this.mCityName.setText(cityWeather.getCityName());
         // Asks for at most three days. Fewer are loaded if the forecast is shorter.
         this.mDaysAdapter.setItemList(cityWeather, 3);
      }

      super.setCity(cityWeather, width, height);
   }

   public static float getBackgroundRatio() {
      // Fixed constant. River3DStyle reads it to pick a layout before any view exists.
      return 0.6953125F;
   }

   /**
    * Adapter over its own list of forecast days. Each row is a River3DView.DaysHolder bound to one
    * OneDayWeather.
    */
   public class DaysAdapter extends RecyclerView.Adapter<River3DView.DaysHolder> {
      private final Context mContext;
      private final List<OneDayWeather> mWeatherList;

      public DaysAdapter(Context context) {
         this.mContext = context;
         this.mWeatherList = new ArrayList();
      }

      @Override
      public int getItemCount() {
         return ListUtils.getSize(this.mWeatherList);
      }

      @Override
      public void onBindViewHolder(River3DView.DaysHolder holder, int position) {
         holder.bind(this.mWeatherList.get(position));
      }

      @Override
      public River3DView.DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // The holder is created against the enclosing River3DView. The row is inflated without
         // attaching it to parent, because RecyclerView attaches rows itself.
         return River3DView.this.new DaysHolder(LayoutInflater.from(this.mContext).inflate(R.layout.widget_river_3d_days_item, parent, false));
      }

      /**
       * Appends the first min(count, size) days and refreshes. For example, count 3 with 10 days
       * adds days 0 to 2, and count 3 with 2 days adds both. The list is not cleared first. A null
       * city or an empty forecast changes nothing and sends no notification.
       */
      public void setItemList(City cityWeather, int count) {
         if (cityWeather != null && ListUtils.getSize(cityWeather.getM10DayWeather()) > 0) {
            int max = Math.min(count, ListUtils.getSize(cityWeather.getM10DayWeather()));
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
         // Only the daytime part of the day supplies the row icon.
         BaseWeather dayWeather = weather.getDaytimeWeather();
         final int icon1Res = WeatherIconResolver.getRiver3DIcon(dayWeather.getWeatherIcon());
         this.icon.setImageResource(icon1Res);
         // Reads the outer view's mCity, which setCity sets before loading rows.
         String date = DateFormatter.formatWeek(weather.getDate(), River3DView.this.mCity);
         this.week.setText(date);
         String maxMinTemp1 = TemperatureFormatter.getInstance().formatMaxMinTemp(weather, false, 1);
         this.maxMinTemp.setText(maxMinTemp1);
      }
   }
}
