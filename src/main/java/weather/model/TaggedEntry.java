/*
 * Weather item with a mutable string tag, which stays null until setTag is called.
 */
package weather.model;

import com.prisario.weather.entity.City;

public class TaggedEntry extends WeatherItem {
    private String tag;

    public TaggedEntry(City city, boolean current) {
        super(city, current);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
