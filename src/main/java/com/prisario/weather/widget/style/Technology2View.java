/*
 * Fills a widget view with a city's current weather (icon, formatted temperature, phrase), the
 * city name with an optional location marker, and up to four forecast days in a grid. The
 * constructor finds the header views and attaches a DaysAdapter to a four-column RecyclerView.
 * setCity fills the header, then hands the city to the adapter, which copies the first forecast
 * days into its own list. DaysHolder is an inner class that reads the outer view's mCity when
 * formatting weekdays, so setCity stores the city before the grid is filled.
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

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class Technology2View extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    private final DaysAdapter mDaysAdapter;

    public Technology2View(Context context) {
        this(context, null);
    }

    public Technology2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Technology2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        // Four columns match the maxDay of 4 passed in setCity, so at most four days fill a single
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    public static float getBackgroundRatio() {
        return 0.6234375f;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_technology2_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_technology2_view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        // Assigned first because DaysHolder.bind formats weekdays with this field.
        this.mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int drawable = WeatherIconResolver.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(drawable);
                mCurrentTemp.setText(TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false));
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? View.VISIBLE : View.GONE);
            mCityName.setText(city.getCityName());
            // Caps the grid at four days, or fewer if the city has fewer.
            mDaysAdapter.setItemList(city, 4);
        }
        super.setCity(city, width, height);
    }


    /**
     * Non-static, so bind can reach the enclosing view's mCity.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            // The icon id comes from the Material library's R class, not the app's own R, so the
            // item layout's icon view has to carry that id for this lookup to find it.
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            // The icon comes from the daytime part of the day.
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconResolver.getWeatherIconRes(baseWeather.getWeatherIcon()));
            week.setText(DateFormatter.formatWeekDay(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMinTemperature(oneDayWeather, false, 1));
        }
    }

    /**
     * Keeps its own list of days copied from the city, separate from the city's forecast list.
     */
    public class DaysAdapter extends RecyclerView.Adapter<DaysHolder> {

        private final Context mContext;
        private final List<OneDayWeather> mWeatherList;

        public DaysAdapter(Context context) {
            this.mContext = context;
            mWeatherList = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // The list is created in the constructor, so this is simply its current size.
            return ListUtils.getSize(mWeatherList);
        }

        @Override
        public void onBindViewHolder(DaysHolder holder, int position) {
            holder.bind(mWeatherList.get(position));
        }

        @Override
        public DaysHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_technology2_days_item, parent, false));
        }

        /**
         * Returns with no change when the city is null or has no forecast days. Otherwise it
         * appends the first min(maxDay, size) days and refreshes the grid. For example, maxDay 4
         * with 10 days appends 4 days, and maxDay 4 with 2 days appends 2.
         */
        public void setItemList(City city, int maxDay) {
            if (city == null || ListUtils.getSize(city.getM10DayWeather()) <= 0) {
                return;
            }
            int count = Math.min(maxDay, ListUtils.getSize(city.getM10DayWeather()));
            // subList is a view over the city's list; addAll copies its element references into
            // mWeatherList, appending to whatever that list already holds.
            mWeatherList.addAll(city.getM10DayWeather().subList(0, count));
            notifyDataSetChanged();
        }

    }
}
