/*
 * Shows one hour of a city's forecast: a header with relative time, date, icon, temperature, rain
 * chance and description, plus a two-column grid of extra readings. The constructor picks label
 * tables and fills the value texts according to the runtime type of the weather object. loadData
 * then inflates the views and binds them, and it must run before startAnimation. startAnimation
 * slides the header in and makes the grid rows animate, at most once between detaches, because
 * canAnimate is cleared after a run and only detach sets it back.
 */
package app.pages;

import util.MainHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;
import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.view.animation.AnimationDrawableView;

import chart.BitChartLabels;
import chart.GeneralChartLabels;
import chart.OpenChartLabels;
import chart.WoChartLabels;

import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class HourlyWeatherPanel extends BasePanel {
    private final City city;
    private final int[] iconIds;
    private final OneHoursWeather weather;
    /**
     * Hour index this panel shows; it is compared against the city's current hour index to label
     * the time.
     */
    private final int currentHour;
    private final int[] textIds;
    private final String[] texts;
    private ValueAnimator animator;
    /**
     * True until a slide-in has started; detach resets it.
     */
    private boolean canAnimate = true;
    private TextView timeView;
    private AnimationDrawableView iconView;
    private TextView descView;
    private TextView dateView;
    private TextView tempView;
    private RecyclerView recyclerView;
    public HourlyAdapter adapter;
    private TextView rainView;

    public HourlyWeatherPanel(BaseActivity activity, City city, OneHoursWeather weather, int currentHour) {
        super(activity);
        this.city = city;
        this.currentHour = currentHour;
        this.weather = weather;
        // Each branch sets three parallel arrays: icon ids, title ids, and value texts sized to
        // the icon count. The adapter indexes all three by the same position, so a title table
        // must be at least as long as its icon table.
        if (weather instanceof OneHoursWeatherWo) {
            iconIds = WoChartLabels.ICON_IDS;
            textIds = WoChartLabels.TITLE_IDS;
            texts = new String[iconIds.length];
            WoChartLabels.fillValues(activity, (OneHoursWeatherWo) weather, texts);
        } else if (weather instanceof OneHoursWeatherBit) {
            iconIds = BitChartLabels.ICON_IDS;
            textIds = BitChartLabels.TITLE_IDS;
            texts = new String[iconIds.length];
            BitChartLabels.fillValues(activity, (OneHoursWeatherBit) weather, texts);
        } else if (weather instanceof OneHoursWeatherOpen) {
            iconIds = OpenChartLabels.ICON_IDS;
            textIds = OpenChartLabels.TITLE_IDS;
            texts = new String[iconIds.length];
            OpenChartLabels.fillValues(activity, (OneHoursWeatherOpen) weather, texts);
        } else {
            iconIds = GeneralChartLabels.ICON_IDS;
            textIds = GeneralChartLabels.TITLE_IDS;
            texts = new String[iconIds.length];
            GeneralChartLabels.fillValues(activity, weather, texts);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindData() {
        // distance is a signed number of hours: with currentHour 5 and a current index of 3 it is
        // 2, which picks the hours_later string with 2. With currentHour 1 it is -2, which picks
        // hours_ago with Math.abs, so again 2.
        int now = CityManager.getInstance().getCurrentHourIndex(city);
        int distance = currentHour - now;
        if (distance == 0) {
            timeView.setText(R.string.now);
        } else {
            timeView.setText(activity.getResources().getString(distance > 0 ? R.string.hours_later : R.string.hours_ago, Math.abs(distance)));
        }
        dateView.setText(DateFormatter.formatDate(weather.getDate(), city));
        iconView.setImageResourcePro(IconResolver.getInstance().getWeatherIconRes(weather.getWeatherIcon()));
        tempView.setText(TemperatureFormatter.getInstance().formatTemperature(weather.getTemperature(), false));
        rainView.setText(activity.getString(R.string.precipitation1) + ": " + activity.getString(R.string.percent_format, weather.getPrecipitationProbability()));
        descView.setText(weather.getWeatherPhrase());
        // A new adapter is created on every bind, and startAnimation uses whichever adapter the
        // last bind stored.
        adapter = new HourlyAdapter(activity);
        CatchExceptionLayoutManager manager = new CatchExceptionLayoutManager(activity, 2);
        // Every item takes one of the manager's two spans, which gives two items per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter.setData(iconIds, textIds, texts);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated without a parent so attach can add it to any container; each call replaces view
        // and every child reference.
        view = activity.getLayoutInflater().inflate(R.layout.hour_weather_item, null);
        timeView = view.findViewById(com.google.android.material.R.id.time);
        dateView = view.findViewById(R.id.date);
        iconView = (AnimationDrawableView) view.findViewById(R.id.weather_icon);
        tempView = view.findViewById(R.id.weather_temp);
        rainView = view.findViewById(R.id.weather_rain);
        descView = view.findViewById(R.id.weather_description);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * value runs from -1 to 0: at -1 each header view is shifted up by its own full height, and at
     * 0 it sits in place. Any exception raised here is swallowed, so that frame is simply skipped.
     */
    private void setItemsTranslation(float value) {
        try {
            dateView.setTranslationY(value * dateView.getHeight());
            timeView.setTranslationY(value * timeView.getHeight());
            iconView.setTranslationY(value * iconView.getHeight());
            tempView.setTranslationY(value * tempView.getHeight());
            descView.setTranslationY(value * descView.getHeight());
        } catch (Exception ignore) {
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        initViews();
        bindData();
    }

    @Override
    public void detach() {
        super.detach();
        canAnimate = true;
    }

    /**
     * The animator is built once and reused. A run in progress is cancelled first, and its cancel
     * listener puts every header view back at 0 before the restart.
     */
    public void startAnimation() {
        if (canAnimate) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(-1, 0f).setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        setItemsTranslation((float) a.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        setItemsTranslation(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setItemsTranslation(0);
                    }
                });
            } else if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
            // The flag is set before notifyDataSetChanged, so the rebind of every row passes it to
            // each holder and each bound row runs its slide.
            if (adapter != null) {
                adapter.setAnimating(true);
                adapter.notifyDataSetChanged();
                // clear the item animation flag after the animation duration
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAnimating(false);
                    }
                }, 300);
            }
        } else {
            return;
        }

        // Reached only after a start; it blocks further runs until detach resets the flag.
        canAnimate = false;
    }

    /**
     * Grid adapter over the three parallel arrays from setData; it reports zero items until
     * setData supplies an icon array.
     */
    public static class HourlyAdapter extends RecyclerView.Adapter<HourItemHolder> {
        private final Context context;
        private int[] icons;
        private int[] titles;
        private String[] values;
        private boolean animating = false;

        public HourlyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull HourItemHolder holder, int position) {
            // The flag has to reach the holder before bind, because bind reads it to decide
            // whether to animate.
            holder.setAnimated(animating);
            holder.bind(icons[position], titles[position], values[position]);
        }

        @NonNull
        @Override
        public HourItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HourItemHolder(LayoutInflater.from(context).inflate(R.layout.hour_weather_item_item, parent, false));
        }

        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        @Override
        public int getItemCount() {
            return icons == null ? 0 : icons.length;
        }

        public void setData(int[] iconIds, int[] textIds, String[] texts) {
            this.icons = iconIds;
            this.titles = textIds;
            this.values = texts;
        }
    }

    /**
     * Row showing one reading. Its animator is kept per holder, so a recycled holder reuses it.
     */
    public static class HourItemHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView contentView;
        private ValueAnimator animator;
        private boolean animated = false;

        public HourItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.google.android.material.R.id.icon);
            titleView = itemView.findViewById(com.google.android.material.R.id.title);
            contentView = itemView.findViewById(com.google.android.material.R.id.content);
        }

        public void bind(int icon, int title, String value) {
            iconView.setImageResource(icon);
            // Strips both the ASCII colon and the full-width colon from the title text, so
            // "Humidity:" becomes "Humidity".
            titleView.setText(titleView.getResources().getString(title).replace(":", "").replace("：", ""));
            contentView.setText(value);
            if (animated) {
                animateItem();
            }
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        /**
         * Slides the row up from one full item height below (value 1) to its resting place (0)
         * over 300 ms. A running slide is cancelled first, and both cancel and end reset the
         * offset to 0.
         */
        public void animateItem() {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(1, 0f).setDuration(300);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        float progress = (Float) a.getAnimatedValue();
                        itemView.setTranslationY(progress * itemView.getHeight());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        itemView.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        itemView.setTranslationY(0);
                    }
                });
            } else if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        }
    }
}
