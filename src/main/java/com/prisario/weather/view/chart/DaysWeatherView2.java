/*
 * Builds a daily forecast strip with one daytime row per cell: a horizontal RecyclerView of title
 * cells (weekday, date, daytime icon, daytime rain percentage) over a DaysTempChart2 inside a
 * HorizontalScrollView. The list's horizontal scroll deltas are passed to the scroll view so chart
 * columns follow their cells, with both sized by itemWidth. setData copies the city's daily list,
 * computes the severe-weather flags, hands the list to the chart, refreshes the adapter and sets
 * the chart width to one itemWidth per day. It reserves no bottom margin and reads no styled item
 * background.
 */
package com.prisario.weather.view.chart;

import util.ScreenUtils;
import util.ListUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class DaysWeatherView2 extends FrameLayout {

	private HorizontalScrollView scrollView;
	private DaysTempChart2 tempChart;
	private RecyclerView recyclerView;
	private City city;
	private final List<OneDayWeather> days;
	private SimpleDayTitleAdapter adapter;
	private int todayPosition;
	private final int itemWidth;
	private SimpleDayClickListener itemClickListener;
	private boolean dataLoaded = false;

	private boolean hasDayRain = false;
	private boolean hasNightRain = false;

	public DaysWeatherView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaysWeatherView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		days = new ArrayList<>();
		// Six columns at 390dp width or more, otherwise five; for example, 1440 px at 360dp gives
		// 288 px per cell.
		itemWidth = (ScreenUtils.getScreenWidthDp(context) >= 390 ? 6 : 5) == 6 ? ScreenUtils.getScreenWidth(context) / 6 : ScreenUtils.getScreenWidth(context) / 5;

		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.layout_days_weather2, this);

		scrollView = findViewById(R.id.scroll_view);
		tempChart = findViewById(R.id.temp_chart2);
		// Must run before any setData, because DaysTempChart2 places its points using this width.
		tempChart.setItemWidth(itemWidth);

		recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SimpleDayTitleAdapter(getContext());
		adapter.setItemWidth5(itemWidth);

		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Mirrors only dx, so the chart and the cells scroll in step.
				scrollView.scrollBy(dx, 0);
			}
		});
	}

	private void setDaysTempChartWidth(float f) {
		ViewGroup.LayoutParams layoutParams = tempChart.getLayoutParams();
		// One itemWidth per day; for example, 7 days at 180 px gives 1260 px.
		layoutParams.width = (int) (itemWidth * ListUtils.getSize(days) * f);
		tempChart.setLayoutParams(layoutParams);
	}

	public void setData(City city) {
		this.city = city;
		// The city is kept before the unchanged check, so binds read the latest city even when
		// this returns early.
		if (!WeatherUtils.isDailyWeatherChanged(days, city.getM10DayWeather())) {
			return;
		}
		dataLoaded = true;
		days.clear();
		if (ListUtils.getSize(this.city.getM10DayWeather()) > 0) {
			days.addAll(this.city.getM10DayWeather());
		}

		todayPosition = 0;

		// 遍历days，添加白天/夜晚降水信息
		if (ListUtils.getSize(days) > 0) {
			// Reset only for a non-empty list; an empty one leaves the earlier values.
			hasDayRain = false;
			hasNightRain = false;
			for (OneDayWeather day : days) {
				BaseWeather daytimeWeather = day.getDaytimeWeather();
				if (!hasDayRain && CityManager.getInstance().isSevereWeather(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability()))
					hasDayRain = true;
				daytimeWeather = day.getEveningWeather();
				if (!hasNightRain && CityManager.getInstance().isSevereWeather(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability()))
					hasNightRain = true;
			}
		}

		// The chart gets its data first, then the adapter refreshes (bind reads hasDayRain), then
		// the width is set from the new count.
		tempChart.setData(days);
		adapter.notifyDataSetChanged();
		setDaysTempChartWidth(1f);
	}

	public void setItemClick(SimpleDayClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class SimpleDayTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final Context context;
		private int itemWidth;

		public SimpleDayTitleAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Read by each holder's constructor, so it must be set before the adapter creates cells.
		 */
		public void setItemWidth5(int itemWidth) {
			this.itemWidth = itemWidth;
		}

		@Override
		public int getItemCount() {
			return ListUtils.getSize(days);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((SimpleDayTitleViewHolder) holder).bind(days.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_main2, parent, false);
			return new SimpleDayTitleViewHolder(view);
		}

		public class SimpleDayTitleViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
			TextView weekView, dateView;
			LinearLayout rainfallLayout;
			TextView rainfallView;
			public AnimationDrawableView iconView;

			SimpleDayTitleViewHolder(View view) {
				super(view);
				weekView = view.findViewById(R.id.week);
				dateView = view.findViewById(R.id.date);

				rainfallLayout = view.findViewById(R.id.day_rainfall_layout);
				rainfallView = view.findViewById(R.id.day_rainfall);
				iconView = view.findViewById(R.id.day_weather_icon);

				view.setOnClickListener(this);

				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Each cell is fixed to itemWidth so it sits over its chart column.
				layoutParams.width = itemWidth;
				view.setLayoutParams(layoutParams);
			}

			void bind(OneDayWeather day) {
				// todayPosition is always 0 after setData, so the first cell is labelled today.
				if (getAdapterPosition() == todayPosition) {
					weekView.setTextColor(getResources().getColor(R.color.today_color));
					weekView.setText(getResources().getString(R.string.today)); // 今天
					dateView.setTextColor(getResources().getColor(R.color.today_color));
				} else {
					weekView.setTextColor(Color.WHITE);
					weekView.setText(DateFormatter.formatWeek(day.getDate(), city));
					dateView.setTextColor(getResources().getColor(R.color.white_70));
				}
				dateView.setText(DateFormatter.formatDate(day.getDate(), city));

				BaseWeather baseWeather = day.getDaytimeWeather();
				boolean hasDayRain = CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability());
				// GONE hides the row in every cell when no day qualifies. INVISIBLE keeps its
				// space on non-qualifying days so the cells align.
				rainfallLayout.setVisibility(DaysWeatherView2.this.hasDayRain ? (hasDayRain ? VISIBLE : INVISIBLE) : GONE);
				rainfallView.setText(String.format(getResources().getString(R.string.percent_format), baseWeather.getPrecipitationProbability()));
				baseWeather = day.getEveningWeather();
				CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability());

				// Only the daytime icon is shown in these cells.
				iconView.setImageResourcePro(IconResolver.getInstance().getIconResId(day.getDaytimeWeather().getWeatherIcon()));
			}

			@Override
			public void onClick(View v) {
				// Passes the adapter position, which indexes days.
				if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	public interface SimpleDayClickListener {
		void onItemClick(int position);
	}
}
