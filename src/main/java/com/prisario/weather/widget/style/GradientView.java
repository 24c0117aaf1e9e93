/*
 * Shows one city's weather as a widget view: the current icon, temperature and phrase, the city
 * name with a location marker, today's date and weekday, and a five-column grid of daily
 * forecasts. setCity is the single entry point. It first stores the city in the inherited mCity,
 * then fills the header views, then hands up to five forecast days to the inner DaysAdapter. Each
 * DaysHolder reads mCity again to format its weekday. The base class's setCity runs last.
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

public class GradientView extends BaseView {

    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCurrentTemp;
    private final AppCompatImageView mLocationIcon;
    private final TextView mCityName;
    private final TextView mDate;
    private final TextView mWeek;
    private final TextView mCurrentPhrase;

    /**
     * Created once in the constructor and attached to the days grid; it keeps its own ArrayList of
     * day entries, which setItemList fills.
     */
    private final DaysAdapter mDaysAdapter;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCurrentTemp = findViewById(R.id.current_temp);
        mLocationIcon = findViewById(R.id.location);
        mCityName = findViewById(R.id.city_name);
        mDate = findViewById(R.id.date);
        mWeek = findViewById(R.id.week);
        mCurrentPhrase = findViewById(R.id.current_phrase);

        RecyclerView recyclerView = findViewById(R.id.days_recycler);
        // Five columns match the five days that setCity requests, so a full forecast fills one row
        // and a shorter one leaves the trailing cells empty.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mDaysAdapter = new DaysAdapter(getContext());
        recyclerView.setAdapter(mDaysAdapter);
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_gradient_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_gradient_view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setCity(City city, int width, int height) {
        // Assigned before anything is bound because DaysHolder.bind reads mCity to format each
        // weekday; it is assigned even for a null city, which then skips every view update below.
        this.mCity = city;

        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            // Without current conditions the icon, temperature and phrase keep their previous
            // content, while the city name, date and grid are still filled.
            if (currentWeather != null) {
                mCurrentWeatherIcon.setImageResource(WeatherIconResolver.getIconRes(currentWeather.getWeatherIcon()));
                mCurrentTemp.setText(TemperatureFormatter.getInstance().format(currentWeather.getTemperature(), false));
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mLocationIcon.setVisibility(city.isLocation() ? VISIBLE : GONE);
            mCityName.setText(city.getCityName());

            // Guards get(0), so an empty forecast leaves the date and weekday unset; the date line
            // uses the device clock, while the weekday comes from the first forecast day's own
            // date.
            if (ListUtils.size(city.getM10DayWeather()) >= 1) {
                OneDayWeather today = city.getM10DayWeather().get(0);
                mDate.setText(DateFormatter.formatCurrentDate(System.currentTimeMillis(), city));
                mWeek.setText(DateFormatter.formatPattern(today.getDate(), "EEEE", city));
            }
            // Asks for five days; for example, a city with 10 days shows days 0 to 4, and one with
            // 3 days shows all 3.
            mDaysAdapter.setItemList(city, 5);
        }
        // Runs for a null city too, after this class has filled its own views.
        super.setCity(city, width, height);
    }

    /**
     * Feeds the forecast grid from mWeatherList: onCreateViewHolder inflates one day cell and
     * onBindViewHolder passes the entry at that position to DaysHolder.bind.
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
            return new DaysHolder(LayoutInflater.from(mContext).inflate(R.layout.widget_gradient_days_item, parent, false));
        }

        public void setItemList(City city, int size) {
            // Does nothing for a null city or an empty forecast, so no change notification is sent
            // in those cases.
            if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                // Clamps the count so subList(0, size) stays in range: size 5 with 3 available
                // days gives min(5, 3) = 3, so days 0, 1 and 2 are added.
                size = Math.min(size, ListUtils.size(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, size));
                // Makes the RecyclerView rebind every cell after the list has grown.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Non-static, so bind can read the enclosing view's mCity when formatting the weekday.
     */
    public class DaysHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView week;
        private final TextView maxMinTemp;

        DaysHolder(View itemView) {
            super(itemView);
            // The icon id comes from the Material library's R class, while the other two ids come
            // from the app's R.
            icon = itemView.findViewById(com.google.android.material.R.id.icon);
            week = itemView.findViewById(R.id.week);
            maxMinTemp = itemView.findViewById(R.id.max_min_temp);
        }

        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather weather) {
            // Each cell shows the icon of the daytime part of that day, not a whole-day summary.
            BaseWeather w = weather.getDaytimeWeather();
            icon.setImageResource(WeatherIconResolver.getIconRes(w.getWeatherIcon()));
            week.setText(DateFormatter.formatWeek(weather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMin(weather, false, 1));
        }
    }

    /**
     * A fixed ratio kept static so a style class can read it before any view is built, as the
     * style classes do with isLandLayout.
     */
    public static float getBackgroundRatio() {
        return 0.603125f;
    }
}
