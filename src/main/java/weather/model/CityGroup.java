/*
 * Named group of cities, built only through of.
 */
package weather.model;

import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CityGroup {
    public String groupName;
    public List<City> cities;

    private CityGroup(String groupName, List<City> cities) {
        this.groupName = groupName;
        this.cities = cities;
        // A null list becomes an empty ArrayList, so cities is non-null right after construction,
        // though the public field can still be reassigned.
        if (null == cities) {
            this.cities = new ArrayList<>();
        }
    }

    public static CityGroup of(String name, List<City> cities) {
        return new CityGroup(name, cities);
    }

    public String getGroupName() {
        return groupName;
    }
}
