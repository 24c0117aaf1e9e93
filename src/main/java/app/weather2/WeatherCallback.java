package app.weather2;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;

import net.HttpResponse;

/**
 * Receives OpenWeather results from OpenWeatherProvider; the owner that implements it hands them
 * to its steps.
 */
public interface WeatherCallback {
    void onWeatherResult(String tag, City city, HttpResponse<OpenWeatherEntity> response, boolean isCache);
}
