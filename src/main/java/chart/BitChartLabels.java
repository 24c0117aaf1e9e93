/*
 * Turns Weatherbit hourly, current and daily entities into the value texts of the detail rows,
 * index for index with the icon and title arrays declared here. The hourly and current lists share
 * one ten-row layout. A daily forecast splits into a ten-row daytime list and a six-row night
 * list: their first four rows come from the matching half-day entity, and the later rows repeat
 * whole-day figures. Callers size the values array to the matching icon array. Formatting goes
 * through the shared helpers of GeneralChartLabels, and OpenChartLabels inherits these arrays and
 * fillHalfDay.
 */
package chart;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneHoursWeatherBit;

import weather.live.radar.weather.forecast.R;

import static chart.GeneralChartLabels.percent;
import static chart.GeneralChartLabels.precipitation;
import static chart.GeneralChartLabels.pressure;
import static chart.GeneralChartLabels.speed;
import static chart.GeneralChartLabels.temperature;
import static chart.GeneralChartLabels.uvIndex;
import static chart.GeneralChartLabels.visibility;
import static chart.GeneralChartLabels.wind;

/**
 * Rows of the detail lists for Weatherbit data, which has pressure but no ceiling, and a daily forecast
 * with humidity, pressure, dew point and visibility for the whole day. See GeneralChartLabels.
 */
public class BitChartLabels {

    // Hourly detail
    public static final int[] ICON_IDS = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_pressure_chart, R.drawable.date_traffic_icon_uvi, R.drawable.date_traffic_icon_visibility,
            R.drawable.ic_info_cloud_cover, R.drawable.ic_precipitation};
    /**
     * Same length and order as ICON_IDS, so a row added to one must be added to the other and to
     * both fill methods at the same index.
     */
    public static final int[] TITLE_IDS = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.pressure, R.string.ultraviolet, R.string.visibility, R.string.cloud_cover,
            R.string.precipitation};

    // Current weather detail
    public static final int[] icons = ICON_IDS;
    /**
     * icons and titles are the very arrays ICON_IDS and TITLE_IDS, not copies, so the current and
     * hourly lists always show the same rows.
     */
    public static final int[] titles = TITLE_IDS;

    // Day and night halves of a daily forecast
    public static final int[] dayIcons = {R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_precipitation_probability, R.drawable.ic_precipitation, R.drawable.ic_humidity_chart,
            R.drawable.ic_pressure_chart, R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_visibility,
            R.drawable.date_traffic_icon_uvi, R.drawable.ic_info_cloud_cover};
    /**
     * Rows 0 to 3 are the half-day entries written by fillHalfDay; rows 4 to 9 are whole-day
     * values.
     */
    public static final int[] dayTitles = {R.string.wind, R.string.gust, R.string.precipitation1, R.string.precipitation,
            R.string.humidity, R.string.pressure, R.string.dew_point, R.string.visibility, R.string.ultraviolet,
            R.string.cloud_cover};
    /**
     * The night list stops after humidity and pressure, so fillNightValues needs an array of only
     * six entries.
     */
    public static final int[] nightIcons = {R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_precipitation_probability, R.drawable.ic_precipitation, R.drawable.ic_humidity_chart,
            R.drawable.ic_pressure_chart};
    public static final int[] nightTitles = {R.string.wind, R.string.gust, R.string.precipitation1, R.string.precipitation,
            R.string.humidity, R.string.pressure};

    /**
     * values must hold at least ten entries; a shorter array makes the writes throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void fillValues(Context context, OneHoursWeatherBit weather, String[] values) {
        values[0] = temperature(weather.getFeelTemperature());
        values[1] = percent(context, weather.getRelativeHumidity());
        values[2] = temperature(weather.getDewPoint());
        values[3] = wind(weather);
        values[4] = speed(weather.getWindGust());
        values[5] = pressure(weather.getPressure());
        values[6] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[7] = visibility(weather.getVisibility());
        values[8] = percent(context, weather.getCloudCover());
        values[9] = precipitation(weather.getPrecipitation());
    }

    /**
     * Writes the same ten rows as fillValues, from the current conditions, so it pairs with icons
     * and titles.
     */
    public static void populateValues(Context context, CurrentWeather weather, String[] values) {
        values[0] = temperature(weather.getFeelTemperature());
        values[1] = percent(context, weather.getRelativeHumidity());
        values[2] = temperature(weather.getDewPoint());
        values[3] = wind(weather);
        values[4] = speed(weather.getWindGust());
        values[5] = pressure(weather.getPressure());
        values[6] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[7] = visibility(weather.getVisibility());
        values[8] = percent(context, weather.getCloudCover());
        values[9] = precipitation(weather.getPrecipitation());
    }

    /**
     * fillHalfDay fills rows 0 to 3 from the daytime half, and the rest come from the day as a
     * whole. For example, the UV text lands at index 8, next to the ultraviolet title in
     * dayTitles.
     */
    public static void fillDayValues(Context context, OneDayWeatherBit weather, String[] values) {
        fillHalfDay(context, weather.getDaytimeWeather(), values);
        values[4] = percent(context, weather.getRelativeHumidity());
        values[5] = pressure(weather.getPressure());
        values[6] = temperature(weather.getDewPoint());
        values[7] = visibility(weather.getVisibility());
        values[8] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[9] = percent(context, weather.getCloudCover());
    }

    /**
     * Uses the evening half for rows 0 to 3. Humidity and pressure are whole-day figures, so they
     * read the same in the day and night lists.
     */
    public static void fillNightValues(Context context, OneDayWeatherBit weather, String[] values) {
        fillHalfDay(context, weather.getEveningWeather(), values);
        values[4] = percent(context, weather.getRelativeHumidity());
        values[5] = pressure(weather.getPressure());
    }

    /**
     * Package-private so OpenChartLabels, whose half-day entities are also DayNightWeather, can
     * reuse it. It writes only indices 0 to 3 and leaves the rest to the caller.
     */
    static void fillHalfDay(Context context, DayNightWeather weather, String[] values) {
        values[0] = wind(weather);
        values[1] = speed(weather.getWindGust());
        values[2] = percent(context, weather.getPrecipitationProbability());
        values[3] = precipitation(weather.getPrecipitation());
    }
}
