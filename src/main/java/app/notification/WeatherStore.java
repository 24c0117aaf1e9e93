package app.notification;

import com.prisario.weather.entity.City;

/**
 * Keeps the current-weather snapshot of CityManager in step with the current city. It runs on
 * every minute tick, so a change of the current city or of its weather shows up within a minute.
 */
public class WeatherStore {
    private static volatile WeatherStore instance;

    private WeatherStore() {
    }

    public static WeatherStore getInstance() {
        if (instance == null) {
            synchronized (WeatherStore.class) {
                if (instance == null) {
                    instance = new WeatherStore();
                }
            }
        }
        return instance;
    }

    /**
     * A city without current weather leaves the last snapshot in place.
     */
    public void update() {
        City city = CityManager.getInstance().getCurrentCity();
        if (city != null && city.getCurrentWeather() != null) {
            CityManager.getInstance().setCurrentWeather(city.getCurrentWeather());
        }
    }
}
