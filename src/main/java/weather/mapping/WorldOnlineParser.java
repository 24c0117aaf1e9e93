/*
 * Maps the weather service's JSON text into WorldWeatherOnline entity objects. parseWorldWeather
 * is the entry point: it hands the first current condition to parseCurrent, the "weather" array to
 * parseDays and the alerts object to parseAlerts. parseDays in turn calls parseAstronomy and
 * parseHours for each day. Fields are read with org.json's opt getters, so absent values become
 * defaults rather than exceptions. Alert times go through parseTime and the shared dateFormat.
 */
package weather.mapping;

import util.Logger;

import locale.LocaleManager;

import android.text.TextUtils;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.worldonline.WorldWeatherCurrent;
import com.prisario.weather.entity.worldonline.WorldWeatherDays;
import com.prisario.weather.entity.worldonline.WorldWeatherHours;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.JsonValueReader;

public class WorldOnlineParser extends JsonValueReader {

    /**
     * Returns null when there is no "data" object or its "current_condition" array is missing or
     * empty; text that is not JSON throws JSONException. Only the first current condition is used,
     * and the day and alert lists may come back null.
     */
    public static WorldWeatherOnline parseWorldWeather(String content) throws JSONException {
        final JSONObject root = new JSONObject(content).optJSONObject("data");
        if (root != null) {
            final JSONArray currentConditions = root.optJSONArray("current_condition");
            if (currentConditions != null && currentConditions.length() != 0) {
                WorldWeatherOnline worldWeatherOnline = new WorldWeatherOnline();
                worldWeatherOnline.setWorldWeatherCurrent(parseCurrent(currentConditions.optJSONObject(0)));
                worldWeatherOnline.setWorldWeatherDaysList(parseDays(root.optJSONArray("weather")));
                worldWeatherOnline.setWorldWeatherAlertList(parseAlerts(root.optJSONObject("alerts")));
                return worldWeatherOnline;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the alerts object is absent or its "alert" array
     * is missing or empty.
     */
    public static List<Alert> parseAlerts(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("alert");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<Alert> alerts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Alert alert = new Alert();
            JSONObject object = jsonArray.optJSONObject(i);
            //用当前时间作为Id
            alert.setAlertId(System.currentTimeMillis() + i);
            alert.setDescription(object.optString("event"));
            alert.setTypeName(object.optString("event"));
            // Type, source, priority and colour are the same fixed values for every alert built
            // here. Only the text fields, level, area and times come from the JSON.
            alert.setType("Brightfield");
            alert.setPriority(0);
            alert.setLevel(object.optString("severity"));
            alert.setColorRed(255);
            alert.setColorGreen(255);
            alert.setColorBlue(1);
            alert.setSource("Brightfield");
            alert.setArea(object.optString("areas"));
            // Start and end are epoch milliseconds from parseTime, or 0 when the text cannot be
            // read.
            alert.setStartTime(parseTime(object.optString("effective")));
            alert.setEndTime(parseTime(object.optString("expires")));
            alert.setText(object.optString("desc"));
            // Falls back to "instruction" when "desc" is absent or empty; optString returns "" for
            // a missing key.
            if (TextUtils.isEmpty(alert.getText())) {
                alert.setText(object.optString("instruction"));
            }
            alert.setSummery(object.optString("headline"));

            Logger.log("KestrelLog", "Alert = " + alert);
            alerts.add(alert);
        }
        // Newest start first. Alerts whose start failed to parse have time 0 and end up last.
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert a1, Alert a2) {
                return Long.compare(a2.getStartTime(), a1.getStartTime());
            }
        });
        // Collections.sort is stable, so this priority sort keeps the newest-first order among
        // equal priorities. Every alert built above has priority 0.
        Collections.sort(alerts, new Comparator<Alert>() {
            @Override
            public int compare(Alert a1, Alert a2) {
                return Integer.compare(a1.getPriority(), a2.getPriority());
            }
        });
        return alerts;
    }

    /**
     * @param worldWeatherDays weather
     * @param jsonArray        astronomy
     */
    public static void parseAstronomy(WorldWeatherDays worldWeatherDays, JSONArray jsonArray) {
        // Only the first astronomy entry is read. A missing or empty array leaves the sunrise,
        // sunset and moon fields unset on the day.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        JSONObject astronomyObject = jsonArray.optJSONObject(0);
        worldWeatherDays.setSunrise(astronomyObject.optString("sunrise"));
        worldWeatherDays.setSunset(astronomyObject.optString("sunset"));
        worldWeatherDays.setMoonrise(astronomyObject.optString("moonrise"));
        worldWeatherDays.setMoonset(astronomyObject.optString("moonset"));
        worldWeatherDays.setMoon_phase(astronomyObject.optString("moon_phase"));
        // optInt gives 0 when the illumination value is missing or not numeric.
        worldWeatherDays.setMoon_illumination(astronomyObject.optInt("moon_illumination"));
    }

    /**
     * Copies the fields one to one. A missing number becomes NaN through optDouble, which survives
     * the float cast, or 0 through optInt. A missing string becomes "", so absent fields never
     * throw.
     */
    public static WorldWeatherCurrent parseCurrent(JSONObject currentObject) {
        if (currentObject == null) {
            return null;
        }
        WorldWeatherCurrent tempCurrent = new WorldWeatherCurrent();
        tempCurrent.setObservation_time(currentObject.optString("observation_time"));
        tempCurrent.setTemp_C((float) currentObject.optDouble("temp_C"));
        tempCurrent.setTemp_F((float) currentObject.optDouble("temp_F"));
        tempCurrent.setWeatherCode(currentObject.optInt("weatherCode"));
        tempCurrent.setWeatherIconUrl(parseFirstValue(currentObject.optJSONArray("weatherIconUrl")));
        tempCurrent.setWeatherDesc(parseFirstValue(currentObject.optJSONArray("weatherDesc")));
        // The localized description comes from the array keyed "lang_" plus the current locale's
        // language, such as "lang_fr" for French. It is null when the response has no such array.
        tempCurrent.setWeatherDescLang(parseFirstValue(currentObject.optJSONArray("lang_" + LocaleManager.getLocale().getLanguage())));
        tempCurrent.setWindspeedMiles((float) currentObject.optDouble("windspeedMiles"));
        tempCurrent.setWindspeedKmph((float) currentObject.optDouble("windspeedKmph"));
        tempCurrent.setWinddirDegree(currentObject.optInt("winddirDegree"));
        tempCurrent.setWinddir16Point(currentObject.optString("winddir16Point"));
        tempCurrent.setPrecipMM((float) currentObject.optDouble("precipMM"));
        tempCurrent.setPrecipInches((float) currentObject.optDouble("precipInches"));
        tempCurrent.setHumidity(currentObject.optInt("humidity"));
        tempCurrent.setVisibility((float) currentObject.optDouble("visibility"));
        tempCurrent.setVisibilityMiles((float) currentObject.optDouble("visibilityMiles"));
        tempCurrent.setPressure(currentObject.optInt("pressure"));
        tempCurrent.setPressureInches(currentObject.optInt("pressureInches"));
        tempCurrent.setCloudcover(currentObject.optInt("cloudcover"));
        tempCurrent.setFeelsLikeC((float) currentObject.optDouble("FeelsLikeC"));
        tempCurrent.setFeelsLikeF((float) currentObject.optDouble("FeelsLikeF"));
        tempCurrent.setUvIndex(currentObject.optInt("uvIndex"));
        return tempCurrent;
    }

    /**
     * Builds one entry per element of the "weather" array, in response order, each with its
     * astronomy and its hourly list from parseHours. Returns null for a missing or empty array.
     */
    public static List<WorldWeatherDays> parseDays(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<WorldWeatherDays> worldWeatherDays = new ArrayList<>();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            WorldWeatherDays daysWeather = new WorldWeatherDays();
            JSONObject daysObject = jsonArray.optJSONObject(i);
            daysWeather.setDate(daysObject.optString("date"));
            parseAstronomy(daysWeather, daysObject.optJSONArray("astronomy"));
            daysWeather.setMaxtempC((float) daysObject.optDouble("maxtempC"));
            daysWeather.setMaxtempF((float) daysObject.optDouble("maxtempF"));
            daysWeather.setMintempC((float) daysObject.optDouble("mintempC"));
            daysWeather.setMintempF((float) daysObject.optDouble("mintempF"));
            daysWeather.setAvgtempC((float) daysObject.optDouble("avgtempC"));
            daysWeather.setAvgtempF((float) daysObject.optDouble("avgtempF"));
            daysWeather.setTotalSnow_cm((float) daysObject.optDouble("totalSnow_cm"));
            daysWeather.setSunHour((float) daysObject.optDouble("sunHour"));
            daysWeather.setUvIndex(daysObject.optInt("uvIndex"));
            // A day with no "hourly" array gets a null hour list, not an empty one.
            daysWeather.setWorldWeatherHoursList(parseHours(daysObject.optJSONArray("hourly")));
            worldWeatherDays.add(daysWeather);
        }
        return worldWeatherDays;
    }

    /**
     * Applies the same field-copy pattern as parseCurrent to each element of a day's "hourly"
     * array, keeping response order. "time" is read with optInt, so a missing value becomes 0.
     * Returns null for a missing or empty array.
     */
    public static List<WorldWeatherHours> parseHours(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<WorldWeatherHours> worldWeatherHours = new ArrayList<>();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            WorldWeatherHours hoursWeather = new WorldWeatherHours();
            JSONObject hourObject = jsonArray.optJSONObject(i);
            hoursWeather.setTime(hourObject.optInt("time"));
            hoursWeather.setTempC((float) hourObject.optDouble("tempC"));
            hoursWeather.setTempF((float) hourObject.optDouble("tempF"));
            hoursWeather.setWindspeedMiles((float) hourObject.optDouble("windspeedMiles"));
            hoursWeather.setWindspeedKmph((float) hourObject.optDouble("windspeedKmph"));
            hoursWeather.setWinddirDegree(hourObject.optInt("winddirDegree"));
            hoursWeather.setWinddir16Point(hourObject.optString("winddir16Point"));
            hoursWeather.setWeatherCode(hourObject.optInt("weatherCode"));
            hoursWeather.setWeatherIconUrl(parseFirstValue(hourObject.optJSONArray("weatherIconUrl")));
            hoursWeather.setWeatherDesc(parseFirstValue(hourObject.optJSONArray("weatherDesc")));
            // Same locale-keyed lookup as in parseCurrent, so a locale change between calls
            // changes which array is read.
            hoursWeather.setWeatherDescLang(parseFirstValue(hourObject.optJSONArray("lang_" + LocaleManager.getLocale().getLanguage())));
            hoursWeather.setPrecipMM((float) hourObject.optDouble("precipMM"));
            hoursWeather.setPrecipInches((float) hourObject.optDouble("precipInches"));
            hoursWeather.setHumidity(hourObject.optInt("humidity"));
            hoursWeather.setVisibility((float) hourObject.optDouble("visibility"));
            hoursWeather.setVisibilityMiles((float) hourObject.optDouble("visibilityMiles"));
            hoursWeather.setPressure(hourObject.optInt("pressure"));
            hoursWeather.setPressureInches(hourObject.optInt("pressureInches"));
            hoursWeather.setCloudcover(hourObject.optInt("cloudcover"));
            hoursWeather.setHeatIndexC((float) hourObject.optDouble("HeatIndexC"));
            hoursWeather.setHeatIndexF((float) hourObject.optDouble("HeatIndexF"));
            hoursWeather.setDewPointC((float) hourObject.optDouble("DewPointC"));
            hoursWeather.setDewPointF((float) hourObject.optDouble("DewPointF"));
            hoursWeather.setWindChillC((float) hourObject.optDouble("WindChillC"));
            hoursWeather.setWindChillF((float) hourObject.optDouble("WindChillF"));
            hoursWeather.setWindGustMiles((float) hourObject.optDouble("WindGustMiles"));
            hoursWeather.setWindGustKmph((float) hourObject.optDouble("WindGustKmph"));
            hoursWeather.setFeelsLikeC((float) hourObject.optDouble("FeelsLikeC"));
            hoursWeather.setFeelsLikeF((float) hourObject.optDouble("FeelsLikeF"));
            hoursWeather.setChanceofrain(hourObject.optInt("chanceofrain"));
            hoursWeather.setChanceofremdry(hourObject.optInt("chanceofremdry"));
            hoursWeather.setChanceofwindy(hourObject.optInt("chanceofwindy"));
            hoursWeather.setChanceofovercast(hourObject.optInt("chanceofovercast"));
            hoursWeather.setChanceofsunshine(hourObject.optInt("chanceofsunshine"));
            hoursWeather.setChanceoffrost(hourObject.optInt("chanceoffrost"));
            hoursWeather.setChanceofhightemp(hourObject.optInt("chanceofhightemp"));
            hoursWeather.setChanceoffog(hourObject.optInt("chanceoffog"));
            hoursWeather.setChanceofsnow(hourObject.optInt("chanceofsnow"));
            hoursWeather.setChanceofthunder(hourObject.optInt("chanceofthunder"));
            hoursWeather.setUvIndex(hourObject.optInt("uvIndex"));
            worldWeatherHours.add(hoursWeather);
        }
        return worldWeatherHours;
    }

    /**
     * Fields such as weatherDesc and weatherIconUrl arrive as arrays of objects holding "value".
     * Only the first element's text is kept, and null is returned for a missing or empty array.
     */
    public static String parseFirstValue(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        return jsonArray.optJSONObject(0).optString("value");
    }

    /**
     * The pattern has no zone field, so parsed times are taken in the device's default time zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /**
     * Cuts the text at the first '+', so text shaped like yyyy-MM-ddTHH:mm:ss+01:00 is parsed
     * without its offset. DateFormat.parse also ignores text after the pattern. Any failure,
     * including null or "" input, returns 0.
     */
    public static long parseTime(String time) {
        try {
            String[] values = time.split("\\+");
            Date date = dateFormat.parse(values[0]);
            if (date != null) {
                return date.getTime();
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

}
