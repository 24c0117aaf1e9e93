/*
 * Turns JSON location responses into City objects and extracts IP strings. parseCityObject maps
 * one location object; parseCity, parseLocatedCity and the two list parsers wrap it for single
 * objects and arrays, and CityResponseParser picks among them by type code. Nested sections are
 * optional: a missing AdministrativeArea, Country, GeoPosition, ParentCity, Region or TimeZone
 * leaves those City fields unset. Missing string keys become empty strings through optString.
 */
package weather.accu;

import android.text.TextUtils;

import app.weather.JsonValueReader;

import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonParser extends JsonValueReader {

	public static City parseCity(String data) throws JSONException {
		return parseCityObject(new JSONObject(data));
	}

	/**
	 * item must not be null; array.optJSONObject returns null for an element that is not an
	 * object.
	 */
	public static City parseCityObject(JSONObject item) {
		City city = new City();
		city.setCityKey(item.optString("Key"));
		city.setLocalizedCityName(item.optString("LocalizedName"));
		city.setEnCityName(item.optString("EnglishName"));
		JSONObject adminArea = item.optJSONObject("AdministrativeArea");
		if (adminArea != null) {
			city.setLocalizedAreaName(adminArea.optString("LocalizedName"));
			city.setEnAreaName(adminArea.optString("EnglishName"));
		}
		JSONObject country = item.optJSONObject("Country");
		if (country != null) {
			city.setCountryId(country.optString("ID"));
			city.setLocalizedCountryName(country.optString("LocalizedName"));
			city.setEnCountryName(country.optString("EnglishName"));
		}
		JSONObject geoPosition = item.optJSONObject("GeoPosition");
		if (geoPosition != null) {
			// optDouble yields NaN when the key is missing or not numeric, so a GeoPosition
			// without Latitude stores NaN.
			city.setLatitude(geoPosition.optDouble("Latitude"));
			city.setLongitude(geoPosition.optDouble("Longitude"));
		}
		JSONObject parentCity = item.optJSONObject("ParentCity");
		if (parentCity != null) {
			city.setLocalParentCityName(parentCity.optString("LocalizedName"));
			city.setEnParentCityName(parentCity.optString("EnglishName"));
		}
		JSONObject region = item.optJSONObject("Region");
		if (region != null) {
			city.setLocalizedRegionName(region.optString("LocalizedName"));
			city.setEnRegionName(region.optString("EnglishName"));
		}
		JSONObject timeZone = item.optJSONObject("TimeZone");
		if (timeZone != null) {
			city.setTimeZoneName(timeZone.optString("Name"));
			// GmtOffset is read as a double and narrowed to float; a missing value becomes NaN.
			city.setTimeOffset((float) timeZone.optDouble("GmtOffset"));
		}
		return city;
	}

	/**
	 * Any failure is swallowed and the cities parsed so far are returned. A malformed or null body
	 * gives an empty list, and a null element ends the list at that point.
	 */
	public static List<City> parseCityListLenient(String data) {
		List<City> cities = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				cities.add(parseCityObject(array.optJSONObject(i)));
			}
		} catch (Exception ignored) {
		}
		return cities;
	}

	/**
	 * Same as parseCity, but flags the result as a located city; the GPS lookup uses it through
	 * type 200.
	 */
	public static City parseLocatedCity(String data) throws JSONException {
		City city = parseCity(data);
		city.setLocation(true);
		return city;
	}

	/**
	 * Strict counterpart of parseCityListLenient: a body that is not a JSON array throws
	 * JSONException to the caller.
	 */
	public static List<City> parseCityList(String data) throws JSONException {
		List<City> cities = new ArrayList<>();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			cities.add(parseCityObject(array.optJSONObject(i)));
		}
		return cities;
	}

	/**
	 * Keeps the text from the first '{' through the first '}', so an object wrapped in other text,
	 * e.g. cb({"cip":"a"}), yields {"cip":"a"}. A nested object would be cut at its first closing
	 * brace, and text with no braces makes substring throw. Null or empty input returns null.
	 */
	public static String parseClientIp(String data) throws JSONException {
		if (!TextUtils.isEmpty(data)) {
			String json = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
			return new JSONObject(json).optString("cip");
		}
		return null;
	}

	/**
	 * Returns data.ip only when the top-level code is "0". A missing code throws JSONException
	 * from getString, and any other code or a missing data object gives null.
	 */
	public static String parseIpFromData(String data) throws JSONException {
		JSONObject root = new JSONObject(data);
		if (root.getString("code").equals("0")) {
			JSONObject ipData = root.optJSONObject("data");
			if (ipData != null) {
				return ipData.optString("ip");
			}
		}
		return null;
	}
}
