/*
 * Immutable holder for one City, read through getCity.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class CityRef {
    private final City city;

    public CityRef(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
