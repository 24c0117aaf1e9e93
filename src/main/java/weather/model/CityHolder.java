/*
 * Immutable holder for one City reference, exposed through getCity.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class CityHolder {
    private final City city;

    public CityHolder(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }
}
