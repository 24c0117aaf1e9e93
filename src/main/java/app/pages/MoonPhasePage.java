/*
 * Builds a one-month moon calendar page. loadData inflates the layout, fills days with one MoonDay
 * per calendar day of the month containing timeMillis, and gives a seven-column grid to
 * DayAdapter. The adapter puts blank cells before the first day, binds each day cell through
 * DayViewHolder, and hides the divider on the last row. Day cells are compared with today, which
 * the constructor fixes at midnight, and taps go to the listener set by setOnDayClickListener.
 * loadData must run before the adapter is used.
 */
package app.pages;

import util.ListUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import moon.MoonPhaseCalculator;

import lunar.MoonDay;

import weather.live.radar.weather.forecast.R;

public class MoonPhasePage extends BasePanel implements View.OnClickListener {
    private final List<MoonDay> days = new ArrayList<>();
    private final long timeMillis;
    private final int index;
    private OnDayClickListener onDayClickListener;
    /**
     * Midnight in GMT+8 of the current calendar date in the city's zone. bind compares each day's
     * time with it for exact equality.
     */
    private final Calendar today;
    /**
     * Number of blank grid cells before day 1, taken from the weekday of timeMillis with Sunday as
     * 0.
     */
    private int firstDayOffset;
    private MoonPhaseCalculator moonPhaseCalculator;
    /**
     * Number of cells in the grid's final row, from 1 to 7. Cells in that row are bound without
     * the divider line.
     */
    private int lastRowCount;

    public MoonPhasePage(BaseActivity baseActivity, City city, long timeMillis, int index) {
        super(baseActivity);
        this.timeMillis = timeMillis;
        this.index = index;
        // Year, month and day are read in the city's zone, or in the default zone when city is
        // null. That date is then stored at midnight in GMT+8 so it matches the times built in
        // loadData.
        Calendar instance = Calendar.getInstance(city == null ? TimeZone.getDefault() : city.getTimeZone());
        Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        this.today = todayCalendar;
        // clear() zeroes the milliseconds, which set() leaves alone; without it the equality test
        // in bind would never match.
        todayCalendar.clear();
        todayCalendar.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    }

