package app.ui;

import android.content.Context;

import com.prisario.weather.entity.City;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.AppContext;

import weather.live.radar.weather.forecast.R;

/**
 * Formats epoch times (ms) as the wall clock of a city: every stored weather time is a real
 * instant, and only its display follows the city's time zone. A null city uses the device zone.
 * The 12/24-hour choice and the date pattern come from the unit settings (TemperatureFormatter).
 */
public class DateFormatter {
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d{2}):?(\\d{2})$");

    private static TimeZone zoneOf(City city) {
        return city != null ? city.getTimeZone() : TimeZone.getDefault();
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static Calendar calendar(long time, City city) {
        Calendar calendar = Calendar.getInstance(zoneOf(city));
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static String bestPattern(String skeleton) {
        return android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
    }

    // ---------- Patterns ----------

    public static String format(long time, String pattern, City city) {
        return format(time, pattern, zoneOf(city), false);
    }

    /**
     * english formats with Locale.ENGLISH, for keys and other machine-read texts; otherwise the
     * default locale is used.
     */
    public static String format(long time, String pattern, TimeZone timeZone, boolean english) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, english ? Locale.ENGLISH : Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(time);
    }

    public static String format(long time, City city, boolean withAmPm) {
        return formatTime(time, city, withAmPm);
    }

    public static String formatWithPattern(long time, String pattern, City city) {
        return format(time, pattern, city);
    }

    public static String formatPattern(long time, String pattern, City city) {
        return format(time, pattern, city);
    }

    public static String formatTimeWithPattern(long time, String pattern, City city, boolean english) {
        return format(time, pattern, zoneOf(city), english);
    }

    // ---------- Times ----------

    public static String formatTime(long time, City city, boolean withAmPm) {
        return formatTime(time, city, withAmPm, true);
    }

    public static String formatTime(long time, City city, boolean withAmPm, boolean withMinutes) {
        return formatTime(time, city, withAmPm, withMinutes, true);
    }

    /**
     * In 24-hour mode "07:05"; in 12-hour mode "07:05 AM". withAmPm adds the AM/PM marker in
     * 12-hour mode, withMinutes adds ":mm" and padHour keeps the leading zero of the hour.
     */
    public static String formatTime(long time, City city, boolean withAmPm, boolean withMinutes, boolean padHour) {
        String pattern;
        if (TemperatureFormatter.getInstance().is24HourFormat()) {
            pattern = (padHour ? "HH" : "H") + (withMinutes ? ":mm" : "");
        } else {
            pattern = (padHour ? "hh" : "h") + (withMinutes ? ":mm" : "") + (withAmPm ? " a" : "");
        }
        return format(time, pattern, city);
    }

    public static String formatHour(long time, City city, boolean withAmPm, boolean withMinutes) {
        return formatTime(time, city, withAmPm, withMinutes);
    }

    public static String formatShortTime(long time, City city) {
        return formatTime(time, city, true, true, false);
    }

    /**
     * The label of the hour in progress: "Now".
     */
    public static String formatCurrentHour(long time, City city) {
        return context().getString(R.string.now);
    }

    // ---------- Dates ----------

    /**
     * The date in the pattern chosen in the settings, for example "2026-06-01".
     */
    public static String formatDate(long time, City city) {
        return format(time, TemperatureFormatter.getInstance().getDateFormat(), city);
    }

    public static String formatDate(long time, String pattern, City city) {
        return format(time, pattern, city);
    }

    public static String getDateText(long time, City city) {
        return formatDate(time, city);
    }

    /**
     * The short weekday, for example "Mon".
     */
    public static String formatWeek(long time, City city) {
        return format(time, "EEE", city);
    }

    public static String getWeekText(long time, City city) {
        return formatWeek(time, city);
    }

    public static String formatDay(long time, City city) {
        return formatWeek(time, city);
    }

    /**
     * The full weekday, for example "Monday".
     */
    public static String formatWeekDay(long time, City city) {
        return format(time, "EEEE", city);
    }

    /**
     * "Today" for the city's current day, otherwise the short weekday.
     */
    public static String formatDayLabel(long time, City city) {
        return isToday(time, city) ? context().getString(R.string.today) : formatWeek(time, city);
    }

    /**
     * The text put in brackets after a date: "Today" or the short weekday.
     */
    public static String formatDateSuffix(long time, City city) {
        return formatDayLabel(time, city);
    }

    /**
     * Short weekday and date, for example "Mon 2026-06-01".
     */
    public static String formatDayDate(long time, City city) {
        return formatWeek(time, city) + " " + formatDate(time, city);
    }

    /**
     * Abbreviated month and day in the locale's order, for example "Jun 1".
     */
    public static String formatMonthDay(long time, City city) {
        return format(time, bestPattern("MMMd"), city);
    }

    /**
     * Full weekday with month and day, for example "Monday, June 1".
     */
    public static String formatRiverDate(long time, City city) {
        return format(time, bestPattern("EEEEMMMMd"), city);
    }

    /**
     * Year, month, day and weekday, for example "Monday, June 1, 2026".
     */
    public static String formatFullDate(long time, City city) {
        return format(time, bestPattern("yMMMMdEEEE"), city);
    }

    /**
     * Year, month and day, for example "June 1, 2026".
     */
    public static String formatCurrentDate(long time, City city) {
        return format(time, bestPattern("yMMMMd"), city);
    }

    /**
     * Abbreviated month and day, for example "Jun 1".
     */
    public static String formatCurrentDateShort(long time, City city) {
        return formatMonthDay(time, city);
    }

    // ---------- Checks ----------

    public static boolean isToday(long time, City city) {
        Calendar day = calendar(time, city);
        Calendar now = calendar(System.currentTimeMillis(), city);
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isCurrentHour(long time, City city) {
        Calendar hour = calendar(time, city);
        Calendar now = calendar(System.currentTimeMillis(), city);
        return isToday(time, city) && hour.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * True for a time in the first hour (00:xx) of a day in the city's zone.
     */
    public static boolean isDayStart(long time, City city) {
        return calendar(time, city).get(Calendar.HOUR_OF_DAY) == 0;
    }

    /**
     * True when the device's local hour is at least start and below end.
     */
    public static boolean isHourInRange(int start, int end) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= start && hour < end;
    }

    // ---------- Current time and zones ----------

    /**
     * The current instant. It is the same in every zone; callers compare it with the stored
     * weather times, which are instants too.
     */
    public static long getCurrentTime(City city) {
        return System.currentTimeMillis();
    }

    public static long getCityTime(City city) {
        return getCurrentTime(city);
    }

    public static long getCityTimeMillis(City city) {
        return getCurrentTime(city);
    }

    /**
     * The zone id of an ISO 8601 time's offset: "2020-06-01T13:00:00+08:00" gives "GMT+08:00" and
     * a trailing "Z" gives "GMT". Without an offset the device zone id is returned.
     */
    public static String getTimeZoneId(String iso8601) {
        if (iso8601 != null) {
            if (iso8601.endsWith("Z")) {
                return "GMT";
            }
            Matcher matcher = OFFSET.matcher(iso8601);
            if (matcher.find() && iso8601.indexOf('T') > 0) {
                return "GMT" + matcher.group(1) + matcher.group(2) + ":" + matcher.group(3);
            }
        }
        return TimeZone.getDefault().getID();
    }
}
