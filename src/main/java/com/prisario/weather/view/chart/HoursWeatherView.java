/*
 * A composite hourly forecast widget. A horizontal RecyclerView of hour cells (icon,
 * precipitation, time, temperature) sits with a HoursWeatherChart inside a HorizontalScrollView.
 * The two are kept in step by forwarding each RecyclerView scroll delta to the scroll view. The
 * container and cell layouts are chosen by style mode. setData(City) copies up to 24 hours when
 * the hourly list changed and records the indices of the highest and lowest temperatures for cell
 * colouring. It then pushes the data to the chart and the adapter, resyncs the scroll offset, and
 * sizes the chart to the total cell width. The chart and the adapter share one item width, so
 * chart columns line up with cells.
 */
package com.prisario.weather.view.chart;

import util.DensityUtils;
import util.ListUtils;
import util.MainHandler;
import util.ScreenUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.StyleableAttrs;
import app.notification.CityManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;
import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

import icon.IconResolver;

public class HoursWeatherView extends FrameLayout {
    private City city;
    private final List<OneHoursWeather> hoursWeathers;
    private final int hotColor;
    private final int coolColor;
    private final int itemWidth;
    private final int chartHeight;
    private final int textColor;
    private final int lineColor;
    private final float textSize;
    private final int backgroundResId;
    private int maxIndex = 0;
    private int minIndex = 0;
    private HorizontalScrollView scrollView;
    private RecyclerView recyclerView;
    private HoursAdapter adapter;
    private HoursWeatherChart weatherChart;
    private boolean hasData = false;
    private OnWeatherViewClickListener clickListener;

