package com.prisario.weather.view.aqi;

import util.DensityUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.AirQualityDaily;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.HorizontalRadioLayout;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

/**
 * Daily air quality forecast: a tab per pollutant that has daily data (PM2.5, PM10, O3, UVI) above
 * a histogram of the chosen pollutant's daily max and min. Each day is at least wide enough for its
 * date and weekday; when the days need more than the view's width, the histogram scrolls.
 */
public class AirQualityDailyView extends LinearLayout implements HorizontalRadioLayout.OnCheckChangeListener {
    /**
     * Colour scheme per pollutant for AqiColorUtils.getColorByScheme; 6 is the AQI's own colours.
     */
    private static final int SCHEME_AQI = 6;
    private static final int SCHEME_UVI = 3;

    private final HorizontalRadioLayout tabs;
    private final AirQualityDailyHistogram histogram;
    private final List<List<AirQualityDaily>> lists = new ArrayList<>();
    private final List<Integer> schemes = new ArrayList<>();
    private City city;
    private float chartWidthRatio = 1f;
    private ValueAnimator animator;

    public AirQualityDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new HorizontalRadioLayout(context, null);
        tabs.setBackgroundColor(0x33FFFFFF);
        tabs.setTextSelectedColor(0xFFFFFFFF);
        tabs.setTextUnselectColor(0xB3FFFFFF);
        tabs.setThemeColor(getResources().getColor(R.color.app_theme_color));
        tabs.setOnCheckChangeListener(this);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 32)));
        histogram = new AirQualityDailyHistogram(context, null);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(histogram, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 200)));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 200));
        params.topMargin = DensityUtils.dpToPx(context, 8);
        addView(scrollView, params);
    }

    /**
     * Lists without entries get no tab. The first tab is selected.
     */
    public void setData(City city, AirQuality airQuality) {
        this.city = city;
        lists.clear();
        schemes.clear();
        List<String> names = new ArrayList<>();
        addList(names, R.string.pm_25_title, airQuality.getPm25Daily(), SCHEME_AQI);
        addList(names, R.string.pm_10_title, airQuality.getPm10Daily(), SCHEME_AQI);
        addList(names, R.string.o3_title, airQuality.getO3Daily(), SCHEME_AQI);
        addList(names, R.string.uvi_title, airQuality.getUviDaily(), SCHEME_UVI);
        tabs.setItems(names.toArray(new String[0]), 0);
        showList(0);
    }

    private void addList(List<String> names, int titleRes, List<AirQualityDaily> list, int scheme) {
        if (list != null && list.size() > 0) {
            names.add(getResources().getString(titleRes));
            lists.add(list);
            schemes.add(scheme);
        }
    }

    private void showList(int index) {
        if (index >= lists.size()) {
            histogram.setData(city, new ArrayList<AirQualityDaily>(), SCHEME_AQI);
            return;
        }
        histogram.setData(city, lists.get(index), schemes.get(index));
        layoutChart();
    }

    /**
     * Spreads the days over this share of the view's width (1 = the whole width) and lets the bars
     * grow. It needs the view laid out, so callers run it once layout has happened.
     */
    public void setChartWidth(float ratio) {
        chartWidthRatio = ratio;
        layoutChart();
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                histogram.setProgress((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Lays the days out again for the current width, e.g. after a rotation.
     */
    public void refresh() {
        layoutChart();
    }

    private void layoutChart() {
        int checked = tabs.getCheckedIndex();
        int days = checked < lists.size() ? lists.get(checked).size() : 0;
        if (days > 0) {
            int itemWidth = Math.max((int) (getWidth() * chartWidthRatio / days), DensityUtils.dpToPx(getContext(), 72));
            histogram.setItemWidth(itemWidth);
            // The scroll view measures its child unbounded, which a plain view answers with its minimum.
            histogram.setMinimumWidth(itemWidth * days);
            histogram.requestLayout();
        }
    }

    @Override
    public void onCheckChanged(HorizontalRadioLayout layout, int checkedIndex) {
        showList(checkedIndex);
        histogram.setProgress(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
