/*
 * Converts a parsed OpenWeather response into the app's City weather models: convert fills the
 * current conditions, the hourly list and the daily list in turn, and each of these writes one
 * field of the City. Lookup helpers match forecast entries to a calendar day or to the present
 * hour by formatting timestamps in the city's time zone. Day or night is decided by comparing a
 * time with sunrise and sunset through isInRange. Shared mapping helpers turn condition ids into
 * icon ids and wind degrees into compass names, and several fields are set to the fixed value
 * 55555 rather than taken from the response.
 */
package app.weather2;

import util.AppContext;
import util.ListUtils;
import util.Logger;

import android.content.Context;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherOpen;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherOpen;
import com.prisario.weather.entity.openweather.OpenWeatherCurrent;
import com.prisario.weather.entity.openweather.OpenWeatherDay;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.prisario.weather.entity.openweather.OpenWeatherHour;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

public class OpenWeatherConverter2 {
    /**
     * Shared by findDay, which resets its time zone on each call before formatting; the pattern
     * keeps only the calendar day, so entries are compared by date and not by time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Supplies the Context that the UV category text lookups need.
     */
    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Returns the first entry whose timestamp falls on the same calendar day as date in the city's
     * zone, or the first entry when none matches, so a caller gets null only for an empty list.
     * format(Object) treats a numeric timestamp as epoch milliseconds; e.g. for a UTC+8 city,
     * 23:30 UTC on one day and 02:00 UTC the next both format to the next local date and match.
     */
    public static OpenWeatherDay findDay(City city, List<OpenWeatherDay> list, long date) {
        if (ListUtils.size(list) == 0)
            return null;
        dateFormat.setTimeZone(city.getTimeZone());
        for (OpenWeatherDay day : list) {
            if (dateFormat.format(day.getDt()).equals(dateFormat.format(date)))
                return day;
        }
        return list.get(0);
    }

    /**
     * Highest of the four feels-like readings of a day; e.g. morning 12, day 18, evening 15 and
     * night 9 give 18 here and 9 from minFeelsLike. A NaN in any reading makes the result NaN.
     */
    private static double maxFeelsLike(OpenWeatherDay day) {
        return Math.max(Math.max(Math.max(day.getFeels_like_morning(), day.getFeels_like_day()), day.getFeels_like_evening()), day.getFeels_like_night());
    }

    private static double minFeelsLike(OpenWeatherDay day) {
        return Math.min(Math.min(Math.min(day.getFeels_like_morning(), day.getFeels_like_day()), day.getFeels_like_evening()), day.getFeels_like_night());
    }

    /**
     * Picks the entry whose hour, formatted to the hour in the city's zone, equals the present
     * hour by the system clock, and falls back to the first entry; null only for an empty list.
     */
    public static OpenWeatherHour findHour(City city, List<OpenWeatherHour> list) {
        if (ListUtils.size(list) == 0)
            return null;
        // A local format is built on each call, so this lookup leaves the shared dateFormat and
        // its time zone untouched.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
        dateFormat.setTimeZone(city.getTimeZone());
        for (OpenWeatherHour hour : list) {
            if (dateFormat.format(hour.getDt()).equals(dateFormat.format(System.currentTimeMillis())))
                return hour;
        }
        return list.get(0);
    }