    public HoursWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixes this container to left-to-right, so children are laid out left to right whatever
        // the locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        hoursWeathers = new ArrayList<>();
        hotColor = getResources().getColor(R.color.chart_line_hot_color);
        coolColor = getResources().getColor(R.color.chart_line_cool_color);
        // Seven cells fill the screen width minus 16dp. For example, 1080 px with 16dp = 48 px
        // gives (1080 − 48) / 7 = 147 px.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(context, 16)) / 7;
        if (StyleMode.isModeOne()) {
            chartHeight = DensityUtils.dp2px(context, 80);
        } else {
            chartHeight = (int) getContext().getResources().getDimension(R.dimen.hours_layout_height);
        }
        // Styled attributes are read by their positional indices in
        // StyleableAttrs.weather_hours_view. A background of -1 means none and is checked in
        // HoursViewHolder. The array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.weather_hours_view);
        textColor = array.getColor(6, Color.WHITE);
        lineColor = array.getColor(3, getResources().getColor(R.color.white));
        textSize = array.getDimension(7, getResources().getDimension(R.dimen.font_size_micro));
        backgroundResId = array.getResourceId(1, -1);
        array.recycle();
        initViews();
    }

    private void initViews() {
        // Each container layout must contain scroll_view, hours_weather_chart and recycler_view,
        // because they are looked up in every mode.
        switch (StyleMode.currentMode()) {
            case 1:
                LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_bm, this);
                break;
            case 3:
            case 5:
                LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather, this);
                break;
            case 4:
                LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_grid, this);
                break;
            default:
                LayoutInflater.from(getContext()).inflate(R.layout.layout_hours_weather_as, this);
        }
        scrollView = findViewById(R.id.scroll_view);
        // 图表
        weatherChart = findViewById(R.id.hours_weather_chart);
        // Display settings reach the chart here, before any setData, as the chart requires.
        weatherChart.setDisplay(textColor, lineColor, textSize, chartHeight, itemWidth);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        adapter = new HoursAdapter(getContext());
        adapter.setItemWidth(itemWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the horizontal delta is forwarded. Chart and cells stay aligned because the
                // chart's columns use the same itemWidth.
                scrollView.scrollBy(dx, 0);
            }
        });
    }

    // 设置曲线的宽度
    private void setHoursWeatherChartWidth(float scale) {
        // 设置布局宽度
        ViewGroup.LayoutParams layoutParams = weatherChart.getLayoutParams();
        // The chart width is itemWidth × hour count × scale, for example 147 × 24 × 1 = 3528 px.
        layoutParams.width = (int) (itemWidth * ListUtils.getSize(hoursWeathers) * scale);
        weatherChart.setLayoutParams(layoutParams);
    }

    /**
     * 重置滚动
     */
    public void resetScroll() {
        recyclerView.scrollToPosition(0);
        scrollView.scrollTo(0, 0);
    }

    public void setData(City city) {
        this.city = city;
        this.hasData = true;
        // When the hourly data is unchanged, the rebuild is skipped, but the scroll resync and
        // chart width below still run.
        if (WeatherUtils.isHourlyWeatherChanged(hoursWeathers, city.getM24HoursWeather())) {
            this.hoursWeathers.clear();
            int h = ListUtils.getSize(this.city.getM24HoursWeather());
            if (h > 0) {
                // 24小时
                this.hoursWeathers.addAll(this.city.getM24HoursWeather().subList(0, Math.min(h, 24)));
                // The strict comparisons keep the first index on ties, matching the chart's
                // first-match colouring.
                double maxTemperature = -1000, minTemperature = 1000;
                for (int i = 0; i < ListUtils.getSize(hoursWeathers); i++) {
                    OneHoursWeather oneHoursWeather = hoursWeathers.get(i);
                    if (oneHoursWeather.getTemperature() > maxTemperature) {
                        maxTemperature = oneHoursWeather.getTemperature();
                        maxIndex = i;
                    }
                    if (oneHoursWeather.getTemperature() < minTemperature) {
                        minTemperature = oneHoursWeather.getTemperature();
                        minIndex = i;
                    }
                }
            }
            weatherChart.setData(hoursWeathers);
            adapter.notifyDataSetChanged();
        }
        // Sets the chart's scroll position to the cells' current horizontal offset. This is posted
        // to the main handler instead of run inline, and null checks guard the later run.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null && recyclerView != null) {
                    scrollView.scrollTo(recyclerView.computeHorizontalScrollOffset(), 0);
                }
            }
        });
        setHoursWeatherChartWidth(1);
        invalidate();
    }

    public void setWeatherViewClick(OnWeatherViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The adapter reads the outer view's hoursWeathers, maxIndex and minIndex directly, so it
     * reflects every setData.
     */
    public class HoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int itemWidth;

        public HoursAdapter(Context context) {
            this.context = context;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(hoursWeathers);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((HoursViewHolder) holder).bind(hoursWeathers.get(position), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Chooses the cell layout by style mode; each layout is looked up for the same view
            // ids in HoursViewHolder.
            switch (StyleMode.currentMode()) {
                case 1:
                    return new HoursViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_bm, parent, false));
                case 4:
                    return new HoursViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_grid, parent, false));
                case 6:
                    return new HoursViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon_live, parent, false));
                default:
                    return new HoursViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_weather_icon, parent, false));
            }
        }

        public class HoursViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public View rainfallLayout;
            public TextView rainfallText;
            public AnimationDrawableView weatherIcon;
            public TextView timeText;
            public TextView temperatureText;

            HoursViewHolder(View itemView) {
                super(itemView);
                // -1 is the constructor's fallback when no background attribute is set.
                if (backgroundResId != -1) {
                    itemView.findViewById(com.google.android.material.R.id.content).setBackgroundResource(backgroundResId);
                }
                rainfallLayout = itemView.findViewById(R.id.hours_rainfall_layout);
                rainfallText = itemView.findViewById(R.id.hours_rainfall_text);
                weatherIcon = itemView.findViewById(R.id.hours_weather_icon);
                timeText = itemView.findViewById(R.id.hours_time);
                temperatureText = itemView.findViewById(R.id.hours_temperature);
                itemView.setOnClickListener(this);
                // Forces each cell to itemWidth so it lines up with a chart column. This needs
                // layout params, which inflating with a parent supplies.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }


            void bind(OneHoursWeather oneHoursWeather, int position) {
                try {
                    // The precipitation row shows only when CityManager reports severe weather.
                    // INVISIBLE keeps its space, so cell heights stay equal.
                    boolean isSevere = CityManager.getInstance().isSevereWeather(oneHoursWeather.getWeatherIcon(), oneHoursWeather.getPrecipitationProbability());
                    rainfallLayout.setVisibility(isSevere ? View.VISIBLE : View.INVISIBLE);
                    String text = String.format(getResources().getString(R.string.percent_format), oneHoursWeather.getPrecipitationProbability());
                    rainfallText.setText(text);
                    weatherIcon.setImageResourcePro(IconResolver.getInstance().getIconRes(oneHoursWeather.getWeatherIcon()));
                    // Some cell layouts have no temperature text, so it may be null.
                    if (temperatureText != null) {
                        // 最高温度，最低温度单独设置颜色
                        if (maxIndex == position) {
                            temperatureText.setTextColor(hotColor);
                        } else if (minIndex == position) {
                            temperatureText.setTextColor(coolColor);
                        } else {
                            temperatureText.setTextColor(Color.WHITE);
                        }
                        temperatureText.setText(TemperatureFormatter.getInstance().formatTemperature(oneHoursWeather.getTemperature(), false));
                    }
                    TextView tempstamp = itemView.findViewById(R.id.hours_time);
                    tempstamp.setTextColor(context.getResources().getColor(R.color.white));
                    String doc = DateFormatter.formatTime(oneHoursWeather.getDate(), city, true, true);
                    // The first cell shows the "now" string instead of a formatted time.
                    tempstamp.setText(position == 0 ? context.getResources().getString(R.string.now) : doc);
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the cell's adapter position to the listener set through
                    // setWeatherViewClick.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    public interface OnWeatherViewClickListener {
        void onItemClick(int position);
    }
}
