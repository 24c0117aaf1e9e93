/*
 * Holds one selected day in selectedMillis and redraws the whole view from it in select(), which
 * both setCity and a tap on a day cell reach. The constructor only builds the views: a column of
 * date, moon image, phase and lit-share texts, then a row of seven cells, each a label above an
 * icon. Each cell carries its own day start as a tag, set by select and read back by onClick. Moon
 * data comes from a new MoonPhaseCalculator per day, built by moonOf for the selected day and for
 * each cell.
 */
package com.prisario.weather.view.moon;

import util.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.weather.entity.City;

import java.util.Calendar;
import java.util.TimeZone;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import moon.MoonPhaseCalculator;

/**
 * The moon of one selected day: its date, a large moon image, the phase name and the lit share,
 * above a row of the three days before and after, each tappable to select it. Days are counted in
 * GMT+8 like the moon calendar, and the moon is computed for 08:00 of the day.
 */
public class MoonPhaseLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Neighbour days are found by adding multiples of this; GMT+8 is a fixed offset with no
     * daylight saving, so adding it to one midnight always gives the next midnight.
     */
    private static final long DAY_MILLIS = 86400000L;
    private static final TimeZone MOON_ZONE = TimeZone.getTimeZone("GMT+8");

    private final TextView dateText;
    private final ImageView moonImage;
    private final TextView phaseText;
    private final TextView illuminationText;
    private final LinearLayout dayRow;
    /**
     * Always a midnight in MOON_ZONE, because every assignment passes through startOfDay.
     */
    private long selectedMillis;

    public MoonPhaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = DensityUtils.dpToPx(context, 16);
        dateText = addText(18, margin);
        moonImage = new ImageView(context);
        int moonSize = DensityUtils.dpToPx(context, 180);
        LayoutParams moonParams = new LayoutParams(moonSize, moonSize);
        moonParams.topMargin = margin;
        addView(moonImage, moonParams);
        phaseText = addText(20, margin);
        illuminationText = addText(14, margin / 2);
        dayRow = new LinearLayout(context);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = margin * 2;
        addView(dayRow, rowParams);
        // Cell index 3 is the selected day, 0 to 2 the three before and 4 to 6 the three after;
        // select relies on each cell's child 0 being the label and child 1 the icon.
        for (int i = 0; i < 7; i++) {
            LinearLayout day = new LinearLayout(context);
            day.setOrientation(VERTICAL);
            day.setGravity(Gravity.CENTER_HORIZONTAL);
            // All seven cells share this listener; onClick tells them apart only by the tag select
            // puts on each.
            day.setOnClickListener(this);
            TextView label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            day.addView(label);
            ImageView icon = new ImageView(context);
            int iconSize = DensityUtils.dpToPx(context, 28);
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.topMargin = margin / 4;
            day.addView(icon, iconParams);
            // Width 0 with weight 1 splits the row equally among the seven cells.
            dayRow.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Only the date is set here; texts and images stay empty until select or setCity runs.
        selectedMillis = startOfDay(System.currentTimeMillis());
    }

    private TextView addText(int sizeSp, int topMargin) {
        TextView text = new TextView(getContext());
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        addView(text, params);
        return text;
    }

    /**
     * Selects the city's current date.
     */
    public void setCity(City city) {
        // Takes the calendar date in the city's zone (the device zone when city is null) and
        // rebuilds that same year, month and day at midnight GMT+8. At 20:00 on the 5th in a GMT-5
        // city it is already the 6th in GMT+8, yet the 5th is selected.
        Calendar local = Calendar.getInstance(city == null ? TimeZone.getDefault() : city.getTimeZone());
        Calendar day = Calendar.getInstance(MOON_ZONE);
        // clear() drops every time field, milliseconds included, so the set below yields an exact
        // midnight.
        day.clear();
        day.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        select(day.getTimeInMillis(), false);
    }

    /**
     * @param millis  any instant of the day to show
     * @param animate fades the moon in
     */
    public void select(long millis, boolean animate) {
        selectedMillis = startOfDay(millis);
        MoonPhaseCalculator calculator = moonOf(selectedMillis);
        // The age is truncated to a whole day number that picks both the icon and the phase; an
        // age of 14.7 gives day 14.
        int lunarDay = (int) calculator.getAge();
        dateText.setText(DateFormatter.format(selectedMillis, "yyyy-MM-dd EEEE", MOON_ZONE, false));
        moonImage.setImageResource(WeatherUtils.getMoonDayIcon(lunarDay));
        phaseText.setText(WeatherUtils.getMoonPhaseStringRes(MoonPhaseCalculator.getPhaseIndex(lunarDay)));
        // The share is scaled by 100 and rounded, so 0.473 shows as "47%".
        illuminationText.setText(Math.round(calculator.getIllumination() * 100) + "%");
        for (int i = 0; i < dayRow.getChildCount(); i++) {
            LinearLayout day = (LinearLayout) dayRow.getChildAt(i);
            // Maps the cell index to a day offset: cell 0 is three days back, cell 6 three days
            // ahead.
            long time = selectedMillis + (i - 3) * DAY_MILLIS;
            TextView label = (TextView) day.getChildAt(0);
            label.setText(DateFormatter.format(time, "EEE", MOON_ZONE, false));
            // Opaque white marks the middle, selected cell; the others get a translucent white.
            label.setTextColor(i == 3 ? 0xFFFFFFFF : 0x99FFFFFF);
            ((ImageView) day.getChildAt(1)).setImageResource(WeatherUtils.getMoonDayIcon((int) moonOf(time).getAge()));
            day.setTag(time);
        }
        if (animate) {
            moonImage.setAlpha(0f);
            moonImage.animate().alpha(1f).setDuration(300L).start();
        }
    }

    public long getSelectedMillis() {
        return selectedMillis;
    }

    @Override
    public void onClick(View v) {
        select((Long) v.getTag(), true);
    }

    /**
     * 08:00 in GMT+8 is 00:00 UTC of the same date.
     */
    private static MoonPhaseCalculator moonOf(long dayStart) {
        return new MoonPhaseCalculator(dayStart + 8 * 3600000L);
    }

    /**
     * Truncates to midnight GMT+8 of the day holding millis; 23:30 UTC on the 5th is 07:30 on the
     * 6th in GMT+8, so the result is the 6th at 00:00 GMT+8.
     */
    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance(MOON_ZONE);
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
