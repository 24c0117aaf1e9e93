/*
 * Shows a horizontally scrolling daily forecast: a RecyclerView of per-day title cells (weekday,
 * date, day and night icons, rain percentages) above a temperature chart held in a
 * HorizontalScrollView. The list's horizontal scroll deltas are forwarded to the scroll view so
 * the chart columns stay under their cells, and both use the same itemWidth. setData copies the
 * city's daily list, checks whether any daytime or evening period passes CityManager's
 * severe-weather check, reserves bottom margin, feeds the chart, refreshes the adapter and sizes
 * the chart to one itemWidth per day. The inner adapter reads the outer list, flags, city and
 * listener directly.
 */
package com.prisario.weather.view.chart;

import util.ScreenUtils;
import util.ListUtils;
import util.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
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

import attr.Styleable;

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

public class DaysWeatherView extends FrameLayout {

	private HorizontalScrollView scrollView;
	private DaysTempChart tempChart;
	private RecyclerView recyclerView;
	private City city;
	private final List<OneDayWeather> days;
	private DayTitleAdapter adapter;
	private int todayPosition;
	private final int itemWidth;
	private final int itemBackgroundRes;
	private DayClickListener itemClickListener;
	private boolean dataLoaded = false;

	private boolean hasDayRain = false;
	private boolean hasNightRain = false;

	public DaysWeatherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaysWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fixed to left-to-right regardless of locale, so the list and the chart both start at the
		// left edge and a forwarded dx moves them the same way.
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		days = new ArrayList<>();
		// Six columns fit when the screen is at least 390dp wide, otherwise five; for example,
		// 1080 px at 411dp gives 180 px per day.
		itemWidth = (ScreenUtils.getScreenWidthDp(context) >= 390 ? 6 : 5) == 6 ? ScreenUtils.getScreenWidth(context) / 6 : ScreenUtils.getScreenWidth(context) / 5;

