/*
 * Pairs a City with a row and column; only the city is readable through a getter.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class CityPosition {
    private final City city;
    private final int row;
    private final int column;

    public CityPosition(City city, int row, int column) {
        this.city = city;
        this.row = row;
        this.column = column;
    }

    public City getCity() {
        return city;
    }
}
