/*
 * Off-screen content view for the dark style, drawn into the widget bitmap by DarkStyle. setCity
 * shows the current weather icon from the dark icon set, the weather phrase and the city name. It
 * builds the current temperature from per-digit images plus a minus sign, driven by the array
 * returned by WidgetUtils.analysisTempString. Up to the first four forecast days go into a
 * four-column grid through DaysAdapter and DaysHolder, whose rows also use dark icons and the
 * outer view's city for weekdays. The base setCity then measures and lays out the filled view.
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
import com.prisario.weather.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

import icon.WeatherIconResolver;

public class DarkView extends BaseView {
    private final AppCompatImageView mCurrentWeatherIcon;
    private final TextView mCityName;
    private final TextView mCurrentPhrase;
    private final AppCompatImageView mCurrentTempMinus;
    private final AppCompatImageView mCurrentTempHundred;
    private final AppCompatImageView mCurrentTempTen;
    private final AppCompatImageView mCurrentTempBit;
    private final DaysAdapter mDaysAdapter;

    public DarkView(@NonNull Context context) {
        this(context, null);
    }

    public DarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated by the superclass constructor, so these lookups run against it.
        super(context, attrs, defStyleAttr);

        mCurrentWeatherIcon = findViewById(R.id.current_weather_icon);
        mCityName = findViewById(R.id.city_name);
        mCurrentPhrase = findViewById(R.id.current_phrase);
        mCurrentTempMinus = findViewById(R.id.current_temp_minus);
        mCurrentTempHundred = findViewById(R.id.current_temp_hundred);
        mCurrentTempTen = findViewById(R.id.current_temp_ten);
        mCurrentTempBit = findViewById(R.id.current_temp_bit);

        RecyclerView daysRecycler = findViewById(R.id.days_recycler);
        daysRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mDaysAdapter = new DaysAdapter(getContext());
        daysRecycler.setAdapter(mDaysAdapter);
    }

    /**
     * Height-to-width threshold for isLandLayout: widgets flatter than this use the landscape dark
     * layout.
     */
    public static float getBackgroundRatio() {
        return 0.5859375F;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_dark_view;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.widget_dark_bg;
    }

    /**
     * All views are filled before the base setCity call measures the view, so the bitmap size
     * reflects the content. A null city leaves the layout defaults.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setCity(City city, int width, int height) {
        mCity = city;
        if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null) {
                int res = WeatherIconResolver.getDarkWeatherIconRes(currentWeather.getWeatherIcon());
                mCurrentWeatherIcon.setImageResource(res);

                // data[0] is the sign flag, the remaining entries are the digits of the temperature
                int[] data = WidgetUtils.analysisTempString(currentWeather.getTemperature());
                // The minus image is hidden when data[0] is 1 and shown for any other flag value.
                mCurrentTempMinus.setVisibility(data[0] == 1 ? GONE : VISIBLE);
                // The array length decides how many digit images show, one for each entry after
                // the flag. For example, {1, 2, 3} hides the minus and hundred images and shows 2
                // and 3 in the ten and unit places, while {1, 1, 0, 5} shows 1, 0 and 5. Any other
                // length matches no case and leaves the digit images as the layout defines them.
                switch (data.length) {
                    case 4:
                        mCurrentTempHundred.setVisibility(VISIBLE);
                        mCurrentTempTen.setVisibility(VISIBLE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempHundred.setImageResource(WidgetUtils.getWidgetNumberDark(data[1]));
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberDark(data[2]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberDark(data[3]));
                        break;
                    // With two digits, the hundred place is gone, so it takes no space and the
                    // tens and units follow the minus image directly.
                    case 3:
                        mCurrentTempHundred.setVisibility(GONE);
                        mCurrentTempTen.setVisibility(VISIBLE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempTen.setImageResource(WidgetUtils.getWidgetNumberDark(data[1]));
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberDark(data[2]));
                        break;
                    // A single digit shows only in the unit place.
                    case 2:
                        mCurrentTempHundred.setVisibility(GONE);
                        mCurrentTempTen.setVisibility(GONE);
                        mCurrentTempBit.setVisibility(VISIBLE);
                        mCurrentTempBit.setImageResource(WidgetUtils.getWidgetNumberDark(data[1]));
                        break;
                }
                // The phrase is set only when current weather is present, while the city name and
                // forecast grid below are filled either way.
                mCurrentPhrase.setText(currentWeather.getWeatherPhrase());
            }
            mCityName.setText(city.getCityName());
            // A forecast of three days fills three cells, and ten days are cut to the first four.
            mDaysAdapter.setItemList(city, 4);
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
         * Takes the icon from the day's daytime weather through the dark icon set. The max/min
         * text is produced by TemperatureFormatter with false and 1 passed through.
         */
        @SuppressLint("SetTextI18n")
        void bind(OneDayWeather oneDayWeather) {
            BaseWeather baseWeather = oneDayWeather.getDaytimeWeather();
            icon.setImageResource(WeatherIconResolver.getDarkWeatherIconRes(baseWeather.getWeatherIcon()));
            week.setText(DateFormatter.formatWeekDay(oneDayWeather.getDate(), mCity));
            maxMinTemp.setText(TemperatureFormatter.getInstance().formatMaxMinTemp(oneDayWeather, false, 1));
        }
    }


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
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_dark_days_item, parent, false);
            return new DaysHolder(view);
        }

        /**
         * Appends the first maxCount days, or all of them when there are fewer. A null city or an
         * empty forecast adds nothing, and entries from earlier calls stay in the list.
         */
        public void setItemList(City city, int maxCount) {
            if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                maxCount = Math.min(maxCount, ListUtils.size(city.getM10DayWeather()));
                mWeatherList.addAll(city.getM10DayWeather().subList(0, maxCount));
                notifyDataSetChanged();
            }
        }
    }

}
