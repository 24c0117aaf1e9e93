/*
 * Shows a horizontally scrolling forecast strip with one column per day, each a sixth of the
 * screen wide: a day row with date, daytime icon and rain chance, a max/min temperature chart, and
 * an evening row. updateWeather fills the shared weatherList that both adapters and the chart
 * read, and marks today's column. Tapping a day column calls setWeatherIndex, which runs a short
 * animation that scrolls the strip and slides a highlight background from the previous column to
 * the new one, then puts the highlight on the item itself. setTempChartAnimation shrinks and fades
 * the chart for an outer scroll offset, and a configuration change rebuilds everything.
 */
package com.prisario.weather.view;

import util.ListUtils;
import util.ScreenUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.chart.DaysMaxMinTempChart;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;

import weather.live.radar.weather.forecast.R;

import icon.IconResolver;

public class DaysWeatherTitleBar extends FrameLayout {
    /**
     * previousIndex and currentIndex are the columns the highlight slides from and to.
     */
    private int previousIndex;
    private int currentIndex;
    private ValueAnimator animator;
    private HoursWeatherTitleAnimBg animBackground;
    private HorizontalScrollView scrollView;
    private RecyclerView dayIconLayout;
    private DayIconAdapter dayAdapter;
    private DayIconAdapter nightAdapter;
    private View tempChartLayout;
    private DaysMaxMinTempChart maxMinTempChart;
    private City city;
    private final List<OneDayWeather> weatherList;
    private int todayIndex = 0;
    private OnHoursCheckListener hoursCheckListener;
    /**
     * Horizontal scroll position captured when each highlight animation starts, used as the origin
     * of the interpolated scroll.
     */
    private int scrollStartX = 0;

    public int topIconHeight;
    public int bottomIconHeight;
    public int itemWidth;
    public int chartHeight;
    private View maxMinInstruction;
    public int lineHeight;

