/*
 * Parses the weather API's city JSON into City objects. From each entry it takes the first
 * areaName, region and country values, the coordinates, the population and an optional timezone
 * into a WorldCity, which WorldCityMapper then converts. Search responses hold the entries under
 * search_api.result, while parseCityArray expects a bare array.
 */
package weather.online;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldCity;

import java.util.ArrayList;
import java.util.List;

import app.weather.JsonValueReader;
import weather.mapping.WorldOnlineParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldWeatherParser extends JsonValueReader {

    public static City parseFirstCity(String response) throws JSONException {
        JSONObject urlObject = new JSONObject(response);
        JSONObject prefixObject = urlObject.getJSONObject("search_api");
        JSONArray resultArray = prefixObject.getJSONArray("result");
        // When result is empty, the root object itself is parsed, so its missing fields give
        // default values instead of an error. A missing search_api or result still throws.
        return parseCity(resultArray.length() > 0 ? resultArray.optJSONObject(0) : new JSONObject(response));
    }

    public static City parseCity(JSONObject object) {
        WorldCity city = new WorldCity();
        city.setAreaName(WorldOnlineParser.parseFirstValue(object.optJSONArray("areaName")));
        city.setRegion(WorldOnlineParser.parseFirstValue(object.optJSONArray("region")));
        city.setCountry(WorldOnlineParser.parseFirstValue(object.optJSONArray("country")));
        // optDouble returns NaN and optLong returns 0 when the field is absent or not numeric.
        city.setLatitude(object.optDouble("latitude"));
        city.setLongitude(object.optDouble("longitude"));
        city.setPopulation(object.optLong("population"));

        // parse timezone
        JSONObject timeObj = object.optJSONObject("timezone");
        // Without a timezone object, the offset and zone are left unset.
        if (timeObj != null) {
            city.setTimezoneOffset((float)timeObj.optDouble("offset"));
            city.setTimezoneZone(timeObj.optString("zone"));
        }
        return WorldCityMapper.toCity(city);
    }

    public static List<City> parseCityArray(String response) {
        List<City> cityList = new ArrayList<City>();
        // Any parse error ends the loop and returns the cities read so far; a body that is not an
        // array gives an empty list.
        try {
            JSONArray cityArray = new JSONArray(response);
            for (int i = 0; i < cityArray.length(); i++) {
                cityList.add(parseCity(cityArray.optJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        return cityList;
    }

    public static City parseLocationCity(String response) throws JSONException {
        City locationCity = parseFirstCity(response);
        // The only difference from parseFirstCity is that the result is flagged as the location
        // city.
        locationCity.setLocation(true);
        return locationCity;
    }

    public static List<City> parseSearchCities(String response) throws JSONException {
        List<City> cityList = new ArrayList<City>();
        JSONObject urlObject = new JSONObject(response);
        JSONObject prefixObject = urlObject.getJSONObject("search_api");
        JSONArray resultArray = prefixObject.getJSONArray("result");

        for (int i = 0; i < resultArray.length(); i++) {
            cityList.add(parseCity(resultArray.optJSONObject(i)));
        }
        return cityList;

    }
}
