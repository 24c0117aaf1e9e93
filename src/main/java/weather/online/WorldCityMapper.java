/*
 * Copies a parsed WorldCity into the app's City model. Each value is written to both the localized
 * and the English field, because the source has only one name per field.
 */
package weather.online;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldCity;

public class WorldCityMapper {

    public static City toCity(WorldCity worldCity) {
        City city = new City();
        // The key is the latitude and longitude joined by a comma; for example, 48.85 and 2.35
        // give "48.85,2.35".
        city.setCityKey(worldCity.getLatitude()+","+worldCity.getLongitude());
        city.setLocalizedCityName(worldCity.getAreaName());
        city.setEnCityName(worldCity.getAreaName());
        city.setLocalizedAreaName(worldCity.getRegion());
        city.setEnAreaName(worldCity.getRegion());
        city.setCountryId("NULL");
        city.setLocalizedCountryName(worldCity.getCountry());
        city.setEnCountryName(worldCity.getCountry());
        city.setLatitude(worldCity.getLatitude());
        city.setLongitude(worldCity.getLongitude());
        // The region also fills the parent city names, and the country also fills the region
        // names.
        city.setLocalParentCityName(worldCity.getRegion());
        city.setEnParentCityName(worldCity.getRegion());
        city.setLocalizedRegionName(worldCity.getCountry());
        city.setEnRegionName(worldCity.getCountry());
        city.setTimeZoneName(worldCity.getTimezoneZone());
        city.setTimeOffset(worldCity.getTimezoneOffset());

        return city;
    }
}
