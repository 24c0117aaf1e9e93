/*
 * Off-screen content view for the book style, filled from a City and then drawn into a bitmap by
 * BookStyle. setCity writes the current icon and temperature, the first forecast day's high and
 * low, the location marker and the city name. It then splits the forecast across two grids: days 0
 * and 1 in a two-column grid, and days 2 to 4 in a three-column grid. Each grid's DaysAdapter
 * holds its own slice of the forecast and binds rows through DaysHolder, which reads the outer
 * view's city to format weekdays. Finally the base setCity measures and lays out the filled view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BookView extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final TextView mCurrentMaxTemp;
    private final TextView mCurrentMinTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final DaysAdapter mDaysAdapter1;
    private final DaysAdapter mDaysAdapter2;

    public BookView(@NonNull Context context) {
        this(context, null);
    }

    public BookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The superclass constructor has already inflated the layout, so the lookups below find
        // its views.
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mCurrentMaxTemp = findViewById(R.id.current_max_temp);
        mCurrentMinTemp = findViewById(R.id.current_min_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);

        RecyclerView daysRecycler1 = findViewById(R.id.days_recycler_1);
        daysRecycler1.setLayoutManager(new GridLayoutManager(context, 2));
        mDaysAdapter1 = new DaysAdapter(getContext());
        daysRecycler1.setAdapter(mDaysAdapter1);

        RecyclerView daysRecycler2 = findViewById(R.id.days_recycler_2);
        daysRecycler2.setLayoutManager(new GridLayoutManager(context, 3));
        mDaysAdapter2 = new DaysAdapter(getContext());
        daysRecycler2.setAdapter(mDaysAdapter2);
    }

    /**
     * Height-to-width threshold passed to isLandLayout: widgets flatter than 0.6 use the landscape
     * book layout.
     */
    public static float getBackgroundRatio() {
        return 0.6F;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_book_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_book_bg;
    }

    /**
     * Every view is filled before the base setCity call, because that call measures the view and
     * the bitmap takes its size from that measurement. With a null city nothing is filled and the
     * layout defaults remain.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Without current weather, the icon and current temperature keep their layout
            // defaults, while the high, the low and the forecast rows are still filled.
            if (currentWeather != null) {
                int res = WeatherIconResolver.getWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(res);

                String temp = TemperatureFormatter.getInstance().formatTemperature(currentWeather.getTemperature(), false);
                mCurrentTemp.setText(temp);
            }

            // The high and low shown as current come from the first forecast day.
            if (ListUtils.size(city.getM10DayWeather()) > 0) {
                OneDayWeather oneDayWeather = city.getM10DayWeather().get(0);
                String maxText = TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false);
                mCurrentMaxTemp.setText(maxText);

                String minText = TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false);
                mCurrentMinTemp.setText(minText);
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());

            // With four forecast days, the first grid gets days 0 and 1, and the second gets days
            // 2 and 3 because end is capped at 4.
            mDaysAdapter1.setItemList(city, 0, 2);
            mDaysAdapter2.setItemList(city, 2, 5);
        }
        super.setCity(city, width, height);
    }

    public class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        /**
         * The icon comes from the daytime part of the day's weather. The max/min text is produced
         * by TemperatureFormatter with false and 1 passed through.
         */
        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconResolver.getWeatherIconRes(baseWeather.getWeatherIcon()));
            week.setText(DateFormatter.formatWeekDay(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMinTemp(oneDayWeather, false, 1));
        }
    }

    /**
     * Adapter over one slice of the forecast. Its list starts empty and only setItemList adds to
     * it.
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

        @NonNull
        @Override
        public DaysHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_book_days_item, parent, false);
            return new DaysHolder(view);
        }

        /**
         * Appends days from start up to end, with end exclusive and capped at the forecast size.
         * Nothing is added for a null city, an empty forecast, or a start at or past the forecast
         * size, so with two days a start of 2 adds nothing. Entries from earlier calls are kept.
         */
        public void setItemList(City city, int start, int end) {
            if (city != null) {
                int max = ListUtils.size(city.getM10DayWeather());
                if (max > 0 && start < max) {
                    end = Math.min(end, ListUtils.size(city.getM10DayWeather()));
                    mWeatherList.addAll(city.getM10DayWeather().subList(start, end));
                    notifyDataSetChanged();
                }
            }
        }
    }
}
