/*
 * Formats World Weather Online hourly, current and day/night entities into detail rows that extend
 * the common ten, feels-like through precipitation, with five chance rows. The hourly and current
 * lists share one fifteen-row layout. The daily lists reorder the rows and reuse one half-day
 * filler for both halves, and the day list adds UV as a fourteenth row. Values are written by
 * fixed index, so each method's array must be at least as long as its icon array, and the icon,
 * title and fill code must change together.
 */
package chart;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeatherWo;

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
 * Rows of the detail lists for World Weather Online data, which adds the chances of rain, snow,
 * thunder, fog and frost. See GeneralChartLabels.
 */
public class WoChartLabels {

    // Hourly detail
    public static final int[] ICON_IDS = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_pressure_chart, R.drawable.date_traffic_icon_uvi, R.drawable.date_traffic_icon_visibility,
            R.drawable.ic_info_cloud_cover, R.drawable.ic_precipitation, R.drawable.ic_info_rain, R.drawable.ic_info_snow,
            R.drawable.ic_info_thunder, R.drawable.ic_info_fog, R.drawable.ic_info_frost};
    /**
     * Fifteen titles matching ICON_IDS index by index; rows 10 to 14 are the rain, snow, thunder,
     * fog and frost chances.
     */
    public static final int[] TITLE_IDS = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.pressure, R.string.ultraviolet, R.string.visibility, R.string.cloud_cover,
            R.string.precipitation, R.string.rain_probability, R.string.snow_probability, R.string.chance_of_thunder,
            R.string.chance_of_fog, R.string.chance_of_frost};

    // Current weather detail
    public static final int[] icons = ICON_IDS;
    /**
     * Shared array objects, so the current list always has exactly the hourly rows.
     */
    public static final int[] titles = TITLE_IDS;

    // Day and night halves of a daily forecast
    public static final int[] dayIcons = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_pressure_chart, R.drawable.date_traffic_icon_visibility, R.drawable.ic_precipitation_probability,
            R.drawable.ic_precipitation, R.drawable.ic_info_cloud_cover, R.drawable.ic_info_thunder, R.drawable.ic_info_fog,
            R.drawable.ic_info_frost, R.drawable.date_traffic_icon_uvi};
    /**
     * The first thirteen titles equal nightTitles, which lets fillDayValues reuse fillNightValues;
     * the UV title at 13 is the only addition.
     */
    public static final int[] dayTitles = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.pressure, R.string.visibility, R.string.precipitation1, R.string.precipitation,
            R.string.cloud_cover, R.string.chance_of_thunder, R.string.chance_of_fog, R.string.chance_of_frost,
            R.string.ultraviolet};
    public static final int[] nightIcons = {R.drawable.date_traffic_icon_apparent_temp, R.drawable.ic_humidity_chart,
            R.drawable.ic_info_dew_point, R.drawable.date_traffic_icon_wind_speed, R.drawable.ic_info_gust,
            R.drawable.ic_pressure_chart, R.drawable.date_traffic_icon_visibility, R.drawable.ic_precipitation_probability,
            R.drawable.ic_precipitation, R.drawable.ic_info_cloud_cover, R.drawable.ic_info_thunder, R.drawable.ic_info_fog,
            R.drawable.ic_info_frost};
    /**
     * Thirteen rows, with no separate rain or snow chance; the only chance of precipitation is at
     * index 7.
     */
    public static final int[] nightTitles = {R.string.feel_temperature, R.string.humidity, R.string.dew_point, R.string.wind,
            R.string.gust, R.string.pressure, R.string.visibility, R.string.precipitation1, R.string.precipitation,
            R.string.cloud_cover, R.string.chance_of_thunder, R.string.chance_of_fog, R.string.chance_of_frost};

    public static void fillValues(Context context, OneHoursWeatherWo weather, String[] values) {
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
        // The hourly rain and snow chances come from getRainProbability and getSnowProbability,
        // while populateValues fills the same rows from getChanceofrain and getChanceofsnow of the
        // current entity.
        values[10] = percent(context, weather.getRainProbability());
        values[11] = percent(context, weather.getSnowProbability());
        values[12] = percent(context, weather.getChanceofthunder());
        values[13] = percent(context, weather.getChanceoffog());
        values[14] = percent(context, weather.getChanceoffrost());
    }

    /**
     * Fills the same fifteen indices as fillValues, from the current conditions.
     */
    public static void populateValues(Context context, CurrentWeatherWo weather, String[] values) {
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
        values[10] = percent(context, weather.getChanceofrain());
        values[11] = percent(context, weather.getChanceofsnow());
        values[12] = percent(context, weather.getChanceofthunder());
        values[13] = percent(context, weather.getChanceoffog());
        values[14] = percent(context, weather.getChanceoffrost());
    }

    /**
     * The UV index comes from the whole day, the rest from its daytime half.
     */
    public static void fillDayValues(Context context, OneDayWeather weather, DayNightWeatherWo dayWeather, String[] values) {
        // This works because fillNightValues only formats the half it is given: passing the
        // daytime half fills rows 0 to 12, and row 13 follows. The array must hold fourteen
        // entries.
        fillNightValues(context, dayWeather, values);
        values[13] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
    }

    /**
     * Reads the half's Celsius feels-like and dew point getters. Writing indices 0 to 12 fills a
     * thirteen-entry array, the size of nightIcons, exactly.
     */
    public static void fillNightValues(Context context, DayNightWeatherWo weather, String[] values) {
        values[0] = temperature(weather.getFeelsLikeC());
        values[1] = percent(context, weather.getHumidity());
        values[2] = temperature(weather.getDewPointC());
        values[3] = wind(weather);
        values[4] = speed(weather.getWindGust());
        values[5] = pressure(weather.getPressure());
        values[6] = visibility(weather.getVisibility());
        // Index 7 is the general precipitation chance, matching the precipitation1 title.
        values[7] = percent(context, weather.getPrecipitationProbability());
        values[8] = precipitation(weather.getPrecipitation());
        values[9] = percent(context, weather.getCloudCover());
        values[10] = percent(context, weather.getChanceofthunder());
        values[11] = percent(context, weather.getChanceoffog());
        values[12] = percent(context, weather.getChanceoffrost());
    }
}
