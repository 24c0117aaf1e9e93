/*
 * Turns the OpenWeather JSON text into an OpenWeatherEntity. parseWeather reads the "current"
 * object with parseCurrent, the "hourly" array with parseHourly and the "daily" array with
 * parseDaily. Each of these copies plain fields through the opt* getters, so a missing key gives 0
 * or NaN rather than an error. All three call applyWeatherInfo to fill in the weather id and
 * description. Timestamps in seconds are scaled to milliseconds throughout.
 */
package app.weather2;

import com.prisario.weather.entity.openweather.OpenWeatherCurrent;
import com.prisario.weather.entity.openweather.OpenWeatherDay;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.entity.openweather.OpenWeatherHour;
import com.prisario.weather.entity.openweather.OpenWeatherItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.JsonValueReader;

public class OpenWeatherParser extends JsonValueReader {


    /**
     * Only malformed JSON throws, from the constructor. Valid JSON without a "current" object
     * gives null, and then the hourly and daily data are not read either.
     */
    public static OpenWeatherEntity parseWeather(String json) throws JSONException {
        JSONObject weatherObject = new JSONObject(json);
        JSONObject currentJson = weatherObject.optJSONObject("current");

        if (currentJson != null) {
            OpenWeatherEntity entity = new OpenWeatherEntity();
            entity.setCurrentWeather(parseCurrent(currentJson));
            entity.setHoursWeatherList(parseHourly(weatherObject.optJSONArray("hourly")));
            entity.setDaysWeatherList(parseDaily(weatherObject.optJSONArray("daily")));
            return entity;
        }

        return null;
    }


    public static OpenWeatherCurrent parseCurrent(JSONObject json) {
        if (json == null) {
            return null;
        }
        OpenWeatherCurrent current = new OpenWeatherCurrent();
        // Seconds become milliseconds, so 1600000000 becomes 1600000000000. A missing key gives 0.
        current.setDt(json.optLong("dt") * 1000);
        current.setSunrise(json.optLong("sunrise") * 1000);
        current.setSunset(json.optLong("sunset") * 1000);

        // optDouble returns NaN for a missing or non-numeric value, so doubles can be NaN while
        // ints fall back to 0.
        current.setTemp(json.optDouble("temp"));
        current.setFeels_like(json.optDouble("feels_like"));

        current.setPressure(json.optInt("pressure"));
        current.setHumidity(json.optInt("humidity"));
        current.setDew_point(json.optDouble("dew_point"));
        // Rounded to a whole number: 6.5 becomes 7, and NaN rounds to 0.
        current.setUvi((int) Math.round(json.optDouble("uvi")));



        current.setClouds(json.optInt("clouds"));
        // Scaled down by 1000, so 10000 becomes 10.0. A missing value stays NaN.
        current.setVisibility(json.optDouble("visibility") / 1000);


        current.setWind_speed(json.optDouble("wind_speed"));
        current.setWind_deg(json.optDouble("wind_deg"));


        //解析weather
        applyWeatherInfo(json, current);


        return current;
    }

