/*
 * Shows one city as a widget view: the current icon, temperature and humidity, the current hour's
 * rain chance, today's short date with high and low, the city name with a location marker, and a
 * five-column grid of daily forecasts. setCity stores the city in the inherited mCity and fills
 * each group of header views only when its source data exists. It then passes up to five forecast
 * days to the inner DaysAdapter, whose DaysHolder rows read mCity to format weekdays. The base
 * class's setCity runs last.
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

import app.notification.CityManager;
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

public class JapaneseView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;

    /**
     * High and low come from the first forecast day, humidity from current conditions, and
     * rainfall from the current hour's forecast; each is set inside its own null or size check.
     */
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final TextView mCurrentHumidity;
    private final TextView mCurrentRainfall;

    private final DaysAdapter mDaysAdapter;

    public JapaneseView(Context context) {
        this(context, null);
    }

    public JapaneseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JapaneseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);

        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mCurrentHumidity = findViewById(R.id.current_humidity);
        mCurrentRainfall = findViewById(R.id.current_rainfall);

        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        // Five columns match the five days that setCity requests, so a full forecast fills a
        // single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_japanese_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_japanese_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int width, int height) {
        // Set first because DaysHolder.bind reads mCity when the adapter rebinds its cells after
        // setItemList.
        this.mCity = city;

        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                mCurrentWeatherIcon.setImageResource(WeatherIconResolver.getIconRes(currentWeather.getWeatherIcon()));
                mCurrentTemp.setText(TemperatureFormatter.getInstance().format(currentWeather.getTemperature(), false));
                // The humidity value is inserted into the percent_format resource with
                // String.format, so that resource's placeholder must accept the type that
                // getRelativeHumidity returns.
                mCurrentHumidity.setText(String.format(getContext().getString(R.string.percent_format), currentWeather.getRelativeHumidity()));
            }
            // Rainfall is the precipitation probability of the hour that CityManager returns as
            // current for this city; a null result leaves the rainfall text unchanged.
            BaseWeather baseWeather = CityManager.getInstance().getCurrentHourWeather(city);
            if (baseWeather != null) {
                mCurrentRainfall.setText(String.format(getContext().getString(R.string.percent_format), baseWeather.getPrecipitationProbability()));
            }

            // Guards get(0); the date uses the device clock in short form, while high and low come
            // from the first forecast day.
            if (ListUtils.size(city.getM10DayWeather()) > 0) {
                OneDayWeather today = city.getM10DayWeather().get(0);
                mDate.setText(DateFormatter.formatCurrentDateShort(System.currentTimeMillis(), city));
                mCurrentMaxTemp.setText(TemperatureFormatter.getInstance().format(today.getMaxTemperature(), false));
                mCurrentMinTemp.setText(TemperatureFormatter.getInstance().format(today.getMinTemperature(), false));
            }

            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());
            // Requests five days; a city with 3 days shows 3 and one with 10 shows the first 5.
            mDaysAdapter.setItemList(city, 5);
        }
        // Runs for a null city as well, after this class's own views are filled.
        super.setCity(city, width, height);
    }

    /**
     * Supplies the grid from mWeatherList; each created cell is inflated from the Japanese days
     * item layout and is bound by position.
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_japanese_days_item, parent, false));
        }

        public void setItemList(City city, int size) {
            // A null city or an empty forecast leaves the list untouched and sends no
            // notification.
            if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                // Keeps subList in range: with size 5 and 4 days available, min(5, 4) = 4, so days
                // 0 to 3 are added.
                size = Math.min(size, ListUtils.size(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, size));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Non-static, so bind can reach the outer view's mCity for weekday formatting.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            // The icon id comes from the Material library's R, while the week and temperature ids
            // come from the app's R.
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather weather) {
            BaseWeather w = weather.getDaytimeWeather();
            icon.setImageResource(WeatherIconResolver.getIconRes(w.getWeatherIcon()));
            week.setText(DateFormatter.formatWeek(weather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMin(weather, false, 1));
        }
    }

    public static float getBackgroundRatio() {
        // JapaneseStyle passes this ratio to isLandLayout to choose between the landscape and
        // portrait layouts; it is static so no view is needed to read it.
        return 0.7671875f;
    }
}
