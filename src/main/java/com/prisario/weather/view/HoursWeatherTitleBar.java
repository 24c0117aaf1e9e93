/*
 * Shows hourly weather as a horizontally scrolling strip of equal-width columns, six per screen
 * width, with a time-and-icon row drawn over a temperature chart. setData stores the city and
 * hours, sizes the scrolling content to hold every column and rebinds the adapter and chart.
 * Selecting an hour, by a tap or by setWeatherIndex, clears the old highlight and runs a 300 ms
 * animation that scrolls the strip and slides a floating background from the previous hour to the
 * new one. When that animation ends or is cancelled, the background hides and the selected
 * column's own highlight returns. setTempChartAnimation shrinks and fades the chart by an outside
 * offset, and a configuration change rebuilds the views and replays the current selection.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.chart.HoursTempFellTempChart;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;

import weather.live.radar.weather.forecast.R;

import icon.IconResolver;

/**
 * 逐小时天气标题栏
 */
public class HoursWeatherTitleBar extends FrameLayout {

    public int timeHeight;          // 时间控件高度
    public int chartHeight;         // 表格高度
    public int lineHeight;          // 时间线高度
    /**
     * Always one sixth of the screen width, so six columns fill the screen; onConfigurationChanged
     * recomputes it.
     */
    public int itemWidth;           // 时间单位宽度
    private City city;
    /**
     * Created once and refilled in place by setData, because the adapter counts and binds straight
     * from this list.
     */
    private final List<OneHoursWeather> items;
    private View titleLayout;
    private HoursTitleAdapter adapter;
    private OnHoursCheckListener checkListener;
    private RecyclerView timeRecyclerView;
    private int weatherIndex;   // 原点所处位置时间下标

    private int todayColor; // 当前时间文字颜色
    private HorizontalScrollView scrollView;

    /**
     * Column that the floating background starts from on the next animation; setWeatherIndex sets
     * it to the old selection.
     */
    private int previousIndex;  // 上一个原点
    /**
     * Scroll offset captured as each animation starts; both the scroll position and the background
     * position interpolate away from it.
     */
    private int scrollStartX;
    /**
     * Created on the first selection and reused for every later one.
     */
    private ValueAnimator animator;

    private HoursWeatherTitleAnimBg animBg;

    private HoursTempFellTempChart tempChart;
    private View tempChartLayout;
    private View tempInstruction;

