/*
 * Fills the rows of BitChartLabels from OpenWeather hourly and daily entities, so the two sources
 * show identical lists. The icon and title arrays are reached through this subclass. The methods
 * here take OpenWeather types, so they overload the inherited ones rather than replace them. The
 * daily methods reuse the inherited fillHalfDay for rows 0 to 3.
 */
package chart;

import android.content.Context;

import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.entity.OneHoursWeatherOpen;

import static chart.GeneralChartLabels.percent;
import static chart.GeneralChartLabels.precipitation;
import static chart.GeneralChartLabels.pressure;
import static chart.GeneralChartLabels.speed;
import static chart.GeneralChartLabels.temperature;
import static chart.GeneralChartLabels.uvIndex;
import static chart.GeneralChartLabels.visibility;
import static chart.GeneralChartLabels.wind;

/**
 * Rows of the detail lists for OpenWeather data, which has pressure but no ceiling, and a daily forecast
 * with humidity, pressure, dew point and visibility for the whole day: the rows of BitChartLabels,
 * filled from the OpenWeather entities.
 */
public class OpenChartLabels extends BitChartLabels {

    /**
     * Same ten indices as BitChartLabels.ICON_IDS: pressure at 5, UV at 6 and no ceiling row.
     */
    public static void fillValues(Context context, OneHoursWeatherOpen weather, String[] values) {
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

    public static void fillDayValues(Context context, OneDayWeatherOpen weather, String[] values) {
        fillHalfDay(context, weather.getDaytimeWeather(), values);
        // Humidity comes from getHumidity of the whole day, after rows 0 to 3 were written from
        // the daytime half.
        values[4] = percent(context, weather.getHumidity());
        values[5] = pressure(weather.getPressure());
        values[6] = temperature(weather.getDewPoint());
        values[7] = visibility(weather.getVisibility());
        values[8] = uvIndex(weather.getUVIndexValue(), weather.getUVIndexCategory());
        values[9] = percent(context, weather.getCloudCover());
    }

    public static void fillNightValues(Context context, OneDayWeatherOpen weather, String[] values) {
        // Only six rows; indices 4 and 5 repeat the whole-day humidity and pressure shown in the
        // day list.
        fillHalfDay(context, weather.getEveningWeather(), values);
        values[4] = percent(context, weather.getHumidity());
        values[5] = pressure(weather.getPressure());
    }
}