		// 获取自定义的item背景色
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.DAYS_WEATHER_VIEW);
		// Index 0 of the styleable is the item background. -1 marks it unset, which the view
		// holder checks before applying it.
		itemBackgroundRes = typedArray.getResourceId(0, -1);
		typedArray.recycle();

		// Runs after itemWidth is fixed, since initViews passes it to the chart and the adapter.
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.layout_days_weather, this);

		scrollView = findViewById(R.id.scroll_view);
		tempChart = findViewById(R.id.temp_chart);
		tempChart.setItemWidth(itemWidth);

		recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new DayTitleAdapter(getContext());
		adapter.setItemWidth4(itemWidth);

		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only horizontal movement is mirrored, so dragging the list scrolls the chart by
				// the same number of pixels.
				scrollView.scrollBy(dx, 0);
			}
		});
	}

	private void setDaysTempChartWidth(float f) {
		ViewGroup.LayoutParams layoutParams = tempChart.getLayoutParams();
		// Chart width equals one itemWidth per day; for example, 10 days at 180 px gives 1800 px,
		// matching the list's total width.
		layoutParams.width = (int) (itemWidth * ListUtils.getSize(days) * f);
		tempChart.setLayoutParams(layoutParams);
	}

	/**
	 * Both are reset together so the chart is not left offset from the list.
	 */
	public void resetScroll() {
		recyclerView.scrollToPosition(0);
		scrollView.scrollTo(0, 0);
	}

	public void setData(City city) {
		this.city = city;
		// The city is stored before this check, so cells bound later use it even when the daily
		// data is unchanged and nothing else is refreshed.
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
			// The flags are reset only when there are days; with an empty list they keep their
			// previous values.
			hasDayRain = false;
			hasNightRain = false;
			for (OneDayWeather day : days) {
				BaseWeather daytimeWeather = day.getDaytimeWeather();
				// Once a flag is true, the short-circuit skips further checks for that period.
				if (!hasDayRain && CityManager.getInstance().isSevereWeather(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability()))
					hasDayRain = true;
				daytimeWeather = day.getEveningWeather();
				if (!hasNightRain && CityManager.getInstance().isSevereWeather(daytimeWeather.getWeatherIcon(), daytimeWeather.getPrecipitationProbability()))
					hasNightRain = true;
			}
		}

		// 动态设置scrollView的bottomMargin
		int bottomMargin = getResources().getDimensionPixelSize(R.dimen.days_weather_view_icon_size) + //icon高度
				(hasNightRain ? DensityUtils.dp2px(getContext(), 16F) : 0) +   // 降水高度
				DensityUtils.dp2px(getContext(), 8F);   // 剩余高度
		// The margin reserves room below the chart for the night icon, plus 16dp when any night
		// shows rainfall (that row sits below the chart), plus 8dp.
		LayoutParams lp = (LayoutParams) scrollView.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		scrollView.setLayoutParams(lp);

		// The chart gets the data before its width is set from the new day count. The adapter
		// refresh follows the flag computation because bind reads those flags.
		tempChart.setData(days);
		adapter.notifyDataSetChanged();
		setDaysTempChartWidth(1f);
	}

	public void setItemClick(DayClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class DayTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final Context context;
		private int itemWidth;

		public DayTitleAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Must be set before cells are created, since each holder reads it in its constructor.
		 */
		public void setItemWidth4(int itemWidth) {
			this.itemWidth = itemWidth;
		}

		@Override
		public int getItemCount() {
			return ListUtils.getSize(days);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((DayTitleViewHolder) holder).bind(days.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_days_title_layout_main, parent, false);
			return new DayTitleViewHolder(view);
		}

		public class DayTitleViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
			TextView weekView, dateView;
			LinearLayout dayRainfallLayout, nightRainfallLayout;
			TextView dayRainfallView, nightRainfallView;
			public AnimationDrawableView dayIconView;
			public AnimationDrawableView nightIconView;

			DayTitleViewHolder(View view) {
				super(view);
				if (itemBackgroundRes != -1) { // 设置自定义的背景
					// Applies the styled background to the child with the Material library's
					// content id in the inflated cell.
					View contentView = view.findViewById(com.google.android.material.R.id.content);
					contentView.setBackgroundResource(itemBackgroundRes);
				}
				weekView = view.findViewById(R.id.week);
				dateView = view.findViewById(R.id.date);

				dayRainfallLayout = view.findViewById(R.id.day_rainfall_layout);
				dayRainfallView = view.findViewById(R.id.day_rainfall);
				dayIconView = view.findViewById(R.id.day_weather_icon);

				nightRainfallLayout = view.findViewById(R.id.night_rainfall_layout);
				nightRainfallView = view.findViewById(R.id.night_rainfall);
				nightIconView = view.findViewById(R.id.night_weather_icon);

				view.setOnClickListener(this);

				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Fixing each cell to itemWidth keeps it over its chart column.
				layoutParams.width = itemWidth;
				view.setLayoutParams(layoutParams);
			}

			void bind(OneDayWeather day) {
				// Only position 0 is treated as today, since setData always sets todayPosition to
				// 0.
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
				// GONE when no day in the list has severe daytime weather, so the row takes no
				// space anywhere. Otherwise it is INVISIBLE on days without it, keeping the row's
				// height so cells line up.
				dayRainfallLayout.setVisibility(DaysWeatherView.this.hasDayRain ? (hasDayRain ? VISIBLE : View.INVISIBLE) : GONE);
				// The percentage text is set whatever the visibility.
				dayRainfallView.setText(String.format(getResources().getString(R.string.percent_format), baseWeather.getPrecipitationProbability()));
				baseWeather = day.getEveningWeather();
				boolean hasNightRain = CityManager.getInstance().isSevereWeather(baseWeather.getWeatherIcon(), baseWeather.getPrecipitationProbability());
				nightRainfallLayout.setVisibility(DaysWeatherView.this.hasNightRain ? (hasNightRain ? VISIBLE : View.INVISIBLE) : GONE);
				nightRainfallView.setText(String.format(getResources().getString(R.string.percent_format), baseWeather.getPrecipitationProbability()));

				dayIconView.setImageResourcePro(IconResolver.getInstance().getIconResId(day.getDaytimeWeather().getWeatherIcon()));
				nightIconView.setImageResourcePro(IconResolver.getInstance().getIconResId(day.getEveningWeather().getWeatherIcon()));
			}

			@Override
			public void onClick(View v) {
				// The position reported is the adapter position, which indexes days directly.
				if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	public interface DayClickListener {
		void onItemClick(int position);
	}
}
