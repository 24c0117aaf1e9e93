/*
 * Weather item carrying a city's current conditions in a public field, on top of WeatherItem's
 * city and flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

public class CurrentWeatherEntry extends WeatherItem {

    public CurrentWeather currentWeather;

    public CurrentWeatherEntry(City city, boolean current, CurrentWeather currentWeather) {
        super(city, current);
        this.currentWeather = currentWeather;
    }
}
