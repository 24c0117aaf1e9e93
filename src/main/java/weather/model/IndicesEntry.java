/*
 * Weather item carrying a city's list of Indices entries alongside the base city and flag.
 */
package weather.model;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;

import java.util.List;

public class IndicesEntry extends WeatherItem {

    public List<Indices> indices;

    public IndicesEntry(City city, boolean current, List<Indices> indices) {
        super(city, current);
        this.indices = indices;
    }
}
