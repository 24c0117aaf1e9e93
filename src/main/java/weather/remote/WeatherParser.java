/*
 * Converts JSON whose top-level "data" array holds weather entries into the app's current, daily
 * and hourly entity objects. Each parser returns null when that array is missing or empty. Fields
 * are read with org.json's opt getters, so an absent double comes through as NaN and an absent int
 * as 0, and fields the feed lacks are filled with 33333. Wind speeds and gusts are multiplied by
 * 3.6, timestamps by 1000, and UV category text is built from the rounded UV index using the
 * application context. Daily entries also get day and evening sub-objects copied from the day's
 * own values.
 */
package weather.remote;

import android.content.Context;

import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppContext;
import app.ui.WeatherUtils;
import app.weather.JsonValueReader;

public class WeatherParser extends JsonValueReader {

    /**
     * Taken from the AppContext singleton; each parse needs it for the UV category text lookups.
     */
    private static Context getContext() {
        return AppContext.getInstance().getApplicationContext();
    }

    public static CurrentWeather parseCurrentWeather(String json) throws JSONException {
        // new JSONObject throws JSONException for text that is not a JSON object, and the
        // exception passes up to the converter's caller.
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null || data.length() == 0) return null;
        CurrentWeatherBit result = new CurrentWeatherBit();
        // Only the first entry of data is read; any further entries are ignored.
        JSONObject obj = data.optJSONObject(0);
        // Icon and phrase come from the code and description keys inside the nested weather
        // object.
        result.setWeatherIcon(getNestedInt(obj, "weather", "code"));
        result.setWeatherPhrase(getNestedString(obj, "weather", "description"));
        result.setDaytime(true); // 固定为白天
        result.setTemperature(obj.optDouble("temp"));
        result.setFeelTemperature(obj.optDouble("app_temp"));
        result.setWetBulbTemperature(33333); // weatherbit current 无湿球温度
        result.setRelativeHumidity(obj.optInt("rh"));
        // The feed has no indoor humidity, so the outdoor value is reused.
        result.setIndoorRelativeHumidity(result.getRelativeHumidity());
        result.setDewPoint(obj.optDouble("dewpt"));
        // Multiplied by 3.6, so a raw 5.0 is stored as about 18.0; a missing key gives NaN, which
        // stays NaN.
        result.setWindSpeed(obj.optDouble("wind_spd") * 3.6f);
        result.setWindDirection(obj.optInt("wind_dir"));
        result.setWindDirectionName(obj.optString("wind_cdir"));
        // The English direction name is the same wind_cdir string, whatever language the request
        // used.
        result.setWindDirectionNameEN(result.getWindDirectionName());
        result.setWindGust(obj.optDouble("gust") * 3.6f);
        // Rounded to the nearest integer, e.g. 5.5 becomes 6; a missing uv gives NaN, and
        // Math.round(NaN) is 0.
        result.setUVIndexValue((int) Math.round(obj.optDouble("uv")));
        // Must come after the UV value setter, because the category text is looked up from the
        // stored rounded value.
        result.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), result.getUVIndexValue()));
        result.setVisibility(obj.optDouble("vis"));
        result.setCloudCover(obj.optInt("clouds"));
        result.setCeiling(33333); // weatherbit current 无云底高
        // Pressure is rounded to an int, e.g. 1013.4 becomes 1013.
        result.setPressure((int) Math.round(obj.optDouble("pres")));
        result.setPast24HoursRainSummary(33333); // weatherbit current 无
        result.setPast24HoursMaxTemp(33333); // weatherbit current 无
        result.setPast24HoursMinTemp(33333); // weatherbit current 无
        return result;
    }

    public static List<OneDayWeather> parseDailyWeather(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null || data.length() == 0) return null;
        List<OneDayWeather> list = new ArrayList<>();
        // Each entry of data becomes one OneDayWeatherBit, kept in array order.
        for (int i = 0; i < data.length(); i++) {
            OneDayWeatherBit day = new OneDayWeatherBit();
            JSONObject obj = data.optJSONObject(i);
            day.setWeatherTip(null);
            // The ISO time field gets the string "33333"; the numeric date set next is the only
            // time stored for the day.
            day.setIso8601Time("33333");
            // Scaled by 1000, e.g. 1000 becomes 1000000; a missing key gives 0.
            day.setDate(obj.optLong("ts") * 1000);
            day.setSunRise(obj.optLong("sunrise_ts") * 1000);
            day.setSunSet(obj.optLong("sunset_ts") * 1000);
            // Runs only after both sunrise and sunset are stored, since it receives the whole day
            // object holding them.
            WeatherUtils.adjustSunSet(day);
            day.setMoonRise(obj.optLong("moonrise_ts") * 1000);
            day.setMoonSet(obj.optLong("moonset_ts") * 1000);
            // Likewise runs only after both moon times are stored.
            WeatherUtils.adjustMoonSet(day);
            day.setMinTemperature(obj.optDouble("min_temp"));
            day.setMaxTemperature(obj.optDouble("max_temp"));
            day.setMinFeelTemperature(obj.optDouble("app_min_temp"));
            day.setMaxFeelTemperature(obj.optDouble("app_max_temp"));
            day.setAirQuality(33333);
            day.setAirQualityCategory("33333");
            day.setUVIndexValue((int) Math.round(obj.optDouble("uv")));
            // The level value gets 33333 while the category text is still derived from the rounded
            // index.
            day.setUVILevelValue(33333);
            day.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), day.getUVIndexValue()));
            day.setMoon_phase(obj.optDouble("moon_phase"));
            // The phase number repeats the raw moon_phase double.
            day.setMoonPhaseNumber(day.getMoon_phase());
            day.setWeatherIcon(getNestedInt(obj, "weather", "code"));
            day.setWeatherPhrase(getNestedString(obj, "weather", "description"));
            day.setRelativeHumidity(obj.optInt("rh"));
            day.setWindSpeed(obj.optDouble("wind_spd") * 3.6f);
            day.setVisibility(obj.optDouble("vis"));
            day.setCloudCover(obj.optInt("clouds"));
            day.setDewPoint(obj.optDouble("dewpt"));
            day.setWindDirection(obj.optInt("wind_dir"));
            day.setWindDirectionName(obj.optString("wind_cdir"));
            day.setWindDirectionNameEN(day.getWindDirectionName());
            // Daily gusts read wind_gust_spd, while the current parser reads gust.
            day.setWindGust(obj.optDouble("wind_gust_spd") * 3.6f);
            day.setPrecipitation(obj.optDouble("precip"));
            day.setPrecipitationProbability(obj.optInt("pop"));
            day.setSnowfall(obj.optDouble("snow"));
            day.setPressure((int) Math.round(obj.optDouble("pres")));
            // 日天气
            day.setDaytimeWeather(new DayNightWeather(true));
            copyToDayNight(day, day.getDaytimeWeather());
            // 夜天气
            day.setEveningWeather(new DayNightWeather(false));
            // Day and evening objects hold identical values; only the boolean passed to
            // DayNightWeather differs.
            copyToDayNight(day, day.getEveningWeather());
            list.add(day);
        }
        return list;
    }

    /**
     * Copies the shared fields from a parsed day into one half-day object; all three description
     * fields get the same phrase, and rain, snow and ice probabilities, rainfall and icefall get
     * 33333.
     */
    private static void copyToDayNight(OneDayWeatherBit src, DayNightWeather dst) {
        dst.setWeatherIcon(src.getWeatherIcon());
        dst.setWeatherPhrase(src.getWeatherPhrase());
        dst.setWeatherDescribe(src.getWeatherPhrase());
        dst.setWeatherDescribeLong(src.getWeatherPhrase());
        dst.setPrecipitationProbability(src.getPrecipitationProbability());
        dst.setRainProbability(33333);
        dst.setSnowProbability(33333);
        dst.setIceProbability(33333);
        dst.setWindSpeed(src.getWindSpeed());
        dst.setWindDirection(src.getWindDirection());
        dst.setWindDirectionName(src.getWindDirectionName());
        dst.setWindDirectionNameEN(src.getWindDirectionNameEN());
        dst.setWindGust(src.getWindGust());
        dst.setPrecipitation(src.getPrecipitation());
        dst.setRainfall(33333);
        dst.setSnowfall(src.getSnowfall());
        dst.setIcefall(33333);
        dst.setCloudCover(src.getCloudCover());
    }

    public static List<OneHoursWeather> parseHourlyWeather(String json) throws JSONException {
        JSONArray data = new JSONObject(json).optJSONArray("data");
        // As in the other parsers, a missing or empty data array gives null, not an empty list.
        if (data == null || data.length() == 0) return null;
        List<OneHoursWeather> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            OneHoursWeatherBit hour = new OneHoursWeatherBit();
            JSONObject obj = data.optJSONObject(i);
            // Each hour's ISO time is the string "33333"; only the date scaled from ts places the
            // hour.
            hour.setIso8601Time("33333");
            hour.setDate(obj.optLong("ts") * 1000);
            hour.setWeatherIcon(getNestedInt(obj, "weather", "code"));
            hour.setWeatherPhrase(getNestedString(obj, "weather", "description"));
            hour.setTemperature(obj.optDouble("temp"));
            hour.setFeelTemperature(obj.optDouble("app_temp"));
            hour.setWetBulbTemperature(33333); // weatherbit hourly 无湿球温度
            hour.setDewPoint(obj.optDouble("dewpt"));
            hour.setWindSpeed(obj.optDouble("wind_spd") * 3.6f);
            hour.setWindDirection(obj.optInt("wind_dir"));
            hour.setWindDirectionName(obj.optString("wind_cdir"));
            hour.setWindDirectionNameEN(hour.getWindDirectionName());
            hour.setWindGust(obj.optDouble("wind_gust_spd") * 3.6f);
            hour.setRelativeHumidity(obj.optInt("rh"));
            // The feed has no indoor humidity, so the outdoor value is reused.
            hour.setIndoorRelativeHumidity(hour.getRelativeHumidity());
            hour.setVisibility(obj.optDouble("vis"));
            hour.setCeiling(33333); // weatherbit hourly 无云底高
            hour.setUVIndexValue((int) Math.round(obj.optDouble("uv")));
            hour.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), hour.getUVIndexValue()));
            hour.setPrecipitationProbability(obj.optInt("pop"));
            // Rain probability copies the precipitation probability, e.g. a pop of 40 gives 40 for
            // both.
            hour.setRainProbability(hour.getPrecipitationProbability());
            hour.setSnowProbability(33333); // weatherbit hourly 无
            hour.setIceProbability(33333); // weatherbit hourly 无
            hour.setPrecipitation(obj.optDouble("precip"));
            // Rainfall copies total precipitation, while snowfall comes separately from the snow
            // key.
            hour.setRainfall(hour.getPrecipitation());
            hour.setSnowfall(obj.optDouble("snow"));
            hour.setIcefall(33333); // weatherbit hourly 无
            hour.setCloudCover(obj.optInt("clouds"));
            // Rounded as in the other parsers, so pressure is stored as whole numbers only.
            hour.setPressure((int) Math.round(obj.optDouble("pres")));
            list.add(hour);
        }
        return list;
    }
}
