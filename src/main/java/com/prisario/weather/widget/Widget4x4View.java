package com.prisario.weather.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.List;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;
import icon.IconResolver;

/**
 * Content of the general 4x4 widget, built in code: the 4x1 row with the current weather on top
 * of one row per forecast day (day, icon, condition, high and low). It is only laid out and drawn
 * into a picture (or shown as a preview), at the size given to setCity.
 */
public class Widget4x4View extends FrameLayout {
    static final int DAYS = 5;

    private final Widget4x1View header;
    private final LinearLayout[] dayRows = new LinearLayout[DAYS];
    private final TextView[] dayNames = new TextView[DAYS];
    private final ImageView[] dayIcons = new ImageView[DAYS];
    private final TextView[] dayPhrases = new TextView[DAYS];
    private final TextView[] dayTemps = new TextView[DAYS];

    public Widget4x4View(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        setBackground(background);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        header = new Widget4x1View(context);
        // The whole widget has one background.
        header.setBackground(null);
        column.addView(header);
        for (int i = 0; i < DAYS; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            dayNames[i] = Widget4x1View.newText(context, false);
            dayIcons[i] = new ImageView(context);
            dayIcons[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dayPhrases[i] = Widget4x1View.newText(context, false);
            dayPhrases[i].setTextColor(0xb3ffffff);
            dayTemps[i] = Widget4x1View.newText(context, false);
            dayTemps[i].setGravity(Gravity.END);
            // A scrolling single line is put in place only once attached; the widget draws it unattached.
            dayTemps[i].setHorizontallyScrolling(false);
            row.addView(dayNames[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
            row.addView(dayIcons[i]);
            row.addView(dayPhrases[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
            row.addView(dayTemps[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
            dayRows[i] = row;
            column.addView(row);
        }
        addView(column);
    }

    /**
     * Fills the view and lays it out at exactly width x height pixels: the header takes a third
     * of the height and the day rows share the rest. Rows without a forecast day are hidden.
     */
    public void setCity(City city, int width, int height) {
        int headerHeight = height / 3;
        header.setLayoutParams(new LinearLayout.LayoutParams(width, headerHeight));
        Widget4x1View.bindHeader(header, city, width, headerHeight);

        int rowHeight = (height - headerHeight) / DAYS;
        int padding = rowHeight / 6;
        float textSize = Math.min(rowHeight * 0.4f, width / 18f);
        List<OneDayWeather> days = city == null ? null : city.getM10DayWeather();
        for (int i = 0; i < DAYS; i++) {
            dayRows[i].setLayoutParams(new LinearLayout.LayoutParams(width, rowHeight));
            dayRows[i].setPadding(padding * 2, 0, padding * 2, 0);
            dayIcons[i].setLayoutParams(new LinearLayout.LayoutParams(rowHeight - 2 * padding, rowHeight - 2 * padding));
            dayNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dayPhrases[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dayPhrases[i].setPadding(padding, 0, padding, 0);
            dayTemps[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (days == null || i >= days.size()) {
                dayRows[i].setVisibility(INVISIBLE);
                continue;
            }
            OneDayWeather day = days.get(i);
            dayRows[i].setVisibility(VISIBLE);
            dayNames[i].setText(DateFormatter.formatDayLabel(day.getDate(), city));
            if (day.getDaytimeWeather() != null) {
                dayIcons[i].setImageResource(IconResolver.getInstance().getIconRes(day.getDaytimeWeather().getWeatherIcon()));
                dayPhrases[i].setText(day.getDaytimeWeather().getWeatherPhrase());
            }
            dayTemps[i].setText(TemperatureFormatter.getInstance().formatMaxMinTemp(day, false, 0));
        }
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
    }
}