    public long getTimeMillis() {
        return this.timeMillis;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public void loadData() {
        super.loadData();
        this.view = View.inflate(this.activity, R.layout.layout_page_moon_phase, null);
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        ((TextView) this.view.findViewById(R.id.page_date)).setText(DateFormatter.format(this.timeMillis, "MMMM", timeZone, false));
        Calendar instance = Calendar.getInstance(timeZone);
        instance.setTimeInMillis(this.timeMillis);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so a Wednesday gives 4 - 1 = 3 blank cells ahead
        // of day 1.
        this.firstDayOffset = instance.get(Calendar.DAY_OF_WEEK) - 1;
        // Clearing first stops a repeated loadData from appending a second month to the list.
        this.days.clear();
        // Days left in the current moon cycle; a new calculation starts when it runs out
        int remainingDays = 0;
        int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int dayOfMonth = 1; dayOfMonth <= actualMaximum; dayOfMonth++) {
            // Each stored time becomes exact midnight with zero milliseconds, the same form as
            // today.
            instance.clear();
            instance.set(year, month, dayOfMonth, 0, 0, 0);
            MoonDay day = new MoonDay();
            day.setTime(instance.getTimeInMillis());
            // A calculator is built on the first day and again whenever the countdown reaches
            // zero. In between, age goes up by one per day, while illumination and phase keep the
            // last calculator's values. Example: cycleDays 29 and age 27.4 on day 1 give
            // remainingDays 2 and age 27. Day 2 gets age 28, day 3 gets age 29, and day 4 builds a
            // new calculator.
            if (remainingDays == 0) {
                MoonPhaseCalculator calculator = new MoonPhaseCalculator(instance.getTimeInMillis());
                this.moonPhaseCalculator = calculator;
                remainingDays = calculator.getCycleDays() - ((int) this.moonPhaseCalculator.getAge());
            } else {
                remainingDays--;
            }
            day.setYear(year);
            day.setMonth(month);
            day.setDay(dayOfMonth);
            day.setIllumination(this.moonPhaseCalculator.getIllumination());
            day.setPhase(this.moonPhaseCalculator.getPhase());
            day.setAge(this.moonPhaseCalculator.getCycleDays() - remainingDays);
            day.setCycleDays(this.moonPhaseCalculator.getCycleDays());
            this.days.add(day);
        }
        // Example: an offset of 3 and 31 days fill 34 cells, and 34 % 7 = 6 cells sit in the last
        // row. An exact multiple of 7 means a full last row, so 0 becomes 7.
        int lastRow = (this.firstDayOffset + ListUtils.getSize(this.days)) % 7;
        this.lastRowCount = lastRow;
        if (lastRow == 0) {
            this.lastRowCount = 7;
        }
        RecyclerView recyclerView = (RecyclerView) this.view.findViewById(R.id.moon_phase_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 7));
        recyclerView.setAdapter(new DayAdapter());
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public interface OnDayClickListener {
        void onDayClick(View view, MoonDay day);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dateView;
        private final TextView describeView;
        private final View lineView;
        private MoonDay day;
        private final AppCompatImageView iconView;

        public DayViewHolder(View view) {
            super(view);
            // Only taps on the content child reach onClick, not taps anywhere on the cell.
            view.findViewById(com.google.android.material.R.id.content).setOnClickListener(this);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.describeView = (TextView) view.findViewById(R.id.describe);
            this.iconView = (AppCompatImageView) view.findViewById(com.google.android.material.R.id.icon);
            this.lineView = view.findViewById(R.id.line);
        }

        public void bind(MoonDay day, boolean showLine) {
            this.day = day;
            // Both values are midnight GMT+8 with zero milliseconds, so only today's cell shows
            // the today label instead of its day number.
            long timeInMillis = MoonPhasePage.this.today.getTimeInMillis();
            long dayTime = day.getTime();
            TextView textView = this.dateView;
            String valueOf = timeInMillis == dayTime ? textView.getContext().getString(R.string.today) : String.valueOf(day.getDay());
            textView.setText(valueOf);
            // The label and the icon both come from the stepped age, not from the stored phase or
            // illumination.
            this.describeView.setText(WeatherUtils.getMoonPhaseStringRes(MoonPhaseCalculator.getPhaseIndex(day.getAge())));
            this.iconView.setImageResource(WeatherUtils.getMoonDayIcon(day.getAge()));
            this.lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            // A tap is dropped when no listener has been set.
            if (MoonPhasePage.this.onDayClickListener != null) {
                MoonPhasePage.this.onDayClickListener.onDayClick(view, this.day);
            }
        }
    }

    public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public DayAdapter() {
        }

        /**
         * Example with offset 3: position 3 maps to index 0 (the 1st). The clamp to 0 covers blank
         * positions, but those get an EmptyDayViewHolder, so onBindViewHolder skips them.
         */
        public int toDayIndex(int position) {
            return Math.max(0, position - MoonPhasePage.this.firstDayOffset);
        }

        @Override
        public int getItemCount() {
            // One cell for each blank leading slot plus one per day. The final row is not padded
            // after the last day.
            return MoonPhasePage.this.firstDayOffset + ListUtils.getSize(MoonPhasePage.this.days);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks blank leading cells and type 1 marks real days; onCreateViewHolder
            // picks the layout from this.
            return position < MoonPhasePage.this.firstDayOffset ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DayViewHolder) {
                int dayIndex = toDayIndex(position);
                // The divider shows on every cell before the final row. With 34 cells and
                // lastRowCount 6, that is positions below 28.
                if (dayIndex >= 0 && dayIndex < ListUtils.getSize(MoonPhasePage.this.days)) {
                    ((DayViewHolder) holder).bind((MoonDay) MoonPhasePage.this.days.get(dayIndex), position < getItemCount() - MoonPhasePage.this.lastRowCount);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return new EmptyDayViewHolder(LayoutInflater.from(MoonPhasePage.this.activity).inflate(R.layout.item_page_moon_phase_empty, viewGroup, false));
            }
            return new DayViewHolder(LayoutInflater.from(MoonPhasePage.this.activity).inflate(R.layout.item_page_moon_phase, viewGroup, false));
        }
    }

    /**
     * Holds a blank leading cell and binds no data.
     */
    public static class EmptyDayViewHolder extends RecyclerView.ViewHolder {
        public EmptyDayViewHolder(View view) {
            super(view);
        }
    }
}
