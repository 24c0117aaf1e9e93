/*
 * Weather item carrying a city's alert list on top of WeatherItem's city and current flag.
 */
package weather.model;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import java.util.List;

public class AlertEntry extends WeatherItem {

    public List<Alert> alerts;

    public AlertEntry(City city, boolean current, List<Alert> alerts) {
        super(city, current);
        this.alerts = alerts;
    }
}
