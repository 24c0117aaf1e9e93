/*
 * Formats AccuWeather-style hourly, current and day/night entities into the value column of detail
 * lists, one string per row in the order of the icon and title arrays. Each fill method writes
 * fixed indices, so the arrays of a set and its fill method must change together. Both daily
 * halves go through fillHalfDay, which writes seven rows from a given start index; the day list
 * puts sunrise and UV before them and the night list only sunset. The package-private helpers turn
 * raw numbers into display text through TemperatureFormatter and string resources, and the other
 * label classes import them.
 */
package chart;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import app.ui.DateFormatter;
import app.ui.TemperatureFormatter;

import weather.live.radar.weather.forecast.R;

/**
 * Rows of the detail lists for AccuWeather data and any source without its own set. Each set is
 * three parallel arrays: the row icons, the row titles (string ids) and the values, which the
 * fill and populate methods write into an array sized to the icon array. The helpers below are
 * shared with the other label sets of this package.
 */
public class GeneralChartLabels {
    /**
     * Shown for a row whose source entity is absent.
     */
    static final String NO_VALUE = "--";

    // Hourly detail (HourlyWeatherPanel)
    public static final int[] ICON_IDS = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.date_traffic_icon_uvi, R.drawable.date_traffic_icon_visibility, R.drawable.ic_info_cloud_cover,
            R.drawable.ic_info_ceiling, R.drawable.ic_precipitation};
    /**
     * Unlike the hourly lists of BitChartLabels and WoChartLabels, this one has a ceiling row and
     * no pressure row.
     */
    public static final int[] TITLE_IDS = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.ultraviolet, R.string.visibility, R.string.cloud_cover, R.string.ceiling, R.string.precipitation};

    // Current weather detail (CurrentWeatherActivity)
    public static final int[] icons = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_pressure_chart, R.drawable.date_traffic_icon_uvi, R.drawable.date_traffic_icon_visibility,
            R.drawable.ic_info_cloud_cover, R.drawable.ic_info_ceiling, R.drawable.ic_precipitation_probability};
    /**
     * Eleven rows; the last is the precipitation chance that populateValues writes at index 10.
     */
    public static final int[] titles = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.pressure, R.string.ultraviolet, R.string.visibility, R.string.cloud_cover, R.string.ceiling,
            R.string.precipitation1};

    // Day and night halves of a daily forecast (DayWeatherFragment)
    public static final int[] dayIcons = {R.drawable.vector_sunrise, R.drawable.date_traffic_icon_uvi,
            R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust, R.drawable.ic_precipitation_probability,
            R.drawable.ic_precipitation, R.drawable.ic_info_rain, R.drawable.ic_info_snow, R.drawable.ic_info_cloud_cover};
    /**
     * Nine rows: sunrise and UV at 0 and 1, then the seven half-day rows from index 2.
     */
    public static final int[] dayTitles = {R.string.sunrise, R.string.ultraviolet, R.string.wind, R.string.gust,
            R.string.precipitation1, R.string.precipitation, R.string.rain_probability, R.string.snow_probability,
            R.string.cloud_cover};
    public static final int[] nightIcons = {R.drawable.vector_sunset, R.drawable.date_traffic_icon_wind_speed,
            R.drawable.ic_info_gust, R.drawable.ic_precipitation_probability, R.drawable.ic_precipitation,
            R.drawable.ic_info_rain, R.drawable.ic_info_snow, R.drawable.ic_info_cloud_cover};
    /**
     * Eight rows: sunset at 0, then the seven half-day rows from index 1.
     */
    public static final int[] nightTitles = {R.string.sunset, R.string.wind, R.string.gust, R.string.precipitation1,
            R.string.precipitation, R.string.rain_probability, R.string.snow_probability, R.string.cloud_cover};

    /**
     * Writes indices 0 to 9; the ceiling at 8 is whole meters, with the fraction dropped by
     * meters.
     */
    public static void fillValues(Context context, OneHoursWeather weather, String[] values) {
        values[0] = temperature(weather.getFeelTemperature());
        values[1] = percent(context, weather.getRelativeHumidity());
        values[2] = temperature(weather.getDewPoint());
        values[3] = wind(weather);
        values[4] = speed(weather.getWindGust());
        values[5] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[6] = visibility(weather.getVisibility());
        values[7] = percent(context, weather.getCloudCover());
        values[8] = meters(context, weather.getCeiling());
        values[9] = precipitation(weather.getPrecipitation());
    }

    /**
     * hoursWeather is the hour in progress; without it the precipitation chance is "--".
     */
    public static void populateValues(Context context, CurrentWeather weather, OneHoursWeather hoursWeather, String[] values) {
        values[0] = temperature(weather.getFeelTemperature());
        values[1] = percent(context, weather.getRelativeHumidity());
        values[2] = temperature(weather.getDewPoint());
        values[3] = wind(weather);
        values[4] = speed(weather.getWindGust());
        values[5] = pressure(weather.getPressure());
        values[6] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[7] = visibility(weather.getVisibility());
        values[8] = percent(context, weather.getCloudCover());
        values[9] = meters(context, weather.getCeiling());
        // The chance is read from the hour entity rather than from weather. With no hour, only
        // this row shows NO_VALUE and every other row is still filled.
        values[10] = hoursWeather == null ? NO_VALUE : percent(context, hoursWeather.getPrecipitationProbability());
    }

    public static void fillDayValues(Context context, City city, OneDayWeather weather, DayNightWeather dayWeather, String[] values) {
        values[0] = DateFormatter.formatTime(weather.getSunRise(), city, true);
        values[1] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        // Start 2 puts the half-day rows at indices 2 to 8, after sunrise and UV.
        fillHalfDay(context, dayWeather, values, 2);
    }

    public static void fillNightValues(Context context, City city, OneDayWeather weather, DayNightWeather nightWeather, String[] values) {
        values[0] = DateFormatter.formatTime(weather.getSunSet(), city, true);
        // Start 1 puts them at 1 to 7, right after sunset, since the night list has no UV row.
        fillHalfDay(context, nightWeather, values, 1);
    }

    /**
     * Wind, gust, precipitation chance and amount, rain and snow chance and cloud cover, from
     * index start on.
     */
    private static void fillHalfDay(Context context, DayNightWeather weather, String[] values, int start) {
        // Writes start to start + 6, so the array needs start + 7 entries: nine for the day list
        // and eight for the night list.
        values[start] = wind(weather);
        values[start + 1] = speed(weather.getWindGust());
        values[start + 2] = percent(context, weather.getPrecipitationProbability());
        values[start + 3] = precipitation(weather.getPrecipitation());
        values[start + 4] = percent(context, weather.getRainProbability());
        values[start + 5] = percent(context, weather.getSnowProbability());
        values[start + 6] = percent(context, weather.getCloudCover());
    }

    // ---------- Value texts shared by the label sets ----------

    static String temperature(double celsius) {
        return TemperatureFormatter.getInstance().formatTemperature(celsius, false);
    }

    static String percent(Context context, int value) {
        // The number is formatted by the percent_format string resource, so each locale's
        // translation decides how it reads.
        return context.getString(R.string.percent_format, value);
    }

    static String speed(double kmh) {
        return TemperatureFormatter.getInstance().formatWindSpeed(kmh, true);
    }

    /**
     * Direction name and speed, for example "NW 12 km/h".
     */
    static String wind(BaseWeather weather) {
        String speed = speed(weather.getWindSpeed());
        // TextUtils.isEmpty treats null like an empty name, so a missing direction leaves just the
        // speed text, with no leading space.
        return TextUtils.isEmpty(weather.getWindDirectionName()) ? speed : weather.getWindDirectionName() + " " + speed;
    }

    static String pressure(int hpa) {
        return TemperatureFormatter.getInstance().formatPressure(hpa);
    }

    static String visibility(double km) {
        return TemperatureFormatter.getInstance().formatVisibility(km, true);
    }

    static String precipitation(double mm) {
        return TemperatureFormatter.getInstance().formatPrecipitation(mm, true);
    }

    static String meters(Context context, double meters) {
        // The cast drops the fraction, so 1234.9 becomes 1234 before it goes into m_format.
        return context.getString(R.string.m_format, (int) meters);
    }

    /**
     * The index and, when known, its category, for example "5 Moderate".
     */
    static String uvIndex(int value, String category) {
        // A null or empty category gives the bare number; for example, 5 with no category becomes
        // "5".
        return TextUtils.isEmpty(category) ? String.valueOf(value) : value + " " + category;
    }
}