    public static List<OpenWeatherDay> parseDaily(JSONArray daily) {
        // A null or empty array gives null, not an empty list, so callers must check for null.
        if (daily==null||daily.length()==0){
            return null;
        }
        List<OpenWeatherDay> daysWeatherList = new ArrayList<>();
        int size = daily.length();
        for (int i = 0; i < size; i++) {
            OpenWeatherDay dayWeather = new OpenWeatherDay();
            JSONObject json = daily.optJSONObject(i);
            dayWeather.setDt(json.optLong("dt") * 1000);
            dayWeather.setSunrise(json.optLong("sunrise") * 1000);
            dayWeather.setSunset(json.optLong("sunset") * 1000);

            dayWeather.setMoonrise(json.optLong("moonrise") * 1000);
            dayWeather.setMoonset(json.optLong("moonset") * 1000);
            dayWeather.setMoon_phase(json.optDouble("moon_phase"));

            // Temperature is a nested object, and only its min and max are kept. If the object is
            // absent, both setters are skipped.
            JSONObject temp = json.optJSONObject("temp");
            if (temp != null) {
                dayWeather.setTempMin(temp.optDouble("min"));
                dayWeather.setTempMax(temp.optDouble("max"));
            }


            // The four feels-like readings come from keys morn, day, eve and night in a nested
            // object.
            JSONObject feels_like = json.optJSONObject("feels_like");
            if (feels_like != null) {
                dayWeather.setFeels_like_morning(feels_like.optDouble("morn"));
                dayWeather.setFeels_like_day(feels_like.optDouble("day"));
                dayWeather.setFeels_like_evening(feels_like.optDouble("eve"));
                dayWeather.setFeels_like_night(feels_like.optDouble("night"));
            }

            dayWeather.setPressure(json.optInt("pressure"));
            dayWeather.setHumidity(json.optInt("humidity"));
            dayWeather.setDew_point(json.optDouble("dew_point"));
            dayWeather.setUvi((int) Math.round(json.optDouble("uvi")));

            dayWeather.setClouds(json.optInt("clouds"));
            dayWeather.setWind_speed(json.optDouble("wind_speed"));
            dayWeather.setWind_deg(json.optDouble("wind_deg"));
            dayWeather.setWind_gust(json.optDouble("wind_gust"));
            //解析weather
            applyWeatherInfo(json, dayWeather);


            // Probability is a fraction that is stored as a rounded percentage: 0.3 becomes 30.
            // A missing value (NaN) rounds to 0.
            dayWeather.setPop((int) Math.round(100 * json.optDouble("pop")));

            // 缺省值为0
            dayWeather.setRain(json.optDouble("rain", 0));
            // In the daily data, rain and snow are plain numbers with a default of 0. The hourly
            // data reads them from a nested "1h" key.
            dayWeather.setSnow(json.optDouble("snow", 0));


            daysWeatherList.add(dayWeather);
        }
        return daysWeatherList;
    }


    public static List<OpenWeatherHour> parseHourly(JSONArray hourly) {

        // Same rule as for the daily data: a null or empty array gives null.
        if (hourly==null || hourly.length()==0){
            return null;
        }

        List<OpenWeatherHour> hoursWeatherList = new ArrayList<>();
        int size = hourly.length();
        for (int i = 0; i < size; i++) {
            OpenWeatherHour hour = new OpenWeatherHour();

            JSONObject json = hourly.optJSONObject(i);

            hour.setDt(json.optLong("dt") * 1000);
            hour.setTemp(json.optDouble("temp"));
            hour.setFeels_like(json.optDouble("feels_like"));
            hour.setPressure(json.optInt("pressure"));
            hour.setHumidity(json.optInt("humidity"));
            hour.setDew_point(json.optDouble("dew_point"));
            hour.setUvi((int) Math.round(json.optDouble("uvi")));
            hour.setClouds(json.optInt("clouds"));
            // Same scaling as the current data: 8000 becomes 8.0.
            hour.setVisibility(json.optDouble("visibility") / 1000);
            hour.setWind_speed(json.optDouble("wind_speed"));
            hour.setWind_deg(json.optDouble("wind_deg"));
            hour.setWind_gust(json.optDouble("wind_gust"));


            //解析weather
            applyWeatherInfo(json, hour);



            // Same as the daily value: 0.45 becomes 45, and a missing value becomes 0.
            hour.setPop((int) Math.round(100 * json.optDouble("pop")));


            // Hourly rain sits in an object keyed "1h". If the object is absent, setRain is not
            // called at all; if only the key is absent, the value is 0.
            JSONObject rain = json.optJSONObject("rain");
            if (rain != null) {
                hour.setRain(rain.optDouble("1h", 0));
            }

            JSONObject snow = json.optJSONObject("snow");
            if (snow != null) {
                hour.setSnow(snow.optDouble("1h", 0));
            }

            hoursWeatherList.add(hour);

        }
        return hoursWeatherList;
    }

    /**
     * Only the first entry of the "weather" array is read. A missing or empty array leaves the id
     * and description unset. The current, hourly and daily objects all pass through here as
     * OpenWeatherItem.
     */
    private static void applyWeatherInfo(JSONObject json, OpenWeatherItem current) {
        JSONArray weather = json.optJSONArray("weather");
        if (weather != null && weather.length() > 0) {
            current.setWeatherId(weather.optJSONObject(0).optInt("id"));
            current.setWeatherDescription(weather.optJSONObject(0).optString("description"));
        }
    }
}
