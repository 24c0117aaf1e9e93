/*
 * Shows a per-day wind panel that scrolls horizontally: a DaysWindChart inside a
 * HorizontalScrollView, together with a RecyclerView of day columns that use the same slot width.
 * setWeatherData gives the same list to the chart and the adapter and records today's index for
 * highlighting. Every horizontal scroll of the list is replayed on the scroll view, so the chart
 * moves in step with the columns.
 */
package com.prisario.weather.view.chart;

import util.ListUtils;
import util.ScreenUtils;

import android.content.Context;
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

import app.notification.CityManager;
import app.ui.DateFormatter;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class DaysWindView extends FrameLayout {
  private City city;
  /**
   * Index of today in the last non-empty list. An empty list leaves the previous value. If
   * findDayWeather's result is not in the list, indexOf makes it -1 and no column is highlighted.
   */
  private int todayPosition = 0;
  private final int itemWidth;

  private HorizontalScrollView scrollView;

  private DaysWindChart windChart;

  private WindAdapter adapter;

  public DaysWindView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DaysWindView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutDirection(LAYOUT_DIRECTION_LTR);
    // A sixth of the screen width, so six days show at once; chart slots and list columns both use
    // it.
    itemWidth = ScreenUtils.getScreenWidth(getContext()) / 6;
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.layout_days_wind, this);
    scrollView = findViewById(R.id.scroll_view);
    windChart = findViewById(R.id.chart);
    windChart.setItemWidth(itemWidth);
    RecyclerView recyclerView = findViewById(R.id.recycler_view);
    // Orientation 0 is horizontal.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
    adapter = new WindAdapter(getContext());
    // Must be set before any holder exists, because each WindViewHolder reads the width once in
    // its constructor.
    adapter.setItemWidth6(itemWidth);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the horizontal delta is forwarded. The chart's width is itemWidth per day, like
            // the columns, so both stay aligned.
            scrollView.scrollBy(dx, 0);
          }
        });
  }

  public void setWeatherData(City city, List<OneDayWeather> oneDayWeathers) {
    this.city = city;
    if (ListUtils.getSize(oneDayWeathers) > 0) {
      final OneDayWeather todayWeather =
          CityManager.getInstance().findDayWeather(city, oneDayWeathers);
      todayPosition = oneDayWeathers.indexOf(todayWeather);
    }
    // The chart and the adapter each copy the list's elements into their own lists, so both show
    // the same days in the same order.
    windChart.setData(oneDayWeathers);
    adapter.setItems(oneDayWeathers);
    invalidate();
  }

  public class WindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int itemWidth;
    private final Context context;
    private final List<OneDayWeather> items;

    public WindAdapter(Context context) {
      this.context = context;
      items = new ArrayList<>();
    }

    public void setItems(List<OneDayWeather> oneDayWeathers) {
      items.clear();
      if (ListUtils.getSize(oneDayWeathers) > 0) {
        items.addAll(oneDayWeathers);
      }
      notifyDataSetChanged();
    }

    public void setItemWidth6(int itemWidth) {
      this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
      return ListUtils.getSize(items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((WindViewHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
      return new WindViewHolder(
          LayoutInflater.from(context).inflate(R.layout.item_days_win, parent, false));
    }

    class WindViewHolder extends RecyclerView.ViewHolder {
      TextView windText;
      TextView weekText;
      TextView dateText;
      DaysWindDirection windArrow;

      WindViewHolder(@NonNull View itemView) {
        super(itemView);
        windText = itemView.findViewById(R.id.wind_text);
        windArrow = itemView.findViewById(R.id.wind_image);
        weekText = itemView.findViewById(R.id.week);
        dateText = itemView.findViewById(R.id.date);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The layout params exist because the item is inflated against its parent; each column is
        // forced to the shared slot width.
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
      }

      void bind(OneDayWeather oneDayWeather) {
        // getSunSet is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds. After today's sunset, today's column shows evening weather instead of
        // daytime weather.
        boolean afterSunset =
            getAdapterPosition() == todayPosition
                && System.currentTimeMillis() > oneDayWeather.getSunSet();
        BaseWeather weather =
            afterSunset ? oneDayWeather.getEveningWeather() : oneDayWeather.getDaytimeWeather();
        windText.setText(weather == null ? "" : weather.getWindDirectionName());
        // INVISIBLE rather than GONE keeps the arrow's space, so columns without weather keep the
        // same layout.
        windArrow.setVisibility(weather == null ? View.INVISIBLE : View.VISIBLE);
        if (weather != null) {
          windArrow.setWindDirectionValue(weather.getWindDirection());
        }

        // Both branches set the week text and both colours, because a recycled holder would
        // otherwise keep the previous column's styling.
        if (getAdapterPosition() == todayPosition) {
          weekText.setTextColor(getResources().getColor(R.color.today_color));
          weekText.setText(getResources().getString(R.string.today));
          dateText.setTextColor(getResources().getColor(R.color.today_color));
        } else {
          weekText.setTextColor(Color.WHITE);
          weekText.setText(DateFormatter.formatWeek(oneDayWeather.getDate(), city));
          dateText.setTextColor(getResources().getColor(R.color.white_70));
        }
        dateText.setText(DateFormatter.formatDate(oneDayWeather.getDate(), city));
      }
    }
  }
}
