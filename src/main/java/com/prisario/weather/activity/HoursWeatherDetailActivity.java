/*
 * Lists a city's hourly forecast as a single-column list, grouped under sticky date headers drawn
 * by an item decoration. Tapping a row opens HoursWeatherActivity at the matching hour.
 * HourlyAdapter owns a capped copy of the hours. Through getWeathers, DateHeaderDecoration reads
 * that same list instance, so header dates always follow the rows the adapter shows. onResume
 * swaps in the current city when it has changed, and rebinds both adapter and decoration.
 */
package com.prisario.weather.activity;

import util.DensityUtils;
import util.ListUtils;
import util.ScreenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.AdHelper;
import app.notification.CityManager;
import app.notification.NotificationSwitch;
import source.SourceManager;
import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class HoursWeatherDetailActivity extends BaseActivity {
    private CustomToolbarLayout toolbarLayout;
    private HourlyAdapter hourlyAdapter;
    private DateHeaderDecoration dateDecoration;

    public static void start(final BaseActivity activity, final City city, final int index) {
        AdHelper.runAfterAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HoursWeatherDetailActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                // Stored under "index_param"; HoursWeatherActivity uses a different key for its
                // hour index.
                intent.putExtra("index_param", index);
                AdHelper.setInForeground(true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reserves space above the first row of each date and draws a date header there. The header
     * sticks to the top while its group scrolls and is pushed up by the next group.
     */
    public static class DateHeaderDecoration extends RecyclerView.ItemDecoration {
        /**
         * 44dp converted to pixels. It serves both as the reserved gap above a group's first row
         * and as the drawn header's height.
         */
        private final int headerHeight;
        private final Context context;
        private City city;
        private List<OneHoursWeather> weathers;

        public DateHeaderDecoration(Context context) {
            this.context = context;
            headerHeight = DensityUtils.dip2px(context, 44.0F);
        }

        /**
         * A row starts a new group when its formatted date differs from the previous row's. For
         * example, a 23:00 row followed by a 00:00 row of the next day gives two different
         * strings, so the 00:00 row is a header position.
         */
        private boolean isHeaderPosition(int position) {
            if (position == 0) {
                return true;
            }
            String name = getDateText(position);
            String previousName = getDateText(position - 1);
            return !TextUtils.equals(name, previousName);
        }

        /**
         * Returns null for any position outside the list, including the negative position
         * RecyclerView reports for a view no longer bound. Callers use null to skip such views.
         */
        public String getDateText(int position) {
            return position >= 0 && position < ListUtils.size(weathers) ?
                    DateFormatter.formatDate(weathers.get(position).getDate(), city) : null;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        public View createHeaderView(int position) {
            View view = null;
            if (position < ListUtils.size(weathers)) {
                view = View.inflate(context, R.layout.item_hours_weather_detail_title, null);
                OneHoursWeather weather = weathers.get(position);
                TextView textView = view.findViewById(R.id.date);
                // The header background tracks the same NotificationSwitch setting that picks the
                // activity's background colors.
                textView.setBackgroundColor(NotificationSwitch.getInstance().isEnabled() ?
                        0xff161616 : 0xff262626);
                String text = DateFormatter.formatDate(weather.getDate(), city)
                        + " (" + DateFormatter.formatWithPattern(weather.getDate(), "EEEE", city) + ")";
                textView.setText(text);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth(context);
                textView.setLayoutParams(layoutParams);
            }
            return view;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int position = parent.getChildAdapterPosition(view);
            String name = getDateText(position);
            if (name == null) {
                return;
            }
            // The top gap lets the header drawn in onDrawOver sit above the row instead of
            // covering it.
            if (position == 0 || isHeaderPosition(position)) {
                outRect.top = headerHeight;
            }
        }

        public void bindCity(City city) { setCity(city); }
        public void setCity(City city) {
            this.city = city;
        }

        public void setWeathers(List<OneHoursWeather> weathers) {
            this.weathers = weathers;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            final int count = state.getItemCount();
            final int childCount = parent.getChildCount();
            final int left = parent.getPaddingLeft();
            final int width = parent.getWidth() - parent.getPaddingRight();
            String previousHeaderName = null;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                String headerName = getDateText(position);
                if (headerName != null && !TextUtils.equals(headerName, previousHeaderName)) {
                    // The header's bottom edge sits at `top`, never above `headerHeight`, so a
                    // header whose first row has scrolled off stays pinned at the top.
                    int top = Math.max(headerHeight, child.getTop());
                    final int bottom = child.getBottom();
                    final int nextIndex = position + 1;
                    // push the sticky header up when the next item starts a new date
                    if (nextIndex < count) {
                        String nextHeaderName = getDateText(nextIndex);
                        // Example with headerHeight 132px: a child at top -50 and bottom 100 gives
                        // top = 132. If the next row is a new date and 100 < 132, top becomes 100,
                        // and the header is drawn from -32 to 100, sliding out as the next group's
                        // header arrives.
                        if (!headerName.equals(nextHeaderName) && bottom < top) {
                            top = bottom;
                        }
                    }
                    View headerView = createHeaderView(position);
                    if (headerView == null) {
                        // No header can be built past the end of the list, so the loop stops
                        // instead of drawing for later children.
                        break;
                    }
                    headerView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
                    headerView.setDrawingCacheEnabled(true);
                    // Unspecified measure specs followed by an explicit layout give the detached
                    // header a definite width and headerHeight before it is rendered to a bitmap.
                    headerView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    headerView.layout(0, 0, width, headerHeight);
                    headerView.buildDrawingCache();
                    Bitmap bitmap = headerView.getDrawingCache();
                    c.drawBitmap(bitmap, left, top - headerHeight, null);
                }
                // Updated for every child, including those with a null name, so the next child is
                // compared only with the row just above it.
                previousHeaderName = headerName;
            }
        }
    }

    public static class HourlyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final TextView timeText;
        private final TextView weatherText;
        private final TextView tempText;
        private final TextView windText;
        private final TextView rainText;

        private OneHoursWeather weather;
        private City city;
        private final AnimationDrawableView weatherIcon;
        private final View sunLayout;
        private final AppCompatImageView sunIcon;
        private final TextView sunTitle;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            sunLayout = itemView.findViewById(R.id.sun_rise_set_layout);
            sunIcon = itemView.findViewById(R.id.sun_rise_set_icon);
            sunTitle = itemView.findViewById(R.id.sun_rise_set_title);
            timeText = itemView.findViewById(R.id.time);
            weatherIcon = itemView.findViewById(R.id.icon);
            weatherText = itemView.findViewById(R.id.weather_text);
            tempText = itemView.findViewById(R.id.temp);
            windText = itemView.findViewById(R.id.wind);
            rainText = itemView.findViewById(R.id.rain);
            itemView.findViewById(R.id.content).setOnClickListener(this);
        }

        /**
         * Hidden first because holders are reused. The row then scans the city's daily list for
         * the first day whose sunrise or sunset is at or before this hour and less than an hour
         * earlier. Each day checks sunrise before sunset. Example: a 07:00 row and a 06:42 sunrise
         * are 18 minutes apart, so the row shows the sunrise label with 06:42.
         */
        private void bindSunEvent(OneHoursWeather weather) {
            sunLayout.setVisibility(View.GONE);
            if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
                for (OneDayWeather dayWeather : city.getM10DayWeather()) {
                    if (dayWeather.getSunRise() <= weather.getDate() &&
                            Math.abs(weather.getDate() - dayWeather.getSunRise()) < DateUtils.HOUR_IN_MILLIS) {
                        sunLayout.setVisibility(View.VISIBLE);
                        sunIcon.setImageResource(R.drawable.vector_days_sunrise);
                        String str = itemView.getContext().getResources().getString(R.string.sunrise)
                                + " " + DateFormatter.formatTime(dayWeather.getSunRise(), city, true, true);
                        sunTitle.setText(str);
                        break;
                    } else if (dayWeather.getSunSet() <= weather.getDate() &&
                            Math.abs(weather.getDate() - dayWeather.getSunSet()) < DateUtils.HOUR_IN_MILLIS) {
                        sunLayout.setVisibility(View.VISIBLE);
                        sunIcon.setImageResource(R.drawable.vector_days_sunset);
                        String str = itemView.getContext().getResources().getString(R.string.sunset)
                                + " " + DateFormatter.formatTime(dayWeather.getSunSet(), city, true, true);
                        sunTitle.setText(str);
                        break;
                    }
                }
            }
        }

        public void bind(City city, OneHoursWeather weather) {
            this.city = city;
            this.weather = weather;
            bindSunEvent(weather);
            timeText.setText(DateFormatter.formatTime(weather.getDate(),
                    this.city, true, true));
            weatherIcon.setImageResourcePro(IconResolver.getInstance().getIconDrawable(weather.getWeatherIcon()));
            String text = weather.getWeatherPhrase();
            // Auto-sizing is switched off and the size reset to 12sp so a reused view does not
            // keep a shrunken size. The posted runnable re-enables uniform auto-sizing from 6 to
            // 12sp in 1sp steps after the new text is set.
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(weatherText, 0);
            weatherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            weatherText.setText(text);
            weatherText.post(new Runnable() {
                @Override
                public void run() {
                    androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(weatherText, 6, 12, 1,
                            TypedValue.COMPLEX_UNIT_SP);
                }
            });
            tempText.setText(TemperatureFormatter.getInstance().formatTemperature(weather.getTemperature(), false));
            windText.setText(new StringBuilder(weather.getWindDirectionName())
                    .append(" ").append(TemperatureFormatter.getInstance().formatWindSpeed(weather.getWindSpeed(), true)));
            rainText.setText(String.format(itemView.getContext().getString(R.string.percent_format),
                    weather.getPrecipitationProbability()));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.content) {
                int position = 0;
                for (int i = 0; i < ListUtils.size(city.getM24HoursWeather()); i++) {
                    OneHoursWeather weather = city.getM24HoursWeather().get(i);
                    if (this.weather.getDate() == weather.getDate()) {
                        position = i;
                        break;
                    }
                }
                // The cast relies on the row being inflated with an activity context.
                // HourlyAdapter inflates with the context it was constructed with, which initViews
                // passes as this activity.
                HoursWeatherActivity.start((BaseActivity) itemView.getContext(), city, position);
            }
        }
    }

    public static class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Final and only refilled in place, so the reference handed out by getWeathers stays valid
         * for DateHeaderDecoration.
         */
        private final List<OneHoursWeather> weathers;
        private final Context context;
        private City city;

        public HourlyAdapter(Context context) {
            this.context = context;
            weathers = new ArrayList<>();
        }

        public List<OneHoursWeather> getWeathers() {
            return weathers;
        }

        /**
         * Copies the given hours rather than keeping the caller's list. Below API 23 only the
         * first 24 are kept, matching HoursWeatherActivity. A null or empty input leaves the
         * adapter empty.
         */
        public void setWeathers(List<OneHoursWeather> weathers) {
            this.weathers.clear();
            int size = ListUtils.size(weathers);
            if (size > 0) {
                if (Build.VERSION.SDK_INT < 23 && size > 24) {
                    this.weathers.addAll(weathers.subList(0, 24));
                } else {
                    this.weathers.addAll(weathers);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(weathers);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HourlyViewHolder) {
                ((HourlyViewHolder) holder).bind(city, weathers.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout
                    .item_hours_weather_detail, parent, false);
            return new HourlyViewHolder(view);
        }

        /**
         * Does not notify by itself. Callers set the city before data is bound or call
         * notifyDataSetChanged afterwards.
         */
        public void setCity(City city) {
            this.city = city;
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (city == null) {
            finish();
            return;
        }
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        String title = getResources().getString(R.string.hourly) + " · "
                + (city == null ? "" : city.getCityName());
        toolbarLayout.initToolbarWithBack(this, title);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        hourlyAdapter = new HourlyAdapter(this);
        hourlyAdapter.setCity(city);
        // One span, with every item one span wide, so the grid behaves as a single-column list.
        GridLayoutManager glm = new CatchExceptionLayoutManager(this, 1);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(hourlyAdapter);
        int size = ListUtils.size(city.getM24HoursWeather());
        // With no hours yet, a load is requested for the city. The adapter is still bound to the
        // current, possibly empty, list.
        if (size == 0) {
            SourceManager.getInstance().loadWeather(city);
        }
        hourlyAdapter.setWeathers(city.getM24HoursWeather());
        dateDecoration = new DateHeaderDecoration(this);
        dateDecoration.setCity(city);
        // Hands the decoration the adapter's own list so both read identical positions.
        dateDecoration.setWeathers(hourlyAdapter.getWeathers());
        recyclerView.addItemDecoration(dateDecoration);
    }

    @Override
    public int getBackgroundColor() {
        return NotificationSwitch.getInstance().isEnabled() ? 0xff000000 : 0xff131313;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hours_weather_detail;
    }

    @Override
    public int getStatusBarColor() {
        return NotificationSwitch.getInstance().isEnabled() ? 0xff000000 : 0xff131313;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the current city differs from the shown one are title, adapter and decoration
        // rebound to it.
        if (WeatherUtils.isDifferentCity(CityManager.getInstance().getCurrentCity(), city)) {
            city = CityManager.getInstance().getCurrentCity();
            String title = getResources().getString(R.string.hourly) + " · "
                    + (city == null ? "" : city.getCityName());
            toolbarLayout.setTitle(title);
            hourlyAdapter.setCity(city);
            hourlyAdapter.setWeathers(city.getM24HoursWeather());
            dateDecoration.setCity(city);
            dateDecoration.setWeathers(hourlyAdapter.getWeathers());
            hourlyAdapter.notifyDataSetChanged();
        }
    }
}
