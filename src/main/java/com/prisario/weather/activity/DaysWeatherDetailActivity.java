/*
 * Shows one city's daily forecast as a list with one row per day. The screen opens with a city key
 * and a starting day index. initViews reads the index and binds the adapter to the city's day
 * list, starting a fetch when that list is empty. Weather events for the same city refresh the
 * list, and onResume swaps in CityManager's current city when it differs. The adapter picks one
 * row layout for the whole list from the first element's type. Tapping a row opens
 * DaysWeatherActivity for that day.
 */
package com.prisario.weather.activity;

import util.ListUtils;
import weather.model.TaggedEntry;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mainthread.MainThreadPoster;
import app.notification.AdHelper;
import app.notification.CityManager;
import app.notification.NotificationSwitch;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.List;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import source.SourceManager;
import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class DaysWeatherDetailActivity extends BaseActivity {
    /**
     * Position of the day to scroll to on open, read from the "index_param" extra. It is 0, the
     * first day, when the extra is absent.
     */
    private int dayIndex;
    private CustomToolbarLayout toolbarLayout;
    private DaysWeatherAdapter adapter;

    /**
     * The intent is built inside the Runnable handed to AdHelper.runWithAd, so the launch happens
     * only when that helper runs it. The city travels as its key through putCityParam rather than
     * as the object, and the index goes under "index_param", the key loadIndex reads.
     */
    public static void start(final BaseActivity activity, final City city, final int index) {
        AdHelper.runWithAd(
                activity,
                true,
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, DaysWeatherDetailActivity.class);
                        BaseActivity.putCityParam(intent, city.getCityKey());
                        intent.putExtra("index_param", index);
                        AdHelper.setInForeground(true);
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * A missing "index_param" extra falls back to 0. With no intent at all the screen is finished.
     */
    private void loadIndex() {
        if (getIntent() != null) {
            dayIndex = getIntent().getIntExtra("index_param", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Registration happens before the null-city exit below, and onDestroy unregisters on every
        // path, so the two calls stay paired.
        MainThreadPoster.getInstance().register(this);
        loadIndex();
        // city is the BaseActivity field; when it is null the screen closes before any view is set
        // up.
        if(city == null) {
            finish();
            return;
        }
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        String title = getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName());
        toolbarLayout.initToolbarWithBack(this, title);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new DaysWeatherAdapter(this);
        adapter.setCity(city);
        // A span count of 1, with every position taking 1 span, gives one full-width row per day,
        // like a plain vertical list.
        GridLayoutManager layoutManager = new CatchExceptionLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // With no daily data yet, a fetch is started. The adapter is still bound to the current,
        // possibly empty, list below, and onEvent fills it once a TaggedEntry for this city
        // arrives.
        if(ListUtils.size(city.getM10DayWeather()) == 0) {
            SourceManager.getInstance().fetchWeather(city);
        }

        // updateWeatherList also picks the row layout from the first day's type, so it must run
        // before rows are created.
        adapter.updateWeatherList(city.getM10DayWeather());
        // Brings the tapped day into view, so an index of 3 shows the fourth day.
        recyclerView.scrollToPosition(dayIndex);
    }

    @Override
    public int getBackgroundColor() {
        // Uses the same pair of colours as getStatusBarColor, so the status bar matches the
        // background in both modes.
        return NotificationSwitch.getInstance().isEnabled() ? Color.BLACK : 0xFF131313;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_days_weather_detail;
    }

    @Override
    public int getStatusBarColor() {
        return NotificationSwitch.getInstance().isEnabled() ? Color.BLACK : 0xFF131313;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The weather requested for this city has arrived: its days are listed.
     */
    @Subscribe
    public void onEvent(TaggedEntry entry) {
        // Events for other cities are ignored. The list is re-read from this screen's city object
        // rather than taken from the entry.
        if (WeatherUtils.isSameCity(city, entry.getCity())) {
            adapter.updateWeatherList(city.getM10DayWeather());
        }
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current city may have been changed on another screen while this one was paused. The
        // title, the adapter's city and the list are then all rebuilt for the new city.
        if (WeatherUtils.isDifferentCity(CityManager.getInstance().getCurrentCity(), city)) {
            city = CityManager.getInstance().getCurrentCity();
            String title = getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName());
            toolbarLayout.setTitle(title);
            adapter.setCity(city);
            adapter.updateWeatherList(city.getM10DayWeather());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compact row for OneDayWeatherBit data: it shows only the daytime weather, with the min and
     * max temperature in one field. Both the date header and the day panel open the same target
     * with the night flag false.
     */
    public static class BitWeatherViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Saved by bind so that onClick knows which city and day this row shows; both change when
         * the holder is recycled.
         */
        private City city;
        private int index;

        private final View dateLayout;
        private final TextView date;

        private final AnimationDrawableView dayIcon;
        private final TextView dayDesc;
        private final TextView dayRain;
        private final TextView dayWind;
        private final TextView dayTemp;

        public BitWeatherViewHolder(View itemView) {
            super(itemView);
            dateLayout = itemView.findViewById(R.id.date_layout);
            dateLayout.setOnClickListener(this);
            date = itemView.findViewById(R.id.date);

            View dayView = itemView.findViewById(R.id.day_weather);
            dayView.setOnClickListener(this);
            dayIcon = dayView.findViewById(com.google.android.material.R.id.icon);
            dayDesc = dayView.findViewById(R.id.desc);
            dayRain = dayView.findViewById(R.id.rain);
            dayWind = dayView.findViewById(R.id.wind);
            dayTemp = dayView.findViewById(R.id.temp);
        }

        /**
         * The header is the formatted date followed by the weekday in parentheses. "EEEE" is the
         * standard full-weekday pattern, so the header reads like "<date> (Monday)". The
         * temperature is min then max joined by "/", so a min of 12 and a max of 20 give "12/20"
         * plus whatever formatTemperature adds. The rain chance is put into the percent_format
         * string.
         */
        public void bind(City city, OneDayWeather oneDayWeather, int index) {
            this.city = city;
            this.index = index;

            String percentFormat = itemView.getContext().getString(R.string.percent_format);

            // The header background follows the same night switch as the screen colours and is set
            // again on every bind, so recycled rows pick up the current mode.
            dateLayout.setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.bg_days_date_item_night : R.drawable.bg_days_date_item);
            date.setText(new StringBuilder(DateFormatter.formatDate(oneDayWeather.getDate(), city))
                    .append(" (")
                    .append(DateFormatter.format(oneDayWeather.getDate(), "EEEE", city))
                    .append(")")
            );

            BaseWeather dayWeather = oneDayWeather.getDaytimeWeather();
            dayIcon.setImageResourcePro(IconResolver.getInstance().getIconResource(dayWeather.getWeatherIcon()));
            dayDesc.setText(dayWeather.getWeatherPhrase());
            dayRain.setText(String.format(percentFormat, dayWeather.getPrecipitationProbability()));
            dayWind.setText(new StringBuilder(dayWeather.getWindDirectionName()).append(" ").append(TemperatureFormatter.getInstance().formatWindSpeed(dayWeather.getWindSpeed(), true)));
            dayTemp.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false) + "/" + TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));
        }

        @Override
        public void onClick(View v) {
            // The cast depends on the adapter having been built with a BaseActivity, because the
            // rows are inflated from that context.
            DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, false);
        }
    }
    /**
     * Full row for plain OneDayWeather data, with separate daytime and evening panels. The two
     * panels reuse the same child ids. Each lookup is therefore done inside its own panel view, so
     * the two sets of fields point at different widgets.
     */
    public static class DayWeatherViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private City city;
        private int index;

        private final View dateLayout;
        private final TextView date;

        private final AnimationDrawableView dayIcon;
        private final TextView dayDesc;
        private final TextView daySunRise;
        private final TextView daySunRiseTime;
        private final TextView dayRain;
        private final TextView dayWind;
        private final AppCompatImageView dayTempIcon;
        private final TextView dayTemp;

        private final AnimationDrawableView nightIcon;
        private final TextView nightDesc;
        private final TextView nightSunSet;
        private final TextView nightSunSetTime;
        private final TextView nightRain;
        private final TextView nightWind;
        private final AppCompatImageView nightTempIcon;
        private final TextView nightTemp;

        public DayWeatherViewHolder(@NonNull View itemView) {
            super(itemView);
            dateLayout = itemView.findViewById(R.id.date_layout);
            dateLayout.setOnClickListener(this);
            date = itemView.findViewById(R.id.date);

            View dayView = itemView.findViewById(R.id.day_weather);
            dayView.setOnClickListener(this);
            dayIcon = dayView.findViewById(com.google.android.material.R.id.icon);
            dayDesc = dayView.findViewById(R.id.desc);
            daySunRise = dayView.findViewById(R.id.sun_rise_set_text);
            daySunRiseTime = dayView.findViewById(R.id.sun_rise_set_time);
            dayRain = dayView.findViewById(R.id.rain);
            dayWind = dayView.findViewById(R.id.wind);
            dayTempIcon = dayView.findViewById(R.id.temp_icon);
            dayTemp = dayView.findViewById(R.id.temp);

            View nightView = itemView.findViewById(R.id.night_weather);
            nightView.setOnClickListener(this);
            nightIcon = nightView.findViewById(com.google.android.material.R.id.icon);
            nightDesc = nightView.findViewById(R.id.desc);
            nightSunSet = nightView.findViewById(R.id.sun_rise_set_text);
            nightSunSetTime = nightView.findViewById(R.id.sun_rise_set_time);
            nightRain = nightView.findViewById(R.id.rain);
            nightWind = nightView.findViewById(R.id.wind);
            nightTempIcon = nightView.findViewById(R.id.temp_icon);
            nightTemp = nightView.findViewById(R.id.temp);
        }

        /**
         * The day panel pairs the sunrise time with the max temperature and an up-temperature
         * icon. The night panel pairs the sunset time with the min temperature and a
         * down-temperature icon. Rain, wind, phrase and icon come from the daytime and evening
         * weather objects, while the temperatures and sun times come from the day itself.
         */
        public void bind(City city, OneDayWeather oneDayWeather, int index) {
            this.city = city;
            this.index = index;

            String percentFormat = itemView.getContext().getString(R.string.percent_format);
            Resources resources = itemView.getContext().getResources();

            dateLayout.setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.bg_days_date_item_night : R.drawable.bg_days_date_item);
            date.setText(new StringBuilder(DateFormatter.formatDate(oneDayWeather.getDate(), city))
                    .append(" (")
                    .append(DateFormatter.format(oneDayWeather.getDate(), "EEEE", city))
                    .append(")")
            );

            BaseWeather dayWeather = oneDayWeather.getDaytimeWeather();
            dayIcon.setImageResourcePro(IconResolver.getInstance().getIconResource(dayWeather.getWeatherIcon()));
            dayDesc.setText(dayWeather.getWeatherPhrase());
            daySunRise.setText(new StringBuilder(resources.getString(R.string.sunrise)).append(":"));
            daySunRiseTime.setText(DateFormatter.formatTime(oneDayWeather.getSunRise(), city, true));
            dayRain.setText(String.format(percentFormat, dayWeather.getPrecipitationProbability()));
            dayWind.setText(new StringBuilder(dayWeather.getWindDirectionName()).append(" ").append(TemperatureFormatter.getInstance().formatWindSpeed(dayWeather.getWindSpeed(), true)));
            dayTempIcon.setImageResource(R.drawable.vector_max_temp);
            dayTemp.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMaxTemperature(), false));

            BaseWeather nightWeather = oneDayWeather.getEveningWeather();
            nightIcon.setImageResourcePro(IconResolver.getInstance().getIconResource(nightWeather.getWeatherIcon()));
            nightDesc.setText(nightWeather.getWeatherPhrase());
            nightSunSet.setText(new StringBuilder(resources.getString(R.string.sunset)).append(":"));
            nightSunSetTime.setText(DateFormatter.formatTime(oneDayWeather.getSunSet(), city, true));
            nightRain.setText(String.format(percentFormat, nightWeather.getPrecipitationProbability()));
            nightWind.setText(new StringBuilder(nightWeather.getWindDirectionName()).append(" ").append(TemperatureFormatter.getInstance().formatWindSpeed(nightWeather.getWindSpeed(), true)));
            nightTempIcon.setImageResource(R.drawable.vector_min_temp);
            nightTemp.setText(TemperatureFormatter.getInstance().formatTemperature(oneDayWeather.getMinTemperature(), false));
        }

        @Override
        public void onClick(View v) {
            // The night flag is true only when the evening panel was tapped; the date header and
            // the day panel both pass false.
            DaysWeatherActivity.start((BaseActivity) itemView.getContext(), city, index, v.getId() == R.id.night_weather);
        }
    }

    /**
     * Holds one list and one layout type for all rows. The city is passed to every bind so that
     * dates and times are formatted for it.
     */
    public static class DaysWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private List<OneDayWeather> weatherList;
        private City city;
        // 1 for OneDayWeatherBit data, 0 for day/night data
        private int viewType = 0;

        public DaysWeatherAdapter(Context context) {
            this.context = context;
        }

        /**
         * The whole list takes its layout from element 0. For an empty or null list, viewType
         * keeps its previous value, and notifyDataSetChanged then redraws zero rows.
         */
        public void updateWeatherList(List<OneDayWeather> weatherList) {
            this.weatherList = weatherList;
            if(ListUtils.size(weatherList) > 0) {
                if(weatherList.get(0) instanceof OneDayWeatherBit) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // ListUtils.size is used here and in updateWeatherList, which lets a null list count
            // as having no rows.
            return ListUtils.size(weatherList);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the same type, so all rows share one layout at a time.
            return viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatch is by holder class, so the element at this position is bound to whichever
            // holder onCreateViewHolder built for the current viewType.
            if(holder instanceof DayWeatherViewHolder) {
                ((DayWeatherViewHolder)holder).bind(city, weatherList.get(position), position);
            } else if(holder instanceof BitWeatherViewHolder) {
                ((BitWeatherViewHolder)holder).bind(city, weatherList.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 inflates the compact layout; any other value, including the default 0,
            // inflates the day-and-night layout.
            if(viewType == 1) {
                return new BitWeatherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_weather_detail_bit, parent, false));
            } else {
                return new DayWeatherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_weather_detail, parent, false));
            }
        }

        /**
         * This only stores the city and does not redraw. Callers follow it with updateWeatherList
         * or notifyDataSetChanged so that rows already bound pick up the new city.
         */
        public void setCity(City city) {
            this.city = city;
        }
    }
}
