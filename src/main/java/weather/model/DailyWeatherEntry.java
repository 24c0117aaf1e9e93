/*
 * Weather item carrying a city's one-day forecasts in a public, reassignable list next to the base
 * city and flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;

import java.util.List;

public class DailyWeatherEntry extends WeatherItem {

    public List<OneDayWeather> dailyForecasts;

    public DailyWeatherEntry(City city, boolean current, List<OneDayWeather> dailyForecasts) {
        super(city, current);
        this.dailyForecasts = dailyForecasts;
    }
}
