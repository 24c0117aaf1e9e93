/*
 * Weather item carrying a city's list of one-hour forecasts in a public field, on top of
 * WeatherItem's city and current flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

public class HourlyWeatherEntry extends WeatherItem {

    public List<OneHoursWeather> hourlyForecasts;

    public HourlyWeatherEntry(City city, boolean current, List<OneHoursWeather> hourlyForecasts) {
        super(city, current);
        this.hourlyForecasts = hourlyForecasts;
    }
}