    // Maps an OpenWeather condition id to the app's icon id; isDay picks the day or night variant
    private static int toWeatherIcon(int weatherId, boolean isDay) {
        // Only ids 500 to 504, 800, 801 and unmatched ids depend on isDay; each other group
        // returns the same icon by day or night.
        switch (weatherId) {
            case 200:
            case 201:
            case 202:
            case 210:
            case 211:
            case 212:
            case 221:
            case 230:
            case 231:
            case 232:
                return 15;

            case 300:
            case 301:
            case 302:
            case 313:
            case 314:
            case 321:
                return 12;

            case 310:
            case 311:
            case 312:
            case 520:
            case 521:
            case 522:
            case 531:
                return 18;

            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
                return isDay ? 14 : 39;

            case 511:
                return 26;

            case 600:
            case 601:
            case 602:
            case 620:
            case 621:
            case 622:
                return 22;

            case 611:
            case 612:
            case 613:
                return 25;

            case 615:
            case 616:
                return 29;

            case 701:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 781:
                return 11;

            case 800:
                return isDay ? 1 : 33;
            case 801:
                return isDay ? 3 : 35;
            case 802:
                return 7;
            case 803:
            case 804:
                return 8;
            default:
                // 未找到对应图标
                Logger.w("LumoBitMapping", "OpenWeatherIcon未找到对应图标");
                // Unmatched ids log a warning and then take the same icon as id 800, so an unknown
                // id still produces an icon.
                return isDay ? 1 : 33;
        }
    }

    /**
     * Splits the compass into 16 sectors of 22.5 degrees centred on each point; e.g. 200 lies in
     * [191.25, 213.75) and gives SSW. The bounds are quarter-degree values, exact in binary, so
     * the F suffix does not move them.
     */
    public static String toWindDirectionName(double value) {
        // North wraps across 0, so it is tested first with an or; values of 360 and above and
        // negative values also land here.
        if ((value >= 348.75) || (value < 11.25)) {
            return "N";
        } else if ((value >= 11.25F) && (value < 33.75F)) {
            return "NNE";
        } else if ((value >= 33.75F) && (value < 56.25F)) {
            return "NE";
        } else if ((value >= 56.25F) && (value < 78.75F)) {
            return "ENE";
        } else if ((value >= 78.75F) && (value < 101.25F)) {
            return "E";
        } else if ((value >= 101.25F) && (value < 123.75F)) {
            return "ESE";
        } else if ((value >= 123.75F) && (value < 146.25F)) {
            return "SE";
        } else if ((value >= 146.25F) && (value < 168.75F)) {
            return "SSE";
        } else if ((value >= 168.75F) && (value < 191.25F)) {
            return "S";
        } else if ((value >= 191.25F) && (value < 213.75F)) {
            return "SSW";
        } else if ((value >= 213.75F) && (value < 236.25F)) {
            return "SW";
        } else if ((value >= 236.25F) && (value < 258.75F)) {
            return "WSW";
        } else if ((value >= 258.75F) && (value < 281.25F)) {
            return "W";
        } else if ((value >= 281.25F) && (value < 303.75F)) {
            return "WNW";
        } else if ((value >= 303.75F) && (value < 326.25F)) {
            return "NW";
        } else if ((value >= 326.25F) && (value < 348.75F))
            return "NNW";
        // Reached only by NaN, since every other value matches one of the branches above.
        return "N";
    }

    // A bound that is not positive is treated as open
    public static boolean isInRange(long date, long start, long end) {
        // Both bounds are inclusive; e.g. start 1000 with end 0 accepts 5000, while start 1000
        // with end 2000 rejects 2001.
        if (start > 0) {
            if (end > 0)
                return date >= start && date <= end;
            return date >= start;
        }
        if (end > 0)
            return date <= end;
        return true;
    }

    /**
     * A missing day counts as daytime, which is what convertHours gets when the day list is empty.
     */
    public static boolean isDaytimeAt(long date, OpenWeatherDay day) {
        if (day == null)
            return true;
        return isInRange(date, day.getSunrise(), day.getSunset());
    }

    /**
     * Tests the city's current time from DateFormatter against the given sun times, so the answer
     * reflects now and not any forecast time.
     */
    public static boolean isDaytimeInRange(City city, long sunRise, long sunSet) {
        long time = DateFormatter.getCityTimeMillis(city);
        return isInRange(time, sunRise, sunSet);
    }

