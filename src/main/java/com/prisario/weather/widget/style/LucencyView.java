/*
 * Shows one city as a widget view with the current icon and temperature, today's high and low, the
 * city name with a location marker, and a five-column grid of daily forecasts; it shows no date,
 * and all of its icons come from getIconResAlt. setCity stores the city in the inherited mCity,
 * fills the header, then hands up to five days to DaysAdapter, whose holders read mCity for the
 * weekday text. The base class's setCity runs last.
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

import icon.WeatherIconResolver;

import weather.live.radar.weather.forecast.R;

public class LucencyView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    /**
     * Filled from the first forecast day, not from current conditions.
     */
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final DaysAdapter mDaysAdapter;


    public LucencyView(Context context) {
        this(context, null);
    }

    public LucencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LucencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);


        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        // Five columns line up with the five days passed to setItemList.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_lucency_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_lucency_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int width, int height) {
        // Stored before binding because each DaysHolder formats its weekday with mCity.
        this.mCity = city;

        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                // Uses getIconResAlt, as the grid cells do, so the header and the days show the
                // same icon set.
                mCurrentWeatherIcon.setImageResource(WeatherIconResolver.getIconResAlt(currentWeather.getWeatherIcon()));
                mCurrentTemp.setText(TemperatureFormatter.getInstance().format(currentWeather.getTemperature(), false));
            }
            // Guards get(0); with no forecast days the high and low keep their previous text.
            if (ListUtils.size(city.getM10DayWeather()) > 0) {
                OneDayWeather today = city.getM10DayWeather().get(0);
                mCurrentMaxTemp.setText(TemperatureFormatter.getInstance().format(today.getMaxTemperature(), false));
                mCurrentMinTemp.setText(TemperatureFormatter.getInstance().format(today.getMinTemperature(), false));
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());
            // At most five days; for example, 2 available days give two cells.
            mDaysAdapter.setItemList(city, 5);
        }
        super.setCity(city, width, height);
    }

    /**
     * Backs the grid with mWeatherList and inflates the lucency days item layout for each cell.
     */
    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {
        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            mContext = context;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(mWeatherList);
        }

        @Override
        public void onBindViewHolder(DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        @Override
        public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_lucency_days_item, parent, false));
        }

        public void setItemList(City city, int days) {
            // A null city or an empty forecast adds nothing and skips the notification.
            if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                // Clamps the count for subList: days 5 with 10 available gives min(5, 10) = 5, so
                // days 0 to 4 are added.
                days = Math.min(days, ListUtils.size(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, days));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Non-static, so bind can read the enclosing view's mCity.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather weather) {
            BaseWeather w = weather.getDaytimeWeather();
            // The daytime icon goes through getIconResAlt, matching the header's icon set.
            icon.setImageResource(WeatherIconResolver.getIconResAlt(w.getWeatherIcon()));
            week.setText(DateFormatter.formatWeek(weather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMin(weather, false, 1));
        }
    }

    /**
     * LucencyStyle passes this ratio to isLandLayout to choose the landscape or portrait layout;
     * it is static so it can be read before a view exists.
     */
    public static float getBackgroundRatio() {
        return 0.609375f;
    }
}
