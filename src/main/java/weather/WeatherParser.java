/*
 * Turns JSON response strings from the weather API into the app's entity objects, with one static
 * method for each response shape. Hourly, current, alert and index responses are top-level arrays,
 * while daily, cloud-map and city responses are objects. Most fields are read with opt accessors,
 * so a missing key leaves a default: 0 for numbers, an empty string for text, NaN for optDouble. A
 * few fields use get accessors, which throw JSONException and abort the whole parse. Epoch times
 * in seconds become milliseconds by multiplying by 1000.
 */
package weather;

import android.text.TextUtils;

import app.notification.CityManager;
import app.ui.WeatherUtils;
import app.weather.JsonValueReader;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CloudMap;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser extends JsonValueReader {
    /**
     * Expects a JSON array in which each element is an object, and produces one OneHoursWeather
     * per element in array order. An empty array gives an empty list.
     */
    public static List<OneHoursWeather> parseHourlyWeather(String json) throws JSONException {
        List<OneHoursWeather> weatherList = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            OneHoursWeather weather = new OneHoursWeather();
            JSONObject o1 = array.optJSONObject(i);
            weather.setIso8601Time(o1.optString("DateTime"));
            // The value is in seconds and is multiplied by 1000L as a long. For example,
            // 1700000000 becomes 1700000000000. A missing key gives 0.
            weather.setDate(o1.optLong("EpochDateTime") * 1000L);// 单位毫秒
            weather.setWeatherIcon(o1.optInt("WeatherIcon"));
            weather.setWeatherPhrase(o1.optString("IconPhrase"));
            weather.setTemperature(getNestedDouble(o1, "Temperature", "Value"));

            weather.setFeelTemperature(getNestedDouble(o1, "RealFeelTemperature", "Value"));
            weather.setWetBulbTemperature(getNestedDouble(o1, "WetBulbTemperature", "Value"));
            weather.setDewPoint(getNestedDouble(o1, "DewPoint", "Value"));

            // Without a Wind object, speed and direction stay unset. Gust is read separately from
            // the top-level WindGust path.
            JSONObject wind = o1.optJSONObject("Wind");
            if (wind != null) {
                weather.setWindSpeed(getNestedDouble(wind, "Speed", "Value"));
                JSONObject direction = wind.optJSONObject("Direction");
                if (direction != null) {
                    // optDouble gives NaN when Degrees is missing, and the two name fields then
                    // get empty strings.
                    weather.setWindDirection(direction.optDouble("Degrees"));
                    weather.setWindDirectionName(direction.optString("Localized"));
                    weather.setWindDirectionNameEN(direction.optString("English"));
                }
            }
            weather.setWindGust(getNestedDouble(o1, "WindGust", "Speed", "Value"));

            weather.setRelativeHumidity(o1.optInt("RelativeHumidity"));
            weather.setIndoorRelativeHumidity(o1.optInt("IndoorRelativeHumidity"));
            weather.setVisibility(getNestedDouble(o1, "Visibility", "Value"));
            weather.setCeiling(getNestedDouble(o1, "Ceiling", "Value"));
            weather.setUVIndexValue(o1.optInt("UVIndex"));
            weather.setUVIndexCategory(o1.optString("UVIndexText"));

            // These four use getInt, so a missing or non-numeric probability throws JSONException
            // and no list is returned at all.
            weather.setPrecipitationProbability(o1.getInt("PrecipitationProbability"));
            weather.setRainProbability(o1.getInt("RainProbability"));
            weather.setSnowProbability(o1.getInt("SnowProbability"));
            weather.setIceProbability(o1.getInt("IceProbability"));

            weather.setPrecipitation(getNestedDouble(o1, "TotalLiquid", "Value"));
            weather.setRainfall(getNestedDouble(o1, "Rain", "Value"));
            weather.setSnowfall(getNestedDouble(o1, "Snow", "Value"));
            weather.setIcefall(getNestedDouble(o1, "Ice", "Value"));

            weather.setCloudCover(o1.optInt("CloudCover"));
            weatherList.add(weather);
        }
        return weatherList;
    }

    /**
     * Expects an object. If DailyForecasts is missing the result is an empty list, and the
     * Headline text is kept only when it is non-empty.
     */
    public static List<OneDayWeather> parseDailyWeather(String json) throws JSONException {
        List<OneDayWeather> weatherList = new ArrayList<>();
        JSONObject o = new JSONObject(json);
        String headLine = null;
        JSONObject head = o.optJSONObject("Headline");
        if (head != null) {
            headLine = head.optString("Text");
        }
        JSONArray array = o.optJSONArray("DailyForecasts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                OneDayWeather weather = new OneDayWeather();
                // The headline is attached only to the first day of the list.
                if (i == 0 && !TextUtils.isEmpty(headLine)) {
                    weather.setWeatherTip(headLine);
                }
                JSONObject o1 = array.optJSONObject(i);
                weather.setIso8601Time(o1.optString("Date"));
                weather.setDate(o1.optLong("EpochDate") * 1000L);// 单位毫秒
                JSONObject sun = o1.optJSONObject("Sun");
                if (sun != null) {
                    // Both sunrise and sunset are converted to milliseconds before
                    // WeatherUtils.adjustSunSet is called with the day object.
                    weather.setSunRise(sun.optLong("EpochRise") * 1000L);// 单位毫秒
                    weather.setSunSet(sun.optLong("EpochSet") * 1000L);// 单位毫秒
                    WeatherUtils.adjustSunSet(weather);
                }
                JSONObject moon = o1.optJSONObject("Moon");
                if (moon != null) {
                    // Moon times are converted the same way, and adjustMoonSet runs after both
                    // times are set.
                    weather.setMoonRise(moon.optLong("EpochRise") * 1000L);// 单位毫秒
                    weather.setMoonSet(moon.optLong("EpochSet") * 1000L);// 单位毫秒
                    WeatherUtils.adjustMoonSet(weather);
                    weather.setMoonPhaseDescribe(moon.optString("Phase"));
                }
                JSONObject temperature = o1.optJSONObject("Temperature");
                if (temperature != null) {
                    weather.setMinTemperature(getNestedDouble(temperature, "Minimum", "Value"));
                    weather.setMaxTemperature(getNestedDouble(temperature, "Maximum", "Value"));
                }
                JSONObject feelTemperature = o1.optJSONObject("RealFeelTemperature");
                if (feelTemperature != null) {
                    weather.setMinFeelTemperature(getNestedDouble(feelTemperature, "Minimum", "Value"));
                    weather.setMaxFeelTemperature(getNestedDouble(feelTemperature, "Maximum", "Value"));
                }
                // The loop stops at the first UVIndex entry, so any later entries are skipped, but
                // AirQuality does not stop it. For example, with AirQuality, Grass, UVIndex, Tree
                // in that order, Tree is never read.
                JSONArray airAndPollen = o1.optJSONArray("AirAndPollen");
                if (airAndPollen != null) {
                    for (int j = 0; j < airAndPollen.length(); j++) {
                        JSONObject object = airAndPollen.optJSONObject(j);
                        String name = object.optString("Name");
                        if (name.equals("AirQuality")) {
                            weather.setAirQuality(object.optInt("Value"));
                            weather.setAirQualityCategory(object.optString("Category"));
                        } else if (name.equals("UVIndex")) {
                            weather.setUVIndexValue(object.optInt("Value"));
                            weather.setUVILevelValue(object.optInt("CategoryValue"));
                            weather.setUVIndexCategory(object.optString("Category"));
                            break;
                        }
                    }
                }
                // A missing Day or Night object still gives an attached DayNightWeather. That
                // object has only the day or night flag set by its constructor.
                JSONObject o2 = o1.optJSONObject("Day");
                DayNightWeather dayWeather = new DayNightWeather(true);
                parseDayNightWeather(o2, dayWeather);
                weather.setDaytimeWeather(dayWeather);

                o2 = o1.optJSONObject("Night");
                DayNightWeather nightWeather = new DayNightWeather(false);
                parseDayNightWeather(o2, nightWeather);
                weather.setEveningWeather(nightWeather);
                weatherList.add(weather);
            }
        }
        return weatherList;
    }

    /**
     * Does nothing when the object is null. Probabilities here use optInt and default to 0, while
     * the hourly parser uses getInt for the same keys.
     */
    private static void parseDayNightWeather(JSONObject object, DayNightWeather weather) {
        if (object != null) {
            weather.setWeatherIcon(object.optInt("Icon"));
            weather.setWeatherPhrase(object.optString("IconPhrase"));
            weather.setWeatherDescribe(object.optString("ShortPhrase"));
            weather.setWeatherDescribeLong(object.optString("LongPhrase"));

            weather.setPrecipitationProbability(object.optInt("PrecipitationProbability"));
            weather.setRainProbability(object.optInt("RainProbability"));
            weather.setSnowProbability(object.optInt("SnowProbability"));
            weather.setIceProbability(object.optInt("IceProbability"));

            JSONObject wind = object.optJSONObject("Wind");
            if (wind != null) {
                weather.setWindSpeed(getNestedDouble(wind, "Speed", "Value"));
                JSONObject direction = wind.optJSONObject("Direction");
                if (direction != null) {
                    weather.setWindDirection(direction.optDouble("Degrees"));
                    weather.setWindDirectionName(direction.optString("Localized"));
                    weather.setWindDirectionNameEN(direction.optString("English"));
                }
            }
            weather.setWindGust(getNestedDouble(object, "WindGust", "Speed", "Value"));
            weather.setPrecipitation(getNestedDouble(object, "TotalLiquid", "Value"));
            weather.setRainfall(getNestedDouble(object, "Rain", "Value"));
            weather.setSnowfall(getNestedDouble(object, "Snow", "Value"));
            weather.setIcefall(getNestedDouble(object, "Ice", "Value"));
            weather.setCloudCover(object.optInt("CloudCover"));
        }
    }

    /**
     * Reads only the first element of the array, and all numbers come from the Metric sub-objects.
     * The array must have at least one object element.
     */
    public static CurrentWeather parseCurrentWeather(String json) throws JSONException {
        CurrentWeather weather = new CurrentWeather();
        JSONArray array = new JSONArray(json);
        JSONObject o = array.optJSONObject(0);
        weather.setWeatherIcon(o.optInt("WeatherIcon"));
        weather.setWeatherPhrase(o.optString("WeatherText"));
        // getBoolean throws JSONException when IsDayTime is missing or is not a boolean.
        weather.setDaytime(o.getBoolean("IsDayTime"));
        weather.setTemperature(getNestedDouble(o, "Temperature", "Metric", "Value"));
        weather.setFeelTemperature(getNestedDouble(o, "RealFeelTemperature", "Metric", "Value"));
        weather.setWetBulbTemperature(getNestedDouble(o, "WetBulbTemperature", "Metric", "Value"));
        weather.setRelativeHumidity(o.optInt("RelativeHumidity"));
        weather.setIndoorRelativeHumidity(o.optInt("IndoorRelativeHumidity"));
        weather.setDewPoint(getNestedDouble(o, "DewPoint", "Metric", "Value"));
        JSONObject wind = o.optJSONObject("Wind");
        if (wind != null) {
            weather.setWindSpeed(getNestedDouble(wind, "Speed", "Metric", "Value"));
            JSONObject direction = wind.optJSONObject("Direction");
            if (direction != null) {
                weather.setWindDirection(direction.optDouble("Degrees"));
                weather.setWindDirectionName(direction.optString("Localized"));
                weather.setWindDirectionNameEN(direction.optString("English"));
            }
        }
        weather.setWindGust(getNestedDouble(o, "WindGust", "Speed", "Metric", "Value"));
        weather.setUVIndexValue(o.optInt("UVIndex"));
        weather.setUVIndexCategory(o.optString("UVIndexText"));
        weather.setVisibility(getNestedDouble(o, "Visibility", "Metric", "Value"));
        weather.setCloudCover(o.optInt("CloudCover"));
        weather.setCeiling(getNestedDouble(o, "Ceiling", "Metric", "Value"));
        // Pressure is read as an integer through getNestedInt, while every other measurement here
        // is a double.
        weather.setPressure(getNestedInt(o, "Pressure", "Metric", "Value"));

        weather.setPast24HoursRainSummary(getNestedDouble(o, "PrecipitationSummary", "Past24Hours", "Metric", "Value"));
        JSONObject summary = o.optJSONObject("TemperatureSummary");
        // The 24-hour maximum and minimum are read only when both TemperatureSummary and
        // Past24HourRange are present.
        if (summary != null && summary.optJSONObject("Past24HourRange") != null) {
            weather.setPast24HoursMaxTemp(getNestedDouble(summary.optJSONObject("Past24HourRange"), "Maximum", "Metric", "Value"));
            weather.setPast24HoursMinTemp(getNestedDouble(summary.optJSONObject("Past24HourRange"), "Minimum", "Metric", "Value"));
        }
        return weather;
    }

    /**
     * Produces one Alert per array element and returns the list sorted as the existing comment
     * describes.
     */
    public static List<Alert> parseAlerts(String json) throws JSONException {
        List<Alert> alerts = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Alert alert = new Alert();
            JSONObject o = array.optJSONObject(i);
            alert.setAlertId(o.optLong("AlertID"));
            JSONObject description = o.optJSONObject("Description");
            if (description != null) {
                alert.setDescription(description.optString("Localized"));
                // Falls back to the English text when the localized description is empty or is the
                // literal string null in any letter case.
                if (TextUtils.isEmpty(alert.getDescription()) || "null".equalsIgnoreCase(alert.getDescription())) {
                    alert.setDescription(description.optString("English"));//英文
                }
            }
            alert.setTypeName(o.optString("Category"));
            alert.setType(o.optString("Type"));
            alert.setPriority(o.optInt("Priority"));
            alert.setLevel(o.optString("Level"));

            JSONObject color = o.optJSONObject("Color");
            if (color != null) {
                alert.setColorRed(color.optInt("Red"));
                alert.setColorGreen(color.optInt("Green"));
                alert.setColorBlue(color.optInt("Blue"));
            }
            alert.setSource(o.optString("Source"));
            JSONArray area = o.optJSONArray("Area");
            // Only the first Area entry is used. Its epoch times are converted to milliseconds,
            // and alerts without an Area keep start time 0.
            if (area != null && area.length() > 0) {
                JSONObject jsonObject = area.optJSONObject(0);
                alert.setArea(jsonObject.optString("Name"));
                alert.setStartTime(jsonObject.optLong("EpochStartTime") * 1000L);
                alert.setEndTime(jsonObject.optLong("EpochEndTime") * 1000L);
                alert.setText(jsonObject.optString("Text"));
                alert.setSummery(jsonObject.optString("Summary"));
            }
            alerts.add(alert);
        }
        // Newest first, then a stable sort by ascending priority
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                return Long.compare(o2.getStartTime(), o1.getStartTime());
            }
        });
        // Collections.sort is stable, so alerts with equal priority keep the newest-first order.
        // For example, A(priority 1, start 100), B(2, 300) and C(1, 200) are first ordered B, C, A
        // by time, then C, A, B by priority.
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                return Integer.compare(o1.getPriority(), o2.getPriority());
            }
        });
        return alerts;
    }

    /**
     * Expects an object. If Satellite or its Images array is missing, the result is an empty list,
     * and the images keep their array order.
     */
    public static List<CloudMap> parseCloudMaps(String json) throws JSONException {
        List<CloudMap> cloudMaps = new ArrayList<>();
        JSONObject o = new JSONObject(json);
        JSONObject satellite = o.optJSONObject("Satellite");
        if (satellite != null) {
            JSONArray images = satellite.optJSONArray("Images");
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject jsonObject = images.optJSONObject(i);
                    CloudMap cloudMap = new CloudMap();
                    cloudMap.setIso8601Time(jsonObject.optString("Date"));
                    cloudMap.setUrl(jsonObject.optString("Url"));
                    cloudMaps.add(cloudMap);
                }
            }
        }
        return cloudMaps;
    }

    /**
     * Only the Key field is read, so every other field of the returned City keeps its default
     * value.
     */
    public static City parseCity(String json) throws JSONException {
        City city = new City();
        JSONObject o = new JSONObject(json);
        city.setCityKeyAccu(o.optString("Key"));
        return city;
    }

    /**
     * Produces one Indices per array element and copies Text into the description.
     */
    public static List<Indices> parseIndices(String json) throws JSONException {
        List<Indices> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Indices indices = new Indices();
            JSONObject o = array.optJSONObject(i);
            indices.setId(o.optInt("ID"));
            indices.setLocalDateTime(o.optString("LocalDateTime"));
            indices.setName(o.optString("Name"));
            indices.setCategory(o.optString("Category"));
            indices.setDescription(o.optString("Text"));
            list.add(indices);
        }
        // The same list object is returned after CityManager.reorderIndices receives it, so only
        // changes made in place there take effect.
        CityManager.getInstance().reorderIndices(list);
        return list;
    }
}