    /**
     * Fills one half-day object from a whole-day record; the icon always uses the day variant, and
     * precipitation is rain plus snow, e.g. rain 2.5 and snow 0.5 give 3.0. Because convertDays
     * passes the same record for daytime and evening, both halves get identical values.
     */
    private static void fillDayNightWeather(DayNightWeather dayNightWeather, OpenWeatherDay day) {
        dayNightWeather.setWeatherIcon(toWeatherIcon(day.getWeatherId(), true));
        dayNightWeather.setWeatherPhrase(day.getWeatherDescription());
        dayNightWeather.setWeatherDescribe(day.getWeatherDescription());
        dayNightWeather.setWeatherDescribeLong(day.getWeatherDescription());
        // Precipitation Probability
        dayNightWeather.setPrecipitationProbability(day.getPop());
        // Rain Probability
        dayNightWeather.setRainProbability(day.getPop());
        // Snow Probability
        dayNightWeather.setSnowProbability(55555);
        // Ice Probability
        dayNightWeather.setIceProbability(55555);
        // Wind Speed
        dayNightWeather.setWindSpeed(day.getWind_speed());
        // Wind Direction
        dayNightWeather.setWindDirection(day.getWind_deg());
        // Wind Direction Name
        dayNightWeather.setWindDirectionName(toWindDirectionName(dayNightWeather.getWindDirection()));
        // The English name is copied from the name just computed, so both hold the same compass
        // abbreviation.
        dayNightWeather.setWindDirectionNameEN(dayNightWeather.getWindDirectionName());
        // Wind Gust
        dayNightWeather.setWindGust(day.getWind_gust());

        // Precipitation
        dayNightWeather.setPrecipitation(day.getRain() + day.getSnow());
        // Rainfall
        dayNightWeather.setRainfall(day.getRain());
        // Snowfall
        dayNightWeather.setSnowfall(day.getSnow());
        // Icefall
        dayNightWeather.setIcefall(55555.0);
        // Cloud Cover
        dayNightWeather.setCloudCover(day.getClouds());
    }

    /**
     * Each step writes its own City field and returns without writing when its input is missing,
     * so after a partial response the skipped part keeps whatever value the city already held.
     */
    public static void convert(City city, OpenWeatherEntity entity) {
        convertCurrent(city, entity);
        convertHours(city, entity);
        convertDays(city, entity);
    }

