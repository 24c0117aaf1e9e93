/*
 * Static helpers that derive a city's current conditions, daytime flags and display icons from its
 * stored hourly and daily WeatherBit data. Date matching formats times in the city's time zone and
 * compares strings, falling back to the first entry when nothing matches. Sunrise and sunset from
 * the daily entry decide daytime, and mapIconCode turns provider codes into icon indices, with a
 * day and a night variant for some codes. The update methods mutate the city's lists in place and
 * return early when the lists they need are empty.
 */
package weather.remote;

import util.ListUtils;
import util.Logger;

import app.ui.DateFormatter;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherBit;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeatherDataUtils {

    /**
     * Shared by getDayWeatherAt and findTodayWeather, each of which sets its time zone to the
     * city's before formatting.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static OneDayWeather getDayWeatherAt(City city, long time) {
        if (ListUtils.getSize(city.getM10DayWeather()) == 0) return null;
        dateFormat.setTimeZone(city.getTimeZone());
        for (OneDayWeather oneDayWeather : city.getM10DayWeather()) {
            // Days are compared as yyyy-MM-dd strings in the city zone, so any time within the
            // same local day matches. A time with no matching day gets the first entry instead of
            // null.
            if (dateFormat.format(oneDayWeather.getDate()).equals(dateFormat.format(time))) {
                return oneDayWeather;
            }
        }
        return city.getM10DayWeather().get(0);
    }

    public static OneHoursWeather findHourWeatherNow(City city, List<OneHoursWeather> list) {
        if (ListUtils.getSize(list) == 0) return null;
        // A new formatter is created here, with hour precision. An entry dated 14:00 local matches
        // any current time from 14:00 to 14:59 in the city zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
        dateFormat.setTimeZone(city.getTimeZone());
        for (OneHoursWeather oneHoursWeather : list) {
            if (dateFormat.format(oneHoursWeather.getDate()).equals(dateFormat.format(System.currentTimeMillis()))) {
                return oneHoursWeather;
            }
        }
        return list.get(0);
    }

    public static OneDayWeather findTodayWeather(City city) {
        if (ListUtils.getSize(city.getM10DayWeather()) == 0) return null;
        dateFormat.setTimeZone(city.getTimeZone());
        String string = dateFormat.format(System.currentTimeMillis());
        for (OneDayWeather oneDayWeather : city.getM10DayWeather()) {
            if (dateFormat.format(oneDayWeather.getDate()).equals(string)) {
                return oneDayWeather;
            }
        }
        return city.getM10DayWeather().get(0);
    }

    // Maps a WeatherBit weather code to the app's icon index; codes up to 44 are already icon indices.
    private static int mapIconCode(int code, boolean daytime) {
        // Every value this method returns is 44 or less, so mapping an already mapped icon returns
        // it unchanged. This lets updateCurrentIcon, updateDailyIcons and updateHourlyDaytime run
        // repeatedly on the same data.
        if (code <= 44) return code;
        switch (code) {
            case 200:
                return daytime ? 17 : 41;
            case 201:
            case 202:
                return daytime ? 16 : 41;
            case 211:
                return 26;
            case 230:
            case 231:
            case 232:
            case 233:
                return 15;
            case 300:
            case 301:
            case 302:
                return 12;
            case 500:
            case 501:
            case 502:
                return 18;
            case 520:
            case 522:
                return daytime ? 18 : 40;
            case 521:
                return daytime ? 13 : 40;
            case 600:
                return daytime ? 23 : 44;
            case 601:
            case 602:
                return 22;
            case 610:
                return 29;
            case 611:
            case 612:
                return 25;
            case 621:
                return daytime ? 23 : 44;
            case 622:
                return 22;
            case 623:
                return 19;
            case 700:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:
                return 11;
            case 800:
                return daytime ? 1 : 33;
            case 801:
            case 802:
                return daytime ? 4 : 36;
            case 803:
                return daytime ? 6 : 38;
            case 804:
                return 8;
            case 900:
                return 18;
        }
        // Codes not listed fall back to the same pair of values as code 800, after logging a
        // warning.
        Logger.warn("TaviBitMapping", "WeatherBitIcon未找到对应图标");
        return daytime ? 1 : 33;
    }

    public static boolean isWithinSunTimes(long time, long sunRise, long sunSet) {
        // A value of zero or below means that bound is unknown and is ignored; known bounds are
        // inclusive. With sunRise 100 and sunSet 200, time 200 is daytime and 201 is not. With
        // both bounds unknown, every time counts as daytime.
        if (sunRise > 0) {
            if (sunSet > 0) {
                return time >= sunRise && time <= sunSet;
            }
            return time >= sunRise;
        }
        if (sunSet > 0) {
            return time <= sunSet;
        }
        return true;
    }

    public static boolean isDaytimeAt(long time, OneDayWeather oneDayWeather) {
        // A missing day entry counts as daytime.
        if (null == oneDayWeather) return true;
        return isWithinSunTimes(time, oneDayWeather.getSunRise(), oneDayWeather.getSunSet());
    }

    /**
     * Uses the city's current time rather than a given time.
     */
    public static boolean isDaytimeInCity(City city, OneDayWeather oneDayWeather) {
        if (null == oneDayWeather) return true;
        return isWithinSunTimes(DateFormatter.getCityTime(city), oneDayWeather.getSunRise(), oneDayWeather.getSunSet());
    }

    // Constructs the CurrentWeather from the hourly entry matching the current hour.
    public static void fillCurrentWeather(City city, List<OneHoursWeather> list) {
        OneHoursWeather now = findHourWeatherNow(city, list);
        if (now == null) return;
        // A new object replaces the city's current weather on every call. Daytime starts as true
        // and is corrected later by updateCurrentIcon once daily data is present.
        CurrentWeatherBit currentWeather = new CurrentWeatherBit();
        currentWeather.setWeatherIcon(now.getWeatherIcon());
        currentWeather.setWeatherPhrase(now.getWeatherPhrase());
        currentWeather.setDaytime(true);
        currentWeather.setTemperature(now.getTemperature());
        currentWeather.setFeelTemperature(now.getFeelTemperature());
        currentWeather.setWetBulbTemperature(33333.0);
        currentWeather.setRelativeHumidity(now.getRelativeHumidity());
        currentWeather.setIndoorRelativeHumidity(now.getRelativeHumidity());
        currentWeather.setDewPoint(now.getDewPoint());
        currentWeather.setWindSpeed(now.getWindSpeed());
        currentWeather.setWindDirection(now.getWindDirection());
        currentWeather.setWindDirectionName(now.getWindDirectionName());
        currentWeather.setWindDirectionNameEN(now.getWindDirectionName());
        currentWeather.setWindGust(now.getWindGust());
        currentWeather.setUVIndexValue(now.getUVIndexValue());
        currentWeather.setUVIndexCategory(now.getUVIndexCategory());
        currentWeather.setVisibility(now.getVisibility());
        currentWeather.setCloudCover(now.getCloudCover());
        currentWeather.setCeiling(33333.0);
        // Pressure is copied only from WeatherBit hourly entries; other entry types leave it unset
        // here.
        if (now instanceof OneHoursWeatherBit) currentWeather.setPressure(((OneHoursWeatherBit) now).getPressure());
        currentWeather.setPrecipitation(now.getPrecipitation());
        currentWeather.setPrecipitationProbability(now.getPrecipitationProbability());
        currentWeather.setSnowfall(now.getSnowfall());
        city.setCurrentWeather(currentWeather);
    }

    public static void updateCurrentIcon(City city) {
        CurrentWeather currentWeather = city.getCurrentWeather();
        if (currentWeather == null || ListUtils.getSize(city.getM10DayWeather()) == 0) return;
        // Daytime is judged from today's sunrise and sunset at the city's current time before the
        // icon is mapped, because the mapping depends on it.
        currentWeather.setDaytime(isDaytimeInCity(city, findTodayWeather(city)));
        currentWeather.setWeatherIcon(mapIconCode(currentWeather.getWeatherIcon(), currentWeather.isDaytime()));
    }

    public static void updateDailyIcons(City city) {
        if (ListUtils.getSize(city.getM10DayWeather()) == 0) return;
        for (OneDayWeather dayWeather : city.getM10DayWeather()) {
            // Daily icons are always mapped as daytime, and both the daytime and evening halves
            // take the day's icon.
            dayWeather.setWeatherIcon(mapIconCode(dayWeather.getWeatherIcon(), true));
            dayWeather.getDaytimeWeather().setWeatherIcon(dayWeather.getWeatherIcon());
            dayWeather.getEveningWeather().setWeatherIcon(dayWeather.getWeatherIcon());
        }
    }

    public static void updateHourlyDaytime(City city) {
        if (ListUtils.getSize(city.getM24HoursWeather()) == 0 || ListUtils.getSize(city.getM10DayWeather()) == 0) return;
        for (OneHoursWeather hourWeather : city.getM24HoursWeather()) {
            // Only WeatherBit hourly entries are updated. Each is matched to the day it falls in,
            // or to the first day when none matches, and compared with that day's sunrise and
            // sunset.
            if (hourWeather instanceof OneHoursWeatherBit) {
                OneHoursWeatherBit bitWeather = (OneHoursWeatherBit) hourWeather;
                bitWeather.setDaytime(isDaytimeAt(bitWeather.getDate(), getDayWeatherAt(city, hourWeather.getDate())));
                bitWeather.setWeatherIcon(mapIconCode(bitWeather.getWeatherIcon(), bitWeather.isDaytime()));
            }
        }
        // The first hourly entry is flagged with setRefreshWeather after every pass.
        city.getM24HoursWeather().get(0).setRefreshWeather(true);
    }
}
