/*
 * Weather item with no fields of its own beyond WeatherItem's.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class SimpleEntry extends WeatherItem {

    public SimpleEntry(City city, boolean current) {
        super(city, current);
    }
}
