package com.prisario.weather.view.chart;

import util.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherWo;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

/**
 * Trend card chart: axes with the max, middle and min value on the left, and a horizontally
 * scrolling curve of one weather value per hour or per day, with the hour or date under each
 * point ("7 PM" or "19", "Dec 17": a full time or date is wider than a seventh of the width).
 * Seven items fit the visible width.
 * <p>
 * Condition keys: 0 temperature, 1 wind speed, 4 visibility, 6 UV index, 7 humidity and 8 pressure
 * of an hour; 2 precipitation probability, 3 precipitation and 5 UV index of a day.
 */
public class TrendingConditionsView<T> extends FrameLayout {
    private final TrendingConditionsIndicate indicate;
    private final TrendingConditionsChart<T> chart;
    private final LinearLayout labelRow;
    private final List<T> items = new ArrayList<>();
    private final int chartLeft;
    private final int chartRight;
    private City city;
    private int conditionKey;
    private ValueAnimator animator;

    public TrendingConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These match the axis geometry of TrendingConditionsIndicate: the vertical axis 40dp in
        // and the horizontal one ending 20dp before the right edge.
        chartLeft = DensityUtils.dpToPx(context, 40);
        chartRight = DensityUtils.dpToPx(context, 20);
        int indicateHeight = getResources().getDimensionPixelSize(R.dimen.trending_conditions_indicate_height);

        indicate = new TrendingConditionsIndicate(context, null);
        addView(indicate, new LayoutParams(LayoutParams.MATCH_PARENT, indicateHeight));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollParams.leftMargin = chartLeft;
        scrollParams.rightMargin = chartRight;
        addView(scrollView, scrollParams);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        chart = new TrendingConditionsChart<>(context, null);
        content.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelRow = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The labels start below the horizontal axis, which lies 6dp above the indicate bottom.
        rowParams.topMargin = DensityUtils.dpToPx(context, 8);
        content.addView(labelRow, rowParams);
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * @param key     which value to plot, see the class comment
     * @param color   line colour
     * @param daytime day styling is dimmer than night styling
     */
    public void initChart(int key, int color, boolean daytime) {
        conditionKey = key;
        chart.applyColors(key, color, !daytime);
        indicate.setHighlighted(!daytime);
        indicate.invalidate();
    }

    public void setup(int key, int color, boolean daytime) {
        initChart(key, color, daytime);
    }

    public void bindData(int key, int color, boolean daytime) {
        initChart(key, color, daytime);
    }

    public void setItemList(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        double max = 0;
        double min = 0;
        for (int i = 0; i < items.size(); i++) {
            double value = getConditionValue(conditionKey, items.get(i));
            if (i == 0 || value > max) {
                max = value;
            }
            if (i == 0 || value < min) {
                min = value;
            }
        }
        indicate.setLabels(formatValue(max, max - min), formatValue((max + min) / 2, max - min), formatValue(min, max - min));
        indicate.invalidate();
        chart.setData(items, max, min);
        buildLabels();
        refreshChart();
    }

    /**
     * The value plotted for an item: hourly keys read a OneHoursWeather, daily keys a
     * OneDayWeather. Temperature and wind speed are in the user's units.
     */
    public static double getConditionValue(int key, Object item) {
        if (item instanceof OneHoursWeather) {
            OneHoursWeather hour = (OneHoursWeather) item;
            switch (key) {
                case 0:
                    return TemperatureFormatter.getInstance().convertTemperature(hour.getTemperature());
                case 1:
                    return TemperatureFormatter.getInstance().convertWindSpeed(hour.getWindSpeed());
                case 4:
                    return hour.getVisibility();
                case 6:
                    return hour.getUVIndexValue();
                case 7:
                    return hour.getRelativeHumidity();
                case 8:
                    if (hour instanceof OneHoursWeatherWo) {
                        return ((OneHoursWeatherWo) hour).getPressure();
                    } else if (hour instanceof OneHoursWeatherOpen) {
                        return ((OneHoursWeatherOpen) hour).getPressure();
                    } else if (hour instanceof OneHoursWeatherBit) {
                        return ((OneHoursWeatherBit) hour).getPressure();
                    }
                    return 0;
            }
        } else if (item instanceof OneDayWeather) {
            OneDayWeather day = (OneDayWeather) item;
            switch (key) {
                case 2:
                    return day.getDaytimeWeather().getPrecipitationProbability();
                case 3:
                    return day.getDaytimeWeather().getPrecipitation();
                case 5:
                    return day.getUVIndexValue();
            }
        }
        return 0;
    }

    /**
     * Whole numbers, or one decimal when the whole range is under 3, e.g. precipitation 0.4 to 1.2.
     */
    private static String formatValue(double value, double range) {
        if (range < 3) {
            return String.valueOf(Math.round(value * 10) / 10.0);
        }
        return String.valueOf(Math.round(value));
    }

    private void buildLabels() {
        labelRow.removeAllViews();
        for (T item : items) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setTextColor(0xB3FFFFFF);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_micro));
            if (item instanceof OneHoursWeather) {
                label.setText(DateFormatter.formatTime(((OneHoursWeather) item).getDate(), city, true, false, false));
            } else if (item instanceof OneDayWeather) {
                label.setText(DateFormatter.formatMonthDay(((OneDayWeather) item).getDate(), city));
            }
            labelRow.addView(label);
        }
        applyItemWidth();
    }

    private void applyItemWidth() {
        int itemWidth = (getWidth() - chartLeft - chartRight) / 7;
        if (itemWidth <= 0) {
            return;
        }
        chart.setItemWidth(itemWidth);
        chart.getLayoutParams().width = itemWidth * items.size();
        chart.requestLayout();
        for (int i = 0; i < labelRow.getChildCount(); i++) {
            labelRow.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyItemWidth();
                }
            });
        }
    }

    /**
     * Lays the points out for the current width and replays the rise animation.
     */
    public void refreshChart() {
        applyItemWidth();
        playAnimation();
    }

    public void refresh() {
        refreshChart();
    }

    /**
     * The curve rises from the baseline to its values over 600 ms.
     */
    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(600L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                chart.setAnimationProgress((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            chart.setAnimationProgress(0f);
        }
        super.onDetachedFromWindow();
    }
}
