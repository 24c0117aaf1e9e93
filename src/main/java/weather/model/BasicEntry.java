/*
 * Weather item with no payload, made only through create since the constructor is private.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class BasicEntry extends WeatherItem {

    private BasicEntry(City city, boolean current) {
        super(city, current);
    }

    public static BasicEntry create(City city, boolean current) {
        return new BasicEntry(city, current);
    }
}
