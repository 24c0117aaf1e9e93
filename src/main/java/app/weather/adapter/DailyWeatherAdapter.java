/*
 * Shows up to seven days of a city's forecast, one row per day. setDays rebuilds the list only
 * when WeatherUtils reports that the days changed. Each row shows the weekday (or "today" for the
 * first row), the date, the daytime icon and phrase, the precipitation chance and max/min
 * temperatures, and hides its divider on the last row. All holders share one dayClickListener,
 * which opens DaysWeatherActivity at the tapped position. If the held city has no 10-day forecast,
 * it first falls back to CityManager's current city.
 */
package app.weather.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;
import app.notification.CityManager;
import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;
import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class DailyWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity activity;
    private City city;
    /**
     * The adapter owns this list and copies entries into it, so later changes to the caller's list
     * are not shown until setDays runs again.
     */
    private final List<OneDayWeather> days;

    public DailyWeatherAdapter(BaseActivity activity, City city) {
        this.activity = activity;
        this.city = city;
        this.days = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(days);
    }

    public void setDays(List<OneDayWeather> days) {
        // An unchanged forecast leaves the list as it is and avoids a full redraw.
        if (WeatherUtils.isDailyWeatherChanged(this.days, days)) {
            this.days.clear();
            // show at most the first seven days
            this.days.addAll(days.subList(0, Math.min(ListUtils.size(days), 7)));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyWeatherViewHolder weatherViewHolder = (DailyWeatherViewHolder) holder;
        OneDayWeather day = days.get(position);
        weatherViewHolder.bind(position, day, getItemCount());
    }

    @Override
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes of the item's root are ignored, and the lint
        // warning about this is suppressed above.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_daily_weather_item, null);
        // dayClickListener is a field initialised at construction, so it is already set when
        // holders are created.
        return new DailyWeatherViewHolder(itemView, activity, dayClickListener);
    }

    /**
     * This does not redraw, so the new city is used by rows bound later and by the click fallback
     * check.
     */
    public void setCity(City city) {
        this.city = city;
    }

    public class DailyWeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView weekText;
        private final TextView dateText;
        public final AnimationDrawableView iconView;
        private final TextView weatherText;
        private final TextView rainfallText;
        private final TextView temperatureText;
        private final View lineView;
        private final BaseActivity activity;
        private final DayClickListener clickListener;

        public DailyWeatherViewHolder(View itemView, BaseActivity activity, DayClickListener clickListener) {
            super(itemView);
            this.activity = activity;
            this.clickListener = clickListener;
            weekText = itemView.findViewById(R.id.week);
            dateText = itemView.findViewById(R.id.date);
            iconView = itemView.findViewById(R.id.day_weather_icon);
            weatherText = itemView.findViewById(R.id.daily_weather);
            rainfallText = itemView.findViewById(R.id.day_rainfall);
            temperatureText = itemView.findViewById(R.id.daily_temperature);
            lineView = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, OneDayWeather day, int daySize) {
            // The first row is chosen by adapter position rather than the position argument, and
            // gets the "today" label and colour instead of a weekday.
            if (getAdapterPosition() == 0) {
                weekText.setTextColor(activity.getResources().getColor(R.color.today_color));
                weekText.setText(activity.getResources().getString(R.string.today));
                dateText.setTextColor(activity.getResources().getColor(R.color.today_color));
            } else {
                weekText.setTextColor(Color.WHITE);
                // Both the weekday and the date are formatted with the city passed in.
                weekText.setText(DateFormatter.getWeekText(day.getDate(), city));
                dateText.setTextColor(activity.getResources().getColor(R.color.white_70));
            }
            dateText.setText(DateFormatter.getDateText(day.getDate(), city));
            iconView.setImageResourcePro(IconResolver.getInstance().resolveIcon(day.getDaytimeWeather().getWeatherIcon()));
            weatherText.setText(day.getDaytimeWeather().getWeatherPhrase());
            // The daytime precipitation probability is placed into the percent_format resource
            // string.
            String precipitation = String.format(activity.getResources().getString(R.string.percent_format), day.getDaytimeWeather().getPrecipitationProbability());
            rainfallText.setText(precipitation);
            // The max and min temperatures are formatted separately and joined as "max/min".
            String temperature = TemperatureFormatter.getInstance().formatTemperature(day.getMaxTemperature(), false) + "/" + TemperatureFormatter.getInstance().formatTemperature(day.getMinTemperature(), false);
            temperatureText.setText(temperature);
            // With 7 days, only position 6 hides the divider, and visibility is set both ways
            // because holders are recycled.
            if (position == daySize - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is read at tap time, so it matches the holder's current place in
                // the adapter.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    private final DayClickListener dayClickListener = new DayClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The fallback replaces the adapter's city field, so later binds and taps also use the
            // current city.
            if (city == null || city.getM10DayWeather() == null || city.getM10DayWeather().isEmpty()) {
                city = CityManager.getInstance().getCurrentCity();
            }
            // The tapped row index is passed as the starting day for the detail screen.
            DaysWeatherActivity.start(activity, city, position, false);
        }
    };

    public interface DayClickListener {

        void onItemClick(View view, int position);
    }
}