    public HoursWeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HoursWeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollStartX = 0;
        // Forces left-to-right layout so that scroll offsets and left coordinates computed from
        // column indexes also hold in right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR) ;
        items = new ArrayList<>();
        timeHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_time_height);
        chartHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_chart_height);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.hours_weather_title_line_height);
        itemWidth = ScreenUtils.getScreenWidth(context) / 6;
        todayColor = getResources().getColor(R.color.today_color);

        // The layout must be inflated before initViews, whose findViewById calls look up its
        // children.
        inflate(context, R.layout.layout_hours_weather_title_bar, this);
        initViews();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {

        // Content width is column width times hour count, for example 180 px times 24 hours gives
        // 4320 px for the scroll view to scroll through.
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        lp.width = itemWidth * items.size();
        titleLayout.setLayoutParams(lp);
        adapter.notifyDataSetChanged();
        tempChart.setData(items);
        // An offset of zero restores the chart to full height and full opacity for the new data.
        setTempChartAnimation(0);
    }

    private void initViews() {
        animBg = findViewById(R.id.animation_background);
        animBg.setItemWidth(itemWidth);

        scrollView = findViewById(R.id.hours_weather_title_scroll);
        titleLayout = findViewById(R.id.common_title_layout);
        timeRecyclerView = findViewById(R.id.time_layout);
        timeRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HoursTitleAdapter(getContext());
        adapter.setItemWidth3(itemWidth);
        timeRecyclerView.setAdapter(adapter);

        tempChartLayout = findViewById(R.id.temp_fell_temp_chart_layout);
        tempChart = findViewById(R.id.temp_fell_temp_chart);
        tempChart.setItemWidth(itemWidth);

        tempInstruction = findViewById(R.id.temp_fell_temp_instruction);
    }

    private boolean isEmpty() {
        // The view counts as empty until a city is set or while there are no hours; selection and
        // the instruction and background views depend on this.
        return city == null || ListUtils.getSize(items) == 0;
    }

    /**
     * 更新特定下标item背景色
     *
     * @param itemIndex 下标
     * @param selected  选中状态
     */
    private void updateItemBackground(final int itemIndex, final boolean selected) {
        // Looks the item up by its index among the list's laid-out children; if no child sits at
        // that index or it is not a title item, nothing changes.
        if (timeRecyclerView != null && timeRecyclerView.getChildCount() > 0) {
            View view = timeRecyclerView.getChildAt(itemIndex);
            if (view != null) {
                RecyclerView.ViewHolder holder = timeRecyclerView.getChildViewHolder(view);
                if (holder instanceof HoursTitleAdapter.TitleItemHolder) {
                    View item = ((HoursTitleAdapter.TitleItemHolder) holder).itemView;
                    if (selected)
                        item.setBackgroundResource(R.drawable.hours_weather_title_bg);
                    else
                        item.setBackground(null);
                }
            }
        }
    }

    private void startScrollAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    setScrollDistance(animatedValue);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animBg.setVisibility(GONE);
                    updateItemBackground(weatherIndex, true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animBg.setVisibility(GONE);
                    updateItemBackground(weatherIndex, true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Taken before the first update so that progress 0 starts from the offset the
                    // user currently sees.
                    scrollStartX = scrollView.getScrollX();
                    animBg.setVisibility(VISIBLE);
                    // The selected column's own background is cleared while the floating
                    // background moves, so only one highlight is shown.
                    updateItemBackground(weatherIndex, false);
                }
            });
        } else {
            // A new selection during a running animation cancels it: the cancel and end callbacks
            // fire, then start runs again from the current scroll offset.
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator.start();
    }

    /**
     * 按动画进度滚动到选中时间，并移动选中背景
     *
     * @param distance 动画进度（0~1）
     */
    private void setScrollDistance(float distance) {
        // Scroll target that puts the chosen column in the middle of the six visible ones: with a
        // 180 px column and index 5 it is (5 - 2.5) * 180 = 450; indexes 0 to 2 give 0.
        float leftScrollDistance = Math.max(0, weatherIndex - 2.5f) * itemWidth;

        int scrollX = (int) (scrollStartX + (leftScrollDistance - scrollStartX) * distance);
        scrollView.smoothScrollTo(scrollX, 0);
        // Background position in viewport coordinates; every branch below eases from here to the
        // chosen column's on-screen spot as progress goes from 0 to 1.
        int animBgLeft = previousIndex * itemWidth - scrollStartX;
        // Early columns, where the strip cannot scroll left, end at their own x; late columns end
        // relative to the right edge, so with 24 hours index 23 ends at column 5 and index 21 at
        // column 3; all other columns end centred at 2.5 columns.
        if (weatherIndex < 3) {
            animBgLeft = (int) (animBgLeft + (weatherIndex * itemWidth - animBgLeft) * distance);
        } else if (weatherIndex > (items.size() - 1) - 3) {
            animBgLeft = (int) (animBgLeft + ((weatherIndex + 5 - (items.size() - 1)) * itemWidth - animBgLeft) * distance);
        } else {
            animBgLeft = (int) (animBgLeft + (2.5f * itemWidth - animBgLeft) * distance);
        }
        animBg.setLeftX(animBgLeft);
    }

    public void setData(City city, List<OneHoursWeather> newItems) {
        // A null city leaves the current city and items in place, but visibility is still
        // recomputed below. An empty list empties the strip and the chart.
        if (city != null) {
            this.city = city;
            items.clear();
            if (ListUtils.getSize(newItems) > 0) {
                items.addAll(newItems);
            }
            refreshData();
        }
        tempInstruction.setVisibility(isEmpty() ? GONE : VISIBLE);
        animBg.setVisibility(isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change, for example on rotation, so the column width is recomputed
        // before anything is rebuilt.
        itemWidth = ScreenUtils.getScreenWidth(getContext()) / 6;
        // All children are replaced by a fresh inflate, so the view fields are looked up again and
        // pick up the new widths.
        removeAllViews();
        inflate(getContext(), R.layout.layout_hours_weather_title_bar, this);
        initViews();
        refreshData();
        // Reselects the current hour so the scroll position and highlight match the new column
        // width; the previous index equals the current one here.
        setWeatherIndex(weatherIndex);
    }

    public void setOnHoursCheckListener(OnHoursCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setTempChartAnimation(int diff) {
        ViewGroup.LayoutParams tempLp = tempChartLayout.getLayoutParams();
        // The app bar reports its offset on every layout: unchanged sizes request no new layout.
        if (tempLp.width == itemWidth * items.size() && tempLp.height == chartHeight - Math.abs(diff)) {
            return;
        }
        tempLp.width = itemWidth * items.size();
        // The chart loses as much height as the offset's magnitude, for example 200 px minus 50
        // leaves 150 px.
        tempLp.height = chartHeight - Math.abs(diff);
        tempChartLayout.setLayoutParams(tempLp);
        // Opacity falls in step with the height: the example above gives 1 - 50 / 200 = 0.75, and
        // a full-height offset gives 0.
        float alpha = 1 - (float) Math.abs(diff) / chartHeight;
        tempChartLayout.setAlpha(alpha);
        tempInstruction.setAlpha(alpha);
        ViewGroup.LayoutParams timeLp = timeRecyclerView.getLayoutParams();
        // The time list and the floating background span time row, remaining chart and line, so
        // they shrink together with the chart.
        timeLp.height = timeHeight + (chartHeight - Math.abs(diff)) + lineHeight;
        timeRecyclerView.setLayoutParams(timeLp);

        ViewGroup.LayoutParams animLp = animBg.getLayoutParams();
        animLp.height = timeHeight + (chartHeight - Math.abs(diff)) + lineHeight;
        animBg.setLayoutParams(animLp);
    }

    public void setWeatherIndex(int weatherIndex) {
        // Selections are ignored until a city and hours are set.
        if (isEmpty()) {
            return;
        }
        // The old highlight is cleared before the index changes, so it is not left behind on the
        // previous column.
        updateItemBackground(this.weatherIndex, false);
        previousIndex = this.weatherIndex;
        this.weatherIndex = weatherIndex;
        startScrollAnimation();
    }

    public class HoursTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private int itemWidth;

        public HoursTitleAdapter(Context context) {
            this.context = context;
        }

        public void setItemWidth3(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemCount() {
            // Reads the outer view's list, which setData keeps up to date.
            return ListUtils.getSize(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleItemHolder) {
                ((TitleItemHolder) holder).bind(items.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hours_title_layout, parent, false));
        }

        class TitleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView timeText;
            AnimationDrawableView iconView;

            TitleItemHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(com.google.android.material.R.id.time);
                iconView = itemView.findViewById(R.id.weather_icon);
                itemView.setOnClickListener(this);
                // Each column gets exactly the strip's column width, so column positions match the
                // scroll and background calculations.
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.width = itemWidth;
                itemView.setLayoutParams(lp);
            }

            void bind(OneHoursWeather item) {
                // The current hour gets its own label format and the today colour; every other
                // hour is white.
                boolean isCurrent = DateFormatter.isCurrentHour(item.getDate(), city);
                String timeString = isCurrent ? DateFormatter.formatCurrentHour(item.getDate(), city)
                        : DateFormatter.formatHour(item.getDate(), city, true, true);
                timeText.setText(timeString);
                timeText.setTextColor(isCurrent ? todayColor : Color.WHITE) ;
                iconView.setImageResourcePro(IconResolver.getInstance().getWeatherIconRes(item.getWeatherIcon()));
            }

            @Override
            public void onClick(View v) {
                // Selects the tapped position first, so the listener hears about a selection that
                // is already animating.
                int checkIndex = getAdapterPosition();
                setWeatherIndex(checkIndex);
                if (checkListener != null) {
                    checkListener.onHoursChecked(checkIndex);
                }
            }
        }
    }

    /**
     * Told the index of the hour chosen by a tap.
     */
    public interface OnHoursCheckListener {
        void onHoursChecked(int checkIndex);
    }

}
