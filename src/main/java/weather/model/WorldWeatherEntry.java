/*
 * Weather item that keeps a WorldWeatherOnline payload in a private final field beside the base
 * city and flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

public class WorldWeatherEntry extends WeatherItem {
    private final WorldWeatherOnline worldOnline;

    public WorldWeatherEntry(City city, boolean current, WorldWeatherOnline worldOnline) {
        super(city, current);
        this.worldOnline = worldOnline;
    }
}
