/*
 * Shows hourly precipitation probabilities as a horizontal list of histogram columns, six to the
 * window width after 24dp of margin. setDataList loads the hours and arms a one-shot animation.
 * The next animateHistograms call rebinds every item with the highlight flag on, so bound
 * histograms start animating, and the flag is cleared 800 ms later. setCity supplies the city used
 * to format the time labels.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DateFormatter;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class HoursRainProbabilityView extends FrameLayout {

  /**
   * Set by each setDataList and cleared by the first animateHistograms after it, so each new data
   * set animates at most once.
   */
  private boolean animating = false;
  private RainAdapter adapter;

  /**
   * Instance initializers run after the superclass constructor and before initViews, so getContext
   * is available and the width is ready when the adapter receives it. Example: a 1080 px window
   * with 24dp at 3x density (72 px) gives (1080 - 72) / 6 = 168.
   */
  private final int itemWidth =
      (ScreenUtils.getWindowWidth(getContext()) - DensityUtils.dp2px(getContext(), 24.0f)) / 6;

  public HoursRainProbabilityView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HoursRainProbabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.layout_days_rain_probability, this);
    RecyclerView recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
    adapter = new RainAdapter(getContext());
    adapter.setItemWidth(itemWidth);
    recyclerView.setAdapter(adapter);
  }

  public void animateHistograms() {
    if (!animating) {
      return;
    }
    adapter.setHighlighted(true);
    adapter.notifyDataSetChanged();
    // Items bound after the 800 ms window, for example while scrolling, take their value without
    // animating.
    MainHandler.getInstance().postDelayed(() -> adapter.setHighlighted(false), 800L);
    animating = false;
  }

  public void setCity(City city) {
    adapter.setCity(city);
  }

  public void setDataList(List<OneHoursWeather> oneHoursWeatherList) {
    animating = true;
    adapter.setItems(oneHoursWeatherList);
  }

  public static class RainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int itemWidth;
    /**
     * While true, every bind also starts the histogram animation.
     */
    private boolean highlighted = false;
    private final Context context;
    private City city;

    private final int todayColor;
    private final List<OneHoursWeather> items;

    public RainAdapter(Context context) {
      this.context = context;
      this.todayColor = context.getResources().getColor(R.color.today_color);
      items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
      return ListUtils.getSize(items);
    }

    public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
    }

    public void setItems(List<OneHoursWeather> oneHoursWeatherList) {
      items.clear();
      if (ListUtils.getSize(oneHoursWeatherList) > 0) {
        items.addAll(oneHoursWeatherList);
      }
      notifyDataSetChanged();
    }

    public void setItemWidth(int itemWidth) {
      this.itemWidth = itemWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((RainViewHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
      return new RainViewHolder(
          LayoutInflater.from(context)
              .inflate(R.layout.item_hours_rain_probability, parent, false));
    }

    class RainViewHolder extends RecyclerView.ViewHolder {
      RainProbabilityHistogram histogram;
      TextView timeText;

      RainViewHolder(@NonNull View itemView) {
        super(itemView);
        histogram = itemView.findViewById(R.id.histogram);
        timeText = itemView.findViewById(com.google.android.material.R.id.time);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The width is read only here, so setItemWidth must be called before the adapter creates
        // holders; initViews does this before attaching the adapter.
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
      }

      void bind(OneHoursWeather oneHoursWeather) {
        histogram.setHistogramValue(oneHoursWeather.getPrecipitationProbability());
        if (highlighted) {
          histogram.startAnimation();
        }
        // For an hour where isDayStart holds, the label shows the date in today's colour instead
        // of the time. The colour is set in both cases so recycled holders do not keep the
        // previous one.
        boolean isToday = DateFormatter.isDayStart(oneHoursWeather.getDate(), city);
        long date = oneHoursWeather.getDate();
        String time =
            isToday
                ? DateFormatter.formatDate(date, city)
                : DateFormatter.formatTime(date, city, true, true);
        timeText.setTextColor(isToday ? todayColor : Color.WHITE);
        timeText.setText(time);
      }
    }

    public void setCity(City city) {
      this.city = city;
    }
  }
}
