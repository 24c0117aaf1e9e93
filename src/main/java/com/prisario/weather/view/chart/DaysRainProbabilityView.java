/*
 * Shows a horizontal row of per-day precipitation-probability histograms with weekday and date
 * captions, today's item highlighted. The frame inflates a layout holding a RecyclerView and
 * passes each list to the inner adapter. The holders read city, todayIndex and loading from the
 * enclosing objects, so the view, adapter and holders share that state. setCityWeather stores the
 * data and marks an update as pending. animateRefresh then rebinds every item with loading on,
 * which starts the histogram animations, and clears the flag 800 ms later.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;
import util.MainHandler;
import util.ScreenUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;

import weather.live.radar.weather.forecast.R;

public class DaysRainProbabilityView extends FrameLayout {
    private City city;
    /**
     * Position of today's entry, compared with each holder's adapter position; it is -1 when
     * indexOf finds no match, and it keeps its old value when an empty list arrives.
     */
    private int todayIndex = 0;
    /**
     * Lets animateRefresh animate once per new data set; setCityWeather sets it and animateRefresh
     * clears it.
     */
    private boolean hasPendingUpdate = false;
    private RainProbabilityAdapter adapter;
    private final int itemWidth;

    public DaysRainProbabilityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysRainProbabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six items fill the screen width less 24 dp; e.g. 1080 px with 24 dp as 72 px gives 168
        // px each.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 24f)) / 6;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_days_rain_probability, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RainProbabilityAdapter(getContext());
        // Must be set before the first holder is created, since each holder copies the width in
        // its constructor.
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
    }

    public void setData(City city, List<OneDayWeather> list) {
        setCityWeather(city, list);
    }

    public void setCityWeather(City city, List<OneDayWeather> oneDayWeatherList) {
        this.city = city;
        hasPendingUpdate = true;
        if (ListUtils.getSize(oneDayWeatherList) > 0)
            todayIndex = oneDayWeatherList.indexOf(CityManager.getInstance().findDayWeather(city, oneDayWeatherList));
        adapter.setData(oneDayWeatherList);
    }

    public void animateRefresh() {
        if (!hasPendingUpdate) {
            return;
        }
        // Loading is set before the rebind so every bound item starts its animation. The delayed
        // reset does not notify, so only binds after 800 ms skip the animation.
        adapter.setLoading(true);
        adapter.notifyDataSetChanged();
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setLoading(false);
            }
        }, 800L);
        // Cleared at once, so repeated calls without new data do nothing.
        hasPendingUpdate = false;
    }

    public class RainProbabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<OneDayWeather> dataList;
        private boolean loading = false;
        private int itemWidth;

        public RainProbabilityAdapter(Context context) {
            this.context = context;
            this.dataList = new ArrayList<>();
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the item layout params, which
            // the holder then resizes.
            return new RainProbabilityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_rain_probability, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RainProbabilityViewHolder weatherVH = (RainProbabilityViewHolder) holder;
            weatherVH.bind(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(dataList);
        }

        public void setData(List<OneDayWeather> oneDayWeatherList) {
            dataList.clear();
            if (ListUtils.getSize(oneDayWeatherList) > 0)
                dataList.addAll(oneDayWeatherList);
            notifyDataSetChanged();
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        class RainProbabilityViewHolder extends RecyclerView.ViewHolder {
            RainProbabilityHistogram histogram;
            TextView weekView;
            TextView dateView;

            RainProbabilityViewHolder(View itemView) {
                super(itemView);
                histogram = itemView.findViewById(R.id.histogram);
                weekView = itemView.findViewById(R.id.week);
                dateView = itemView.findViewById(R.id.date);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // The width is fixed once per holder; recycled holders keep it.
                params.width = itemWidth;
                itemView.setLayoutParams(params);
            }

            void bind(OneDayWeather entity) {
                // For today after sunset, show the evening forecast
                boolean afterDusk = getAdapterPosition() == todayIndex && System.currentTimeMillis() > entity.getSunSet();
                BaseWeather weather = afterDusk ? entity.getEveningWeather() : entity.getDaytimeWeather();
                histogram.setHistogramValue(weather.getPrecipitationProbability());
                if (loading)
                    histogram.startAnimation();
                if (getAdapterPosition() == todayIndex) {
                    weekView.setTextColor(getResources().getColor(R.color.today_color));
                    weekView.setText(getResources().getString(R.string.today));
                    dateView.setTextColor(getResources().getColor(R.color.today_color));
                } else {
                    weekView.setTextColor(Color.WHITE);
                    weekView.setText(DateFormatter.formatWeek(entity.getDate(), city));
                    dateView.setTextColor(getResources().getColor(R.color.white_70));
                }
                dateView.setText(DateFormatter.formatDate(entity.getDate(), city));
            }
        }
    }
}