    public DaysWeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DaysWeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout is forced left-to-right because column positions are computed as index times
        // itemWidth from the left edge.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        weatherList = new ArrayList<>();
        topIconHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_top_icon_height);
        bottomIconHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_bottom_icon_height);
        chartHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_chart_height);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.days_weather_title_line_height);
        // Six columns fit across the screen; a 1080-pixel-wide screen gives an itemWidth of 180.
        itemWidth = ScreenUtils.getScreenWidth(context) / 6;
        View.inflate(context, R.layout.layout_days_weather_title_bar, this);
        initViews();
    }

    private void updateViews() {
        maxMinTempChart.setData(weatherList);
        dayAdapter.notifyDataSetChanged();
        nightAdapter.notifyDataSetChanged();
        // Resets the chart area to its fully expanded size for the new column count.
        setTempChartAnimation(0);
    }

    private void initViews() {
        animBackground = findViewById(R.id.animation_background);
        animBackground.setItemWidth(itemWidth);
        scrollView = findViewById(R.id.days_weather_title_scroll);
        dayIconLayout = findViewById(R.id.day_icon_layout);

        dayIconLayout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Both adapters read the bar's shared weatherList; viewType 0 builds day holders and 1
        // builds night holders. The width is set before any holder exists because holders size
        // themselves in their constructors.
        dayAdapter = new DayIconAdapter(getContext(), 0);
        dayAdapter.setItemWidth(itemWidth);
        dayIconLayout.setAdapter(dayAdapter);
        RecyclerView nightIconLayout = findViewById(R.id.night_icon_layout);
        nightIconLayout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        nightAdapter = new DayIconAdapter(getContext(), 1);
        nightAdapter.setItemWidth(itemWidth);
        nightIconLayout.setAdapter(nightAdapter);
        tempChartLayout = findViewById(R.id.max_min_temp_chart_layout);
        maxMinTempChart = findViewById(R.id.max_min_temp_chart);
        maxMinTempChart.setItemWidth(itemWidth);
        maxMinInstruction = findViewById(R.id.max_min_temp_chart_instruction);
    }

    private boolean isEmpty() {
        return city == null || weatherList == null || weatherList.size() == 0;
    }

    /**
     * 选中时设置背景，未选中时去掉背景
     */
    private void updateItemBackground(int position, boolean isChecked) {
        // position is looked up among the RecyclerView's currently attached child views; when no
        // view is there, nothing changes. Only day-row items get the highlight drawable.
        if (dayIconLayout == null || dayIconLayout.getChildCount() <= 0) return;
        View itemView = dayIconLayout.getChildAt(position);
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = dayIconLayout.getChildViewHolder(itemView);
        if (viewHolder instanceof DayIconAdapter.DayViewHolder) {
            if (isChecked) {
                itemView.setBackgroundResource(R.drawable.hours_weather_title_bg);
            } else {
                itemView.setBackground(null);
            }
        }
    }

    private void startScrollAnimation() {
        // One animator is created lazily and reused. A running animation is cancelled first, which
        // fires its cancel and end callbacks before the new start callback.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setScrollDistance((float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animBackground.setVisibility(GONE);
                    updateItemBackground(currentIndex, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animBackground.setVisibility(GONE);
                    updateItemBackground(currentIndex, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // While moving, the separate sliding background stands in for the item
                    // highlight; on end or cancel the highlight goes back onto the item at
                    // currentIndex.
                    scrollStartX = scrollView.getScrollX();
                    animBackground.setVisibility(VISIBLE);
                    updateItemBackground(currentIndex, false);
                }
            });
        } else if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    private void setScrollDistance(float fraction) {
        // The target scroll centres the selected column in the six-column window: column centre (i
        // + 0.5) * w minus half the window, 3 * w, gives (i - 2.5) * w, floored at 0. With w 180
        // and currentIndex 5 the target is 450.
        float startX = itemWidth * Math.max(0, currentIndex - 2.5f);
        scrollView.smoothScrollTo((int) (scrollStartX + ((startX - scrollStartX) * fraction)), 0);
        // Highlight positions are measured in the visible window, so the previous column's left
        // edge is its content x minus the scroll at the start.
        int iconStartX = previousIndex * itemWidth - scrollStartX;
        int iconLeftX;
        // Near the start the target scroll stays at 0, so the column sits at currentIndex * w on
        // screen.
        if (currentIndex < 3) {
            iconLeftX = (int) (iconStartX + ((currentIndex * itemWidth - iconStartX) * fraction));
        } else if (currentIndex > weatherList.size() - 1 - 3) {
            iconLeftX = (int) (iconStartX + (
                    ((currentIndex + 5 - (weatherList.size() - 1)) * itemWidth - iconStartX) * fraction));
        } else {
            // Otherwise the column ends up centred, with its left edge at 2.5 * w.
            iconLeftX = (int) (iconStartX + (itemWidth * 2.5f - iconStartX) * fraction);
        }
        animBackground.setLeftX(iconLeftX);
    }

    /**
     * A null city keeps the previous city and data; the today lookup and the visibility updates
     * still rerun on what is held.
     */
    public void updateWeather(City city, List<OneDayWeather> weathers) {
        if (city != null) {
            this.city = city;
            weatherList.clear();
            // A null or empty weathers list leaves the strip empty.
            if (ListUtils.size(weathers) > 0) {
                weatherList.addAll(weathers);
            }
            updateViews();
        }
        if (ListUtils.size(weatherList) > 0) {
            OneDayWeather weather = CityManager.getInstance().findDayWeather(this.city, weatherList);
            // indexOf gives -1 when no entry matches, and then no column is drawn as today.
            todayIndex = weatherList.indexOf(weather);
        }
        maxMinInstruction.setVisibility(isEmpty() ? GONE : VISIBLE);
        animBackground.setVisibility(isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole view tree and both adapters for the new screen width, refills them,
        // and reselects currentIndex, which animates from that column to itself.
        itemWidth = ScreenUtils.getScreenWidth(getContext()) / 6;
        this.removeAllViews();
        View.inflate(getContext(), R.layout.layout_days_weather_title_bar, this);
        initViews();
        updateViews();
        setWeatherIndex(currentIndex);
    }

    public void setOnHoursCheckListener(OnHoursCheckListener hoursCheckListener) {
        this.hoursCheckListener = hoursCheckListener;
    }

    /**
     * The sign of scrollY is ignored. The chart area shrinks by its magnitude and fades linearly:
     * with chartHeight 200, bottomIconHeight 60 and scrollY -100 it becomes 160 high at alpha 0.5.
     * The day list and sliding background take that height plus topIconHeight and lineHeight.
     */
    public void setTempChartAnimation(int scrollY) {
        ViewGroup.LayoutParams chartLayoutParams = tempChartLayout.getLayoutParams();
        // The app bar reports its offset on every layout: unchanged sizes request no new layout.
        if (chartLayoutParams.width == itemWidth * weatherList.size()
                && chartLayoutParams.height == chartHeight + bottomIconHeight - Math.abs(scrollY)) {
            return;
        }
        // The width spans every column so the chart lines up with the icon rows.
        chartLayoutParams.width = itemWidth * weatherList.size();
        chartLayoutParams.height = chartHeight + bottomIconHeight - Math.abs(scrollY);
        tempChartLayout.setLayoutParams(chartLayoutParams);
        float alpha = 1f - ((float) Math.abs(scrollY) / chartHeight);
        tempChartLayout.setAlpha(alpha);
        maxMinInstruction.setAlpha(alpha);
        ViewGroup.LayoutParams dayLayoutParams = dayIconLayout.getLayoutParams();
        dayLayoutParams.height = topIconHeight + (chartHeight + bottomIconHeight - Math.abs(scrollY)) + lineHeight;
        dayIconLayout.setLayoutParams(dayLayoutParams);
        ViewGroup.LayoutParams animParams = animBackground.getLayoutParams();
        animParams.height = topIconHeight + (chartHeight + bottomIconHeight - Math.abs(scrollY)) + lineHeight;
        animBackground.setLayoutParams(animParams);
    }

    public void setWeatherIndex(int index) {
        // Does nothing until a city and at least one day are loaded; passing the current index
        // still restarts the animation.
        if (isEmpty()) {
            return;
        }
        updateItemBackground(currentIndex, false);
        previousIndex = currentIndex;
        currentIndex = index;
        startScrollAnimation();
    }

    /**
     * The registered listener receives the adapter position of a tapped day column.
     */
    public interface OnHoursCheckListener {
        void onHoursChecked(int index);
    }

    /**
     * Inner adapter that reads the enclosing bar's weatherList, todayIndex and city at bind time.
     */
    public class DayIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final int viewType;
        private int itemWidth;

        public DayIconAdapter(Context context, int viewType) {
            this.context = context;
            this.viewType = viewType;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(DaysWeatherTitleBar.this.weatherList);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DayViewHolder) {
                ((DayViewHolder) holder).bind(weatherList.get(position));
            }
            if (holder instanceof NightViewHolder) {
                ((NightViewHolder) holder).bind(weatherList.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new NightViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_night, parent, false));
            } else {
                return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_day, parent, false));
            }
        }

        /**
         * Only the day row is clickable: a tap selects that column first and then notifies the
         * listener.
         */
        class DayViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            TextView weekText;
            TextView dateText;
            AppCompatImageView rainIcon;
            TextView rainText;
            AnimationDrawableView weatherIcon;

            DayViewHolder(View itemView) {
                super(itemView);
                weekText = itemView.findViewById(R.id.week);
                dateText = itemView.findViewById(R.id.date);
                rainIcon = itemView.findViewById(R.id.rain_icon);
                rainText = itemView.findViewById(R.id.rain_text);
                weatherIcon = itemView.findViewById(R.id.weather_icon);
                itemView.setOnClickListener(this);
                // The width is fixed at creation from the adapter's itemWidth, so each column
                // matches the chart's column width.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }

            void bind(OneDayWeather weather) {
                // Today's column shows the today label and colour; the others show the weekday in
                // white with a dimmer date.
                if (getAdapterPosition() == todayIndex) {
                    weekText.setTextColor(getResources().getColor(R.color.today_color));
                    weekText.setText(getResources().getString(R.string.today));
                    dateText.setTextColor(getResources().getColor(R.color.today_color));

                } else {
                    weekText.setTextColor(Color.WHITE);
                    weekText.setText(DateFormatter.formatWeek(weather.getDate(), city));
                    dateText.setTextColor(getResources().getColor(R.color.white_70));

                }
                dateText.setText(DateFormatter.formatDate(weather.getDate(), city));
                BaseWeather baseWeather = weather.getDaytimeWeather();
                boolean showRain = CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability());
                // INVISIBLE rather than GONE keeps the rain views' space reserved whether or not
                // rain is shown.
                rainIcon.setVisibility(showRain ? VISIBLE : INVISIBLE);
                rainText.setVisibility(showRain ? VISIBLE : INVISIBLE);
                String value = String.format(getResources().getString(R.string.percent_format), baseWeather.getPrecipitationProbability());
                rainText.setText(value);
                weatherIcon.setImageResourcePro(IconResolver.getInstance().getIcon(weather.getDaytimeWeather().getWeatherIcon()));
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                setWeatherIndex(position);
                if (hoursCheckListener != null) {
                    hoursCheckListener.onHoursChecked(position);
                }
            }
        }


        /**
         * Evening row with the same sizing as the day row, but not clickable and bound to the
         * evening weather.
         */
        class NightViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView rainIcon;
            TextView rainText;
            AnimationDrawableView weatherIcon;

            NightViewHolder(View itemView) {
                super(itemView);
                rainIcon = itemView.findViewById(R.id.rain_icon);
                rainText = itemView.findViewById(R.id.rain_text);
                weatherIcon = itemView.findViewById(R.id.weather_icon);

                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
            }

            void bind(OneDayWeather weather) {
                BaseWeather baseWeather = weather.getEveningWeather();
                boolean showRain = CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability());
                rainIcon.setVisibility(showRain ? VISIBLE : INVISIBLE);
                rainText.setVisibility(showRain ? VISIBLE : INVISIBLE);
                String value = String.format(getResources().getString(R.string.percent_format), baseWeather.getPrecipitationProbability());
                rainText.setText(value);
                weatherIcon.setImageResourcePro(IconResolver.getInstance().getIcon(weather.getEveningWeather().getWeatherIcon()));
            }
        }
    }
}
