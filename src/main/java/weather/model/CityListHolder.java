/*
 * Public city-list holder; empty() leaves cities null rather than an empty list.
 */
package weather.model;

import com.prisario.weather.entity.City;

import java.util.List;

public class CityListHolder {
    public List<City> cities;

    private CityListHolder(List<City> cities) {
        this.cities = cities;
    }

    public static CityListHolder empty() {
        return new CityListHolder(null);
    }
}
