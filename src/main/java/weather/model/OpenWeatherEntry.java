/*
 * Weather item that keeps an OpenWeatherEntity in a private final field beside the base city and
 * current flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;

public class OpenWeatherEntry extends WeatherItem {
    private final OpenWeatherEntity openWeather;

    public OpenWeatherEntry(City city, boolean current, OpenWeatherEntity openWeather) {
        super(city, current);
        this.openWeather = openWeather;
    }

}