    /**
     * Builds the current conditions mostly from the forecast entry for the present hour; the
     * current record supplies only the sunrise and sunset used for the day flag.
     */
    public static void convertCurrent(City city, OpenWeatherEntity entity) {
        OpenWeatherCurrent currentWeatherEntity = entity.getCurrentWeather();
        OpenWeatherHour hourEntity = findHour(city, entity.getHoursWeatherList());
        // Both the current record and a matching hour are needed; findHour returns null only for
        // an empty hour list.
        if (currentWeatherEntity == null || hourEntity == null)
            return;

        CurrentWeatherOpen current = new CurrentWeatherOpen();
        // The day flag must be set before the icon, which reads it back through isDaytime.
        current.setDaytime(isDaytimeInRange(city, currentWeatherEntity.getSunrise(), currentWeatherEntity.getSunset()));
        // Icon
        current.setWeatherIcon(toWeatherIcon(hourEntity.getWeatherId(), current.isDaytime()));
        // Phrase
        current.setWeatherPhrase(hourEntity.getWeatherDescription());
        // Temperature
        current.setTemperature(hourEntity.getTemp());
        // Feel Temperature
        current.setFeelTemperature(hourEntity.getFeels_like());
        // Wet Bulb Temperature
        current.setWetBulbTemperature(55555.0);

        // Relative Humidity
        current.setRelativeHumidity(hourEntity.getHumidity());
        // Indoor Relative Humidity
        current.setIndoorRelativeHumidity(hourEntity.getHumidity());
        // Dew Point
        current.setDewPoint(hourEntity.getDew_point());

        // Wind Speed
        current.setWindSpeed(hourEntity.getWind_speed());
        // Wind Direction
        current.setWindDirection(hourEntity.getWind_deg());
        // Wind Direction Name
        current.setWindDirectionName(toWindDirectionName(current.getWindDirection()));
        current.setWindDirectionNameEN(current.getWindDirectionName());
        // Wind Gust
        current.setWindGust(hourEntity.getWind_gust());
        // UVIndex
        current.setUVIndexValue(hourEntity.getUvi());
        // UVIndex Category
        current.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), current.getUVIndexValue()));
        // Visibility
        current.setVisibility(hourEntity.getVisibility());
        // Cloud Cover
        current.setCloudCover(hourEntity.getClouds());
        // Ceiling
        current.setCeiling(55555.0);
        // Pressure
        current.setPressure(hourEntity.getPressure());
        // Past 24 Hours Rain Summary
        current.setPast24HoursRainSummary(55555.0);
        // Past 24 Hours Max Temp
        current.setPast24HoursMaxTemp(55555.0);
        // Past 24 Hours Min Temp
        current.setPast24HoursMinTemp(55555.0);
        // Precipitation Probability
        current.setPrecipitationProbability(hourEntity.getPop());

        // The city's current weather is replaced only after every field of the new object is set.
        city.setCurrentWeather(current);
    }

    /**
     * Maps each daily record, in order, into a fresh list with no cap on its length.
     */
    public static void convertDays(City city, OpenWeatherEntity entity) {
        if (ListUtils.size(entity.getDaysWeatherList()) == 0)
            return;

        List<OneDayWeather> list = new ArrayList<>();
        for (OpenWeatherDay dayEntity : entity.getDaysWeatherList()) {
            OneDayWeatherOpen day = new OneDayWeatherOpen();
            day.setWeatherTip(null);
            // ISO 8601 Time
            day.setIso8601Time("55555");
            // Date
            day.setDate(dayEntity.getDt());
            // Sun Rise
            day.setSunRise(dayEntity.getSunrise());
            // Sun Set
            day.setSunSet(dayEntity.getSunset());
            // 校验日出日落
            WeatherUtils.adjustSunSet(day);
            // 校验月出月落
            day.setMoonRise(dayEntity.getMoonrise());
            day.setMoonSet(dayEntity.getMoonset());
            // Each adjust call comes after both of its times are stored, since it is handed the
            // day object that holds them.
            WeatherUtils.adjustMoonSet(day);
            // Moon Phase
            day.setMoonPhaseNumber(dayEntity.getMoon_phase());
            // Min Temperature
            day.setMinTemperature(dayEntity.getTempMin());
            // Max Temperature
            day.setMaxTemperature(dayEntity.getTempMax());
            // Feels Temperature
            day.setMinFeelTemperature(minFeelsLike(dayEntity));
            // The feels-like range spans the four part-of-day readings rather than a single daily
            // value.
            day.setMaxFeelTemperature(maxFeelsLike(dayEntity));

            // Air Quality Index
            day.setAirQuality(55555);
            // Air Quality Category
            day.setAirQualityCategory("55555");
            // UV Index
            day.setUVIndexValue(dayEntity.getUvi());
            // UVILevel
            day.setUVILevelValue(55555);
            // UV Index Category
            day.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), day.getUVIndexValue()));

            // Daytime
            day.setDaytimeWeather(new DayNightWeather(true));
            // Daytime and evening are filled from the same record; only the flag passed to the
            // DayNightWeather constructor differs.
            fillDayNightWeather(day.getDaytimeWeather(), dayEntity);
            // Evening
            day.setEveningWeather(new DayNightWeather(false));
            fillDayNightWeather(day.getEveningWeather(), dayEntity);

            // 额外数据
            // Weather Icon
            day.setWeatherIcon(toWeatherIcon(dayEntity.getWeatherId(), true));
            // Weather Phrase
            day.setWeatherPhrase(dayEntity.getWeatherDescription());
            // 湿度
            day.setHumidity(dayEntity.getHumidity());
            day.setWindSpeed(dayEntity.getWind_speed());
            // 能见度
            day.setVisibility(dayEntity.getVisibility());
            day.setCloudCover(dayEntity.getClouds());
            day.setDewPoint(dayEntity.getDew_point());
            day.setWindDirection(dayEntity.getWind_deg());
            day.setWindDirectionName(toWindDirectionName(day.getWindDirection()));
            day.setWindGust(dayEntity.getWind_gust());
            day.setPrecipitation(dayEntity.getRain() + dayEntity.getSnow());
            day.setPrecipitationProbability(dayEntity.getPop());
            day.setRainfall(dayEntity.getRain());
            day.setSnowfall(dayEntity.getSnow());
            day.setPressure(dayEntity.getPressure());
            list.add(day);
        }
        // The new list replaces the old one whole, and only when at least one daily record exists.
        city.setM10DayWeather(list);
    }

    /**
     * Builds the hourly list from the hour in progress onward, taking each hour's day flag from
     * the sun times of the day that hour falls on.
     */
    public static void convertHours(City city, OpenWeatherEntity entity) {
        if (ListUtils.size(entity.getHoursWeatherList()) == 0)
            return;

        List<OneHoursWeather> list = new ArrayList<>();
        // City time is read once, so every hour is filtered against the same instant.
        long time = DateFormatter.getCityTimeMillis(city);
        for (OpenWeatherHour hourEntity : entity.getHoursWeatherList()) {
            // 逐 1小时预报
            if (hourEntity.getDt() + 60 * 60 * 1000 < time)
                continue;
            // The check above drops an hour once it has ended, adding 3,600,000 ms to its start;
            // e.g. at city time 10:30 the 09:00 entry is dropped (10:00 is before 10:30) but 10:00
            // is kept (11:00 is not).
            OneHoursWeatherOpen hour = new OneHoursWeatherOpen();
            // findDay falls back to the first day when no date matches, so an hour beyond the last
            // daily record is judged by the first day's sunrise and sunset.
            hour.setDaytime(isDaytimeAt(hourEntity.getDt(), findDay(city, entity.getDaysWeatherList(), hourEntity.getDt())));

            hour.setPressure(hourEntity.getPressure());
            // ISO 8601 Time
            hour.setIso8601Time("55555");
            // Date
            hour.setDate(hourEntity.getDt());
            // Weather Icon
            hour.setWeatherIcon(toWeatherIcon(hourEntity.getWeatherId(), hour.isDaytime()));
            hour.setWeatherPhrase(hourEntity.getWeatherDescription());
            // Temperature
            hour.setTemperature(hourEntity.getTemp());
            // FeelTemperature
            hour.setFeelTemperature(hourEntity.getFeels_like());

            hour.setWetBulbTemperature(55555.0);

            hour.setDewPoint(hourEntity.getDew_point());
            hour.setWindSpeed(hourEntity.getWind_speed());
            hour.setWindDirection(hourEntity.getWind_deg());
            hour.setWindDirectionName(toWindDirectionName(hour.getWindDirection()));
            hour.setWindDirectionNameEN(hour.getWindDirectionName());
            hour.setWindGust(hourEntity.getWind_gust());
            hour.setRelativeHumidity(hourEntity.getHumidity());
            hour.setIndoorRelativeHumidity(hourEntity.getHumidity());
            hour.setVisibility(hourEntity.getVisibility());
            hour.setCeiling(55555.0);
            hour.setUVIndexValue(hourEntity.getUvi());
            hour.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), hour.getUVIndexValue()));
            hour.setPrecipitationProbability(hourEntity.getPop());
            hour.setRainProbability(hourEntity.getPop());
            hour.setSnowProbability(55555);
            hour.setIceProbability(55555);
            hour.setPrecipitation(hourEntity.getRain() + hourEntity.getSnow());
            hour.setRainfall(hourEntity.getRain());
            hour.setSnowfall(hourEntity.getSnow());
            hour.setIcefall(55555.0);
            hour.setCloudCover(hourEntity.getClouds());
            list.add(hour);
        }
        // If every hour was filtered out, an empty list still replaces the previous one.
        city.setM24HoursWeather(list);
    }

}
