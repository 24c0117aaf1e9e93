/*
 * Converts a WorldWeatherOnline response into the app's City weather model: current conditions, up
 * to 72 hourly entries and one OneDayWeather per forecast day, each with a day and a night
 * summary. fillWeatherData runs fillCurrentWeather, fillHourlyWeather and fillDailyWeather in
 * turn; each parses the provider's date, sunrise and sunset strings in the city's time zone and
 * turns an hour slot value such as 1300 into a millisecond offset from that day's midnight. For
 * the daily summaries, selectDisplayHour narrows a day's hours to a daytime or night window, then
 * picks one representative hour by a fixed weather priority, and fillDayNightWeather copies its
 * fields. The two static date formatters are shared, so each method that uses them sets the city's
 * time zone on them before parsing or formatting.
 */
package weather.mapping;

import util.AppContext;
import util.ListUtils;
import util.Logger;

import android.content.Context;
import android.text.TextUtils;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherWo;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.entity.OneHoursWeatherWo;
import com.prisario.weather.entity.worldonline.WorldWeatherDays;
import com.prisario.weather.entity.worldonline.WorldWeatherHours;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherMapper {
    private static final String TAG = "Weather_WoMapping";
    /**
     * Shared by several methods and changed by setTimeZone; every method here that uses it sets
     * the city's zone first, so parsing a "yyyy-MM-dd" string yields that city's local midnight
     * rather than the device's.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Parses a provider date joined by a space to a 12-hour clock time with an AM/PM marker, such
     * as " 06:10 AM" after the date; Locale.ENGLISH keeps the AM/PM text parsable whatever the
     * device language is.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);

    /**
     * Returns the application context.
     */
    public static Context getContext() {
        // Supplies the Context that WeatherUtils.getUviLevelText needs when the UV category text
        // is filled for current, hourly and daily data.
        return AppContext.getInstance().getAppContext();
    }

    // ====================================每日天气相关====================================
    // 雪相关代码
    public static final int[] snowCodes = new int[]{395, 392, 371, 368, 338, 335, 332, 329, 326, 323, 320, 230, 227, 179};
    // 雨夹雪相关代码
    public static final int[] sleetCodes = new int[]{377, 374, 365, 362, 350, 317, 314, 311, 284, 281, 185, 182};
    // 雨天相关代码
    public static final int[] rainCodes = new int[]{389, 386, 359, 356, 353, 308, 305, 302, 299, 296, 293, 266, 263, 176};
    // 雷电相关代码
    public static final int[] thunderCodes = new int[]{200};
    // 雾
    public static final int[] fogCodes = new int[]{260, 248};

    // 逐小时选择
    public static WorldWeatherHours selectDisplayHour(City city, OneDayWeather weather, WorldWeatherDays days, boolean daytime) {
        // Picks one hour to represent a day or night. The candidates come from the daytime or
        // evening window, then the categories are tried in the fixed order snow, sleet, rain,
        // thunder, fog, and the first category with any matching code wins even if a later one has
        // a higher chance. Within a category the hour with the strictly highest chance is kept, so
        // ties keep the earlier hour. Example: rain at 0900 with chance 80 and snow at 1500 with
        // chance 10 returns the 1500 hour.
        WorldWeatherHours displayHours = null;
        List<WorldWeatherHours> hourlyCandidates;
        if (daytime) {
            hourlyCandidates = getDaytimeHours(city, weather, days);
        } else {
            hourlyCandidates = getEveningHours(city, weather, days);
        }

        // 雪
        for (WorldWeatherHours hours : hourlyCandidates) {
            for (int code : snowCodes) {
                if (code == hours.getWeatherCode()) {
                    if (displayHours == null || hours.getChanceofsnow() > displayHours.getChanceofsnow()) {
                        displayHours = hours;
                    }
                }
            }
        }
        if (displayHours != null) {
            if (Logger.enabled) {
                Logger.debug(TAG, "小时天气选取-Snow time = " + displayHours.getTime());
            }
            return displayHours;
        }

        // 雨夹雪
        for (WorldWeatherHours hours : hourlyCandidates) {
            for (int code : sleetCodes) {
                if (code == hours.getWeatherCode()) {
                    if (displayHours == null || hours.getChanceofsnow() > displayHours.getChanceofsnow()) {
                        displayHours = hours;
                    }
                }
            }
        }
        if (displayHours != null) {
            if (Logger.enabled) {
                Logger.debug(TAG, "小时天气选取-Sleet time = " + displayHours.getTime());
            }
            return displayHours;
        }

        // 雨
        for (WorldWeatherHours hours : hourlyCandidates) {
            for (int code : rainCodes) {
                if (code == hours.getWeatherCode()) {
                    if (displayHours == null || hours.getChanceofrain() > displayHours.getChanceofrain()) {
                        displayHours = hours;
                    }
                }
            }
        }
        if (displayHours != null) {
            if (Logger.enabled) {
                Logger.debug(TAG, "小时天气选取-Rain time = " + displayHours.getTime());
            }
            return displayHours;
        }

        // 雷电
        for (WorldWeatherHours hours : hourlyCandidates) {
            for (int code : thunderCodes) {
                if (code == hours.getWeatherCode()) {
                    if (displayHours == null || hours.getChanceofthunder() > displayHours.getChanceofthunder()) {
                        displayHours = hours;
                    }
                }
            }
        }
        if (displayHours != null) {
            if (Logger.enabled) {
                Logger.debug(TAG, "小时天气选取-StormThunder time = " + displayHours.getTime());
            }
            return displayHours;
        }

        // 雾天
        for (WorldWeatherHours hours : hourlyCandidates) {
            for (int code : fogCodes) {
                if (code == hours.getWeatherCode()) {
                    if (displayHours == null || hours.getChanceoffog() > displayHours.getChanceoffog()) {
                        displayHours = hours;
                    }
                }
            }
        }
        if (displayHours != null) {
            if (Logger.enabled) {
                Logger.debug(TAG, "小时天气选取-Fog time = " + displayHours.getTime());
            }
            return displayHours;
        }

        // Reached only when no candidate hour carries any listed code; the fallback below indexes
        // the whole day list, not the window.
        Logger.debug(TAG, "小时天气选取-默认");
        // Index 13 by day or 23 by night, capped at the last entry: an 8-entry list gives index 7
        // for both, a 24-entry list gives 13 or 23. An empty hour list makes lastHour -1 and
        // get(-1) throws IndexOutOfBoundsException, so callers must supply at least one hour.
        int lastHour = ListUtils.size(days.getWorldWeatherHoursList()) - 1;
        return days.getWorldWeatherHoursList().get(Math.min(lastHour, daytime ? 13 : 23));
    }

    /**
     * Returns the slice of the day's hours from the first slot at or after sunrise up to the first
     * slot at or after sunset, using the sunrise and sunset millis already stored on weather, so
     * those must be set before this is called. A parse failure, or no qualifying pair of indexes,
     * falls back to slots 6 to 18.
     */
    public static List<WorldWeatherHours> getDaytimeHours(City city, OneDayWeather weather, WorldWeatherDays days) {
        if (Logger.enabled) {
            Logger.debug(TAG, "日出 = " + days.getSunrise());
            Logger.debug(TAG, "日落 = " + days.getSunset());
        }
        // 按日出、日落时间确定白天的小时区间
        dateFormat.setTimeZone(city.getTimeZone());
        try {
            // Midnight of the provider day in the city zone, the base to which every slot offset
            // below is added.
            Date date = dateFormat.parse(days.getDate());
            if (date != null) {
                long startTime = date.getTime();
                int startIndex = -1;
                int endIndex = -1;
                for (int i = 0; i < ListUtils.size(days.getWorldWeatherHoursList()); i++) {
                    WorldWeatherHours hours = days.getWorldWeatherHoursList().get(i);
                    if (startIndex == -1) {
                        // Slot values are hours times 100, so multiplying by 10 and 3600 gives
                        // milliseconds: 1300 becomes 46,800,000 ms, 13 hours after local midnight.
                        if ((startTime + hours.getTime() * 10L * 3600L) >= weather.getSunRise()) {
                            startIndex = i;
                        }
                    }
                    if (endIndex == -1) {
                        if ((startTime + hours.getTime() * 10L * 3600L) >= weather.getSunSet()) {
                            endIndex = i;
                        }
                    }
                    // Both indexes must be above zero, so a sunrise at or before the first slot
                    // leaves startIndex at 0, the loop runs to its end, and the 6 to 18 fallback
                    // is used instead.
                    if (startIndex > 0 && endIndex > 0) {
                        // Equal or reversed indexes, as when sunrise and sunset hit the same slot,
                        // yield a one-slot list so the window is not empty.
                        if (startIndex >= endIndex) {
                            if (Logger.enabled) {
                                Logger.debug(TAG, "白天选取区间-1 startIndex = " + startIndex + " endIndex = " + (startIndex + 1));
                            }
                            return safeSubList(days.getWorldWeatherHoursList(), startIndex, startIndex + 1);
                        }
                        if (Logger.enabled) {
                            Logger.debug(TAG, "白天选取区间-2 startIndex = " + startIndex + " endIndex = " + endIndex);
                        }
                        return safeSubList(days.getWorldWeatherHoursList(), startIndex, endIndex);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        if (Logger.enabled) {
            Logger.debug(TAG, "白天选取区间-3 startIndex = 6 endIndex = 18");
        }
        // Fixed window clamped by safeSubList: on 24 entries it covers slots 6 through 17; on 8
        // entries start stays 6 and end becomes 8.
        return safeSubList(days.getWorldWeatherHoursList(), 6, 18);
    }

    /**
     * Returns the hours from the first slot at or after sunset to the end of the day; a zero or
     * negative sunset skips the search and goes straight to the 20 to 24 fallback.
     */
    public static List<WorldWeatherHours> getEveningHours(City city, OneDayWeather weather, WorldWeatherDays days) {
        dateFormat.setTimeZone(city.getTimeZone());
        try {
            Date date = dateFormat.parse(days.getDate());
            if (weather.getSunSet() > 0 && date != null) {
                long startTime = date.getTime();
                int startIndex = -1;
                for (int i = 0; i < ListUtils.size(days.getWorldWeatherHoursList()); i++) {
                    WorldWeatherHours hours = days.getWorldWeatherHoursList().get(i);
                    // The first slot at or after sunset starts the window, and the method returns
                    // on that first match.
                    if ((startTime + hours.getTime() * 10L * 3600L) >= weather.getSunSet()) {
                        startIndex = i;
                        if (Logger.enabled) {
                            Logger.debug(TAG, "夜晚选取区间-1 startIndex = " + startIndex + " endIndex = " + 24);
                        }
                        // End 24 is clamped to the list size, so lists shorter than 24 entries are
                        // handled too.
                        return safeSubList(days.getWorldWeatherHoursList(), startIndex, 24);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (Logger.enabled) {
            Logger.debug(TAG, "夜晚选取区间-2 startIndex = 20 endIndex = 24");
        }
        // On 8 entries both bounds clamp, giving only the last entry; on 24 entries the window is
        // slots 20 to 23.
        return safeSubList(days.getWorldWeatherHoursList(), 20, 24);
    }

    // ====================================当前天气相关====================================
    public static WorldWeatherHours getCurrentHour(City city, WorldWeatherDays todayData) {
        // Finds the slot for the city's current hour: HH gives 0 to 23 in the city zone, and hour
        // 14 becomes target 1400. When no slot equals the target, for example 1400 on a list
        // spaced every 3 hours, the first entry is used; the list must not be empty.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
        hourFormat.setTimeZone(city.getTimeZone());
        int hour = Integer.parseInt(hourFormat.format(System.currentTimeMillis()));
        int targetTime = hour * 100;
        for (WorldWeatherHours hours : todayData.getWorldWeatherHoursList()) {
            if (hours.getTime() == targetTime) {
                return hours;
            }
        }
        // 默认取第一个
        return todayData.getWorldWeatherHoursList().get(0);
    }

    public static WorldWeatherDays getTodayDays(City city, List<WorldWeatherDays> todayList) {
        dateFormat.setTimeZone(city.getTimeZone());
        // Today's date in the city zone, in the same yyyy-MM-dd form as each day's date string;
        // with no match the first day is used, so an empty list makes get(0) throw.
        String nowDateStr = dateFormat.format(System.currentTimeMillis());
        for (WorldWeatherDays days : todayList) {
            if (days.getDate().equals(nowDateStr)) {
                return days;
            }
        }
        // 默认取第一个
        return todayList.get(0);
    }

    // ====================================天气条件代码、图标映射相关====================================

    /**
     * 将 WWO 天气代码映射为图标编号
     */
    private static int mapWeatherIcon(int weatherCode, boolean daytime) {
        // Maps a provider weather code to the app's icon number; some codes have separate day and
        // night icons and others one icon for both. Codes not listed log a warning and fall back
        // to the same icons as code 113.
        switch (weatherCode) {
            case 113:
                return daytime ? 1 : 33;
            case 116:
                return daytime ? 6 : 34;
            case 119:
                return 7;
            case 122:
                return 8;
            case 143:
            case 248:
            case 260:
                return 11;
            case 176:
            case 263:
            case 353:
                return daytime ? 14 : 39;
            case 179:
            case 362:
            case 368:
            case 374:
            case 392:
                return daytime ? 20 : 43;
            case 182:
            case 185:
            case 365:
            case 377:
                return 29;
            case 200:
            case 386:
                return daytime ? 17 : 41;
            case 227:
                return 19;
            case 230:
            case 329:
            case 332:
            case 338:
                return 22;
            case 266:
            case 293:
            case 296:
            case 359:
                return 12;
            case 281:
            case 284:
            case 311:
            case 314:
            case 350:
                return 26;
            case 299:
            case 305:
            case 356:
                return daytime ? 13 : 40;
            case 302:
            case 308:
                return 18;
            case 317:
            case 320:
                return 25;
            case 323:
            case 326:
                return daytime ? 21 : 43;
            case 335:
            case 371:
            case 395:
                return daytime ? 23 : 44;
            case 389:
                return 15;
            default:
                Logger.warn(TAG, "WorldWeatherIcon未找到对应图标");
                return daytime ? 1 : 33;
        }
    }

    // ====================================时间处理相关====================================
    public static boolean isInRange(long target, Date startTime, Date endTime) {
        // Inclusive test where a null bound is open: with only endTime set any target up to it
        // passes, with only startTime set any target from it on passes, and with neither bound
        // every target passes. A target equal to a bound counts as inside.
        if (startTime != null) {
            if (endTime != null) {
                if (target >= startTime.getTime() && target <= endTime.getTime()) {
                    return true;
                }
            } else {
                if (target >= startTime.getTime()) {
                    return true;
                }
            }
        } else {
            if (endTime != null) {
                if (target <= endTime.getTime()) {
                    return true;
                }
            } else {
                // missData, all set true
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether the city's current time lies between that day's sunrise and sunset. A string
     * that fails to parse leaves its bound null, which isInRange treats as open, so if both fail
     * every time counts as daytime.
     */
    public static boolean isDaytime(City city, WorldWeatherDays days) {
        dateTimeFormat.setTimeZone(city.getTimeZone());
        long now = DateFormatter.getCityTime(city);

        Date sunrise = null;
        try {
            sunrise = dateTimeFormat.parse(days.getDate() + " " + days.getSunrise());
        } catch (Exception ignored) {
        }

        Date sunset = null;
        try {
            sunset = dateTimeFormat.parse(days.getDate() + " " + days.getSunset());
        } catch (Exception ignored) {
        }

        // Must run before isInRange: a sunset parsed earlier than sunrise is moved a day later so
        // the range is not empty.
        adjustEndDate(sunrise, sunset);
        return isInRange(now, sunrise, sunset);
    }

    /**
     * Changes sunset in place by adding 86,400,000 ms (24 hours) when sunrise is later; callers
     * rely on the altered Date object, as nothing is returned. Example: sunrise 06:00 and sunset
     * parsed as 02:00 the same day becomes 02:00 the next day. If either is null, nothing changes.
     */
    public static void adjustEndDate(Date sunrise, Date sunset) {
        if (sunrise != null && sunset != null) {
            if (sunrise.getTime() > sunset.getTime()) {
                sunset.setTime(sunset.getTime() + 86400000L);
            }
        }
    }

    /**
     * Clamps start to 0 through size - 1 and end to 0 through size before taking a subList view of
     * the same list. Example: size 8, start 6, end 18 gives 6 to 8. If clamping leaves start above
     * end, such as start 5 and end 3, subList throws and the first entry alone is returned; an
     * empty list gives start 0 and end 0, an empty view.
     */
    public static List<WorldWeatherHours> safeSubList(List<WorldWeatherHours> list, int start, int end) {
        int size = ListUtils.size(list);
        int startIndex = Math.max(0, Math.min(start, size - 1));
        int endIndex = Math.max(0, Math.min(end, size));
        try {
            return list.subList(startIndex, endIndex);
        } catch (Exception e) {
            // missData
            return list.subList(0, 1);
        }
    }

    /**
     * Copies one chosen hour into a day or night summary; the icon follows the summary's isDayTime
     * flag rather than the hour's own time.
     */
    public static void fillDayNightWeather(DayNightWeatherWo dayNightWo, WorldWeatherHours hours) {
        dayNightWo.setWeatherIcon(mapWeatherIcon(hours.getWeatherCode(), dayNightWo.isDayTime()));
        // The localized description is preferred when present; otherwise the base description
        // fills all three text fields.
        if (!TextUtils.isEmpty(hours.getWeatherDescLang())) {
            dayNightWo.setWeatherPhrase(hours.getWeatherDescLang());
            dayNightWo.setWeatherDescribe(hours.getWeatherDescLang());
            dayNightWo.setWeatherDescribeLong(hours.getWeatherDescLang());
        } else {
            dayNightWo.setWeatherPhrase(hours.getWeatherDesc());
            dayNightWo.setWeatherDescribe(hours.getWeatherDesc());
            dayNightWo.setWeatherDescribeLong(hours.getWeatherDesc());
        }
        // Both precipitation probability and rain probability are taken from chanceofrain.
        dayNightWo.setPrecipitationProbability(hours.getChanceofrain());
        dayNightWo.setRainProbability(hours.getChanceofrain());
        dayNightWo.setSnowProbability(hours.getChanceofsnow());
        dayNightWo.setIceProbability(22222);
        dayNightWo.setWindSpeed(hours.getWindspeedKmph());
        dayNightWo.setWindDirection(hours.getWinddirDegree());
        dayNightWo.setWindDirectionName(hours.getWinddir16Point());
        dayNightWo.setWindDirectionNameEN(hours.getWinddir16Point());
        dayNightWo.setWindGust(hours.getWindGustKmph());
        dayNightWo.setPrecipitation(hours.getPrecipMM());
        dayNightWo.setRainfall(hours.getPrecipMM());
        dayNightWo.setSnowfall(22222.0);
        dayNightWo.setIcefall(22222.0);
        dayNightWo.setCloudCover(hours.getCloudcover());
        dayNightWo.setFeelsLikeC(hours.getFeelsLikeC());
        dayNightWo.setHumidity(hours.getHumidity());
        dayNightWo.setVisibility(hours.getVisibility());
        dayNightWo.setDewPointC(hours.getDewPointC());

        dayNightWo.setHeatIndexC(hours.getHeatIndexC());
        dayNightWo.setWindChillC(hours.getWindChillC());
        dayNightWo.setChanceoffrost(hours.getChanceoffrost());
        dayNightWo.setChanceofthunder(hours.getChanceofthunder());
        dayNightWo.setChanceoffog(hours.getChanceoffog());
        dayNightWo.setChanceofwindy(hours.getChanceofwindy());
        dayNightWo.setChanceofovercast(hours.getChanceofovercast());
        dayNightWo.setChanceofsunshine(hours.getChanceofsunshine());
        dayNightWo.setChanceofhightemp(hours.getChanceofhightemp());
        dayNightWo.setPressure(hours.getPressure());
    }

    /**
     * Fills current conditions, then the hourly list, then the daily list on the given city.
     */
    public static void fillWeatherData(City city, WorldWeatherOnline source) {
        fillCurrentWeather(city, source);
        fillHourlyWeather(city, source);
        fillDailyWeather(city, source);
    }

    /**
     * Builds current conditions from today's slot for the city's current hour; today is chosen by
     * date string, and daytime by that day's sunrise and sunset.
     */
    public static void fillCurrentWeather(City city, WorldWeatherOnline source) {
        CurrentWeatherWo currentWeatherWo = new CurrentWeatherWo();
        WorldWeatherDays todayData = getTodayDays(city, source.getWorldWeatherDaysList());
        boolean daytime = isDaytime(city, todayData);
        currentWeatherWo.setDaytime(daytime);
        // The object is attached before its fields are set; the setters below fill the same
        // instance the city now holds.
        city.setCurrentWeather(currentWeatherWo);
        WorldWeatherHours currentHours = getCurrentHour(city, todayData);
        currentWeatherWo.setWeatherIcon(mapWeatherIcon(currentHours.getWeatherCode(), currentWeatherWo.isDaytime()));
        currentWeatherWo.setWeatherPhrase(!TextUtils.isEmpty(currentHours.getWeatherDescLang()) ? currentHours.getWeatherDescLang() : currentHours.getWeatherDesc());
        currentWeatherWo.setTemperature(currentHours.getTempC());
        currentWeatherWo.setFeelTemperature(currentHours.getFeelsLikeC());
        currentWeatherWo.setWetBulbTemperature(22222.0);
        currentWeatherWo.setRelativeHumidity(currentHours.getHumidity());
        currentWeatherWo.setIndoorRelativeHumidity(currentHours.getHumidity());
        currentWeatherWo.setDewPoint(currentHours.getDewPointC());
        currentWeatherWo.setWindSpeed(currentHours.getWindspeedKmph());
        currentWeatherWo.setWindDirection(currentHours.getWinddirDegree());
        currentWeatherWo.setWindDirectionName(currentHours.getWinddir16Point());
        currentWeatherWo.setWindDirectionNameEN(currentHours.getWinddir16Point());
        currentWeatherWo.setWindGust(currentHours.getWindGustKmph());
        currentWeatherWo.setUVIndexValue(currentHours.getUvIndex());
        // Reads back the UV value set on the line above, so these two lines must stay in this
        // order.
        currentWeatherWo.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), currentWeatherWo.getUVIndexValue()));
        currentWeatherWo.setVisibility(currentHours.getVisibility());
        currentWeatherWo.setCloudCover(currentHours.getCloudcover());
        currentWeatherWo.setCeiling(22222.0);
        currentWeatherWo.setPressure(currentHours.getPressure());
        currentWeatherWo.setPast24HoursRainSummary(22222.0);
        currentWeatherWo.setPast24HoursMaxTemp(22222.0);
        currentWeatherWo.setPast24HoursMinTemp(22222.0);

        currentWeatherWo.setHeatIndexC(currentHours.getHeatIndexC());
        currentWeatherWo.setWindChillC(currentHours.getWindChillC());
        currentWeatherWo.setPrecipMM(currentHours.getPrecipMM());
        currentWeatherWo.setChanceofrain(currentHours.getChanceofrain());
        currentWeatherWo.setChanceofsnow(currentHours.getChanceofsnow());
        currentWeatherWo.setChanceoffrost(currentHours.getChanceoffrost());
        currentWeatherWo.setChanceofthunder(currentHours.getChanceofthunder());
        currentWeatherWo.setChanceoffog(currentHours.getChanceoffog());
        currentWeatherWo.setChanceofwindy(currentHours.getChanceofwindy());
        currentWeatherWo.setChanceofovercast(currentHours.getChanceofovercast());
        currentWeatherWo.setChanceofsunshine(currentHours.getChanceofsunshine());
        currentWeatherWo.setChanceofhightemp(currentHours.getChanceofhightemp());
    }

    /**
     * Builds one OneDayWeather per provider day, in list order. Date, sunrise, sunset, moonrise
     * and moonset are parsed in the city zone; a failed parse leaves that field unset and is
     * otherwise ignored.
     */
    public static void fillDailyWeather(City city, WorldWeatherOnline source) {
        List<OneDayWeather> afiDaysList = new ArrayList<>();
        dateFormat.setTimeZone(city.getTimeZone());
        dateTimeFormat.setTimeZone(city.getTimeZone());
        for (WorldWeatherDays oneDay : source.getWorldWeatherDaysList()) {
            OneDayWeather oneDayWeather = new OneDayWeather();
            try {
                Date date = dateFormat.parse(oneDay.getDate());
                if (date != null) {
                    oneDayWeather.setDate(date.getTime());
                }
            } catch (Exception ignored) {
            }
            try {
                Date sunrise = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getSunrise());
                if (sunrise != null) {
                    oneDayWeather.setSunRise(sunrise.getTime());
                }
            } catch (Exception ignored) {
            }
            try {
                Date sunset = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getSunset());
                if (sunset != null) {
                    oneDayWeather.setSunSet(sunset.getTime());
                }
            } catch (Exception ignored) {
            }
            // Runs after both sun times are parsed; selectDisplayHour later reads the resulting
            // sunrise and sunset to build the daytime and evening windows.
            WeatherUtils.adjustSunSet(oneDayWeather);

            try {
                Date moonrise = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getMoonrise());
                if (moonrise != null) {
                    oneDayWeather.setMoonRise(moonrise.getTime());
                }
            } catch (Exception ignored) {
            }
            try {
                Date moonset = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getMoonset());
                if (moonset != null) {
                    oneDayWeather.setMoonSet(moonset.getTime());
                }
            } catch (Exception ignored) {
            }
            WeatherUtils.adjustMoonSet(oneDayWeather);
            oneDayWeather.setMoonPhaseDescribe(oneDay.getMoon_phase());

            oneDayWeather.setWeatherTip(null);

            oneDayWeather.setIso8601Time("22222");
            oneDayWeather.setMinTemperature(oneDay.getMintempC());
            oneDayWeather.setMaxTemperature(oneDay.getMaxtempC());
            // Seeded outside any plausible range so the first hour replaces both; a day with no
            // hours keeps 1000 and -1000.
            oneDayWeather.setMinFeelTemperature(1000D);
            oneDayWeather.setMaxFeelTemperature(-1000D);
            for (WorldWeatherHours hours : oneDay.getWorldWeatherHoursList()) {
                if (hours.getFeelsLikeC() < oneDayWeather.getMinFeelTemperature()) {
                    oneDayWeather.setMinFeelTemperature(hours.getFeelsLikeC());
                }
                if (hours.getFeelsLikeC() > oneDayWeather.getMaxFeelTemperature()) {
                    oneDayWeather.setMaxFeelTemperature(hours.getFeelsLikeC());
                }
            }
            oneDayWeather.setAirQuality(22222);
            oneDayWeather.setAirQualityCategory("22222");
            oneDayWeather.setUVIndexValue(oneDay.getUvIndex());
            oneDayWeather.setUVILevelValue(22222);
            oneDayWeather.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), oneDayWeather.getUVIndexValue()));
            // 白天天气
            Logger.debug(TAG, "**********小时天气选取逻辑**********");
            DayNightWeatherWo daytimeWeather = new DayNightWeatherWo(true);
            oneDayWeather.setDaytimeWeather(daytimeWeather);
            // Needs sunrise and sunset already on oneDayWeather, since the daytime and evening
            // windows are built from them.
            WorldWeatherHours daytimeHours = selectDisplayHour(city, oneDayWeather, oneDay, true);
            if (Logger.enabled) {
                Logger.debug(TAG, oneDay.getDate() + " 白天选取小时为 = " + daytimeHours.getTime());
            }
            // Reads back the summary attached two lines earlier; the cast holds because that
            // object was created as a DayNightWeatherWo.
            fillDayNightWeather((DayNightWeatherWo) oneDayWeather.getDaytimeWeather(), daytimeHours);
            // 夜晚天气
            DayNightWeatherWo eveningWeather = new DayNightWeatherWo(false);
            oneDayWeather.setEveningWeather(eveningWeather);
            WorldWeatherHours eveningHorus = selectDisplayHour(city, oneDayWeather, oneDay, false);
            if (Logger.enabled) {
                Logger.debug(TAG, oneDay.getDate() + " 夜晚选取小时为 = " + eveningHorus.getTime());
            }
            fillDayNightWeather((DayNightWeatherWo) oneDayWeather.getEveningWeather(), eveningHorus);
            Logger.debug(TAG, "**********小时天气选取逻辑**********");

            afiDaysList.add(oneDayWeather);
        }
        city.setM10DayWeather(afiDaysList);
    }

    /**
     * Builds up to 72 hourly entries across the days in list order, skipping days that are wholly
     * past and hours that ended more than an hour ago.
     */
    public static void fillHourlyWeather(City city, WorldWeatherOnline source) {
        List<OneHoursWeather> oneHoursOugList = new ArrayList<>();
        long nowTime = DateFormatter.getCityTime(city);
        dateFormat.setTimeZone(city.getTimeZone());
        dateTimeFormat.setTimeZone(city.getTimeZone());
        for (WorldWeatherDays oneDay : source.getWorldWeatherDaysList()) {
            // Falls back to the city's current time when the date fails to parse, so that day is
            // then not skipped and its slots are offset from now.
            long dateTime = DateFormatter.getCityTime(city);
            try {
                Date date = dateFormat.parse(oneDay.getDate());
                if (date != null) {
                    dateTime = date.getTime();
                }
            } catch (Exception ignored) {
            }
            // 跳过已经过去的日期
            if (dateTime + 86400000L < nowTime) {
                continue;
            }
            Date sunrise = null;
            Date sunset = null;
            try {
                sunrise = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getSunrise());
            } catch (Exception ignored) {
            }
            try {
                sunset = dateTimeFormat.parse(oneDay.getDate() + " " + oneDay.getSunset());
            } catch (Exception ignored) {
            }
            adjustEndDate(sunrise, sunset);
            for (WorldWeatherHours hours : oneDay.getWorldWeatherHoursList()) {
                // Slot start in ms, e.g. day midnight plus 1300 * 36,000, which is 13 hours.
                long hoursTime = dateTime + hours.getTime() * 10L * 3600L;
                // An hour is kept until one hour after its start, so the slot in progress is
                // included: at 13:40 the 1300 slot stays and the 1200 slot is dropped.
                if (hoursTime + 3600000L < nowTime) {
                    continue;
                }
                OneHoursWeatherWo oneHoursWeatherWo = new OneHoursWeatherWo();
                // Each hour is marked daytime against that day's sunrise and sunset with the same
                // inclusive, open-when-null rule as isDaytime.
                oneHoursWeatherWo.setDaytime(isInRange(hoursTime, sunrise, sunset));
                oneHoursWeatherWo.setIso8601Time("22222");
                oneHoursWeatherWo.setDate(hoursTime);
                oneHoursWeatherWo.setWeatherIcon(mapWeatherIcon(hours.getWeatherCode(), oneHoursWeatherWo.isDaytime()));
                oneHoursWeatherWo.setWeatherPhrase(!TextUtils.isEmpty(hours.getWeatherDescLang()) ? hours.getWeatherDescLang() : hours.getWeatherDesc());
                oneHoursWeatherWo.setTemperature(hours.getTempC());
                oneHoursWeatherWo.setFeelTemperature(hours.getFeelsLikeC());
                oneHoursWeatherWo.setWetBulbTemperature(22222.0);
                oneHoursWeatherWo.setDewPoint(hours.getDewPointC());
                oneHoursWeatherWo.setWindSpeed(hours.getWindspeedKmph());
                oneHoursWeatherWo.setWindDirection(hours.getWinddirDegree());
                oneHoursWeatherWo.setWindDirectionName(hours.getWinddir16Point());
                oneHoursWeatherWo.setWindDirectionNameEN(hours.getWinddir16Point());
                oneHoursWeatherWo.setWindGust(hours.getWindGustKmph());
                oneHoursWeatherWo.setRelativeHumidity(hours.getHumidity());
                oneHoursWeatherWo.setIndoorRelativeHumidity(hours.getHumidity());
                oneHoursWeatherWo.setVisibility(hours.getVisibility());
                oneHoursWeatherWo.setCeiling(22222.0);
                oneHoursWeatherWo.setUVIndexValue(hours.getUvIndex());
                oneHoursWeatherWo.setUVIndexCategory(WeatherUtils.getUviLevelText(getContext(), oneHoursWeatherWo.getUVIndexValue()));
                oneHoursWeatherWo.setPrecipitationProbability(hours.getChanceofrain());
                oneHoursWeatherWo.setRainProbability(hours.getChanceofrain());
                oneHoursWeatherWo.setSnowProbability(hours.getChanceofsnow());
                oneHoursWeatherWo.setIceProbability(22222);
                oneHoursWeatherWo.setPrecipitation(hours.getPrecipMM());
                oneHoursWeatherWo.setRainfall(hours.getPrecipMM());
                oneHoursWeatherWo.setSnowfall(22222.0);
                oneHoursWeatherWo.setIcefall(22222.0);
                oneHoursWeatherWo.setCloudCover(hours.getCloudcover());

                oneHoursWeatherWo.setHeatIndexC(hours.getHeatIndexC());
                oneHoursWeatherWo.setWindChillC(hours.getWindChillC());
                oneHoursWeatherWo.setChanceoffrost(hours.getChanceoffrost());
                oneHoursWeatherWo.setChanceofthunder(hours.getChanceofthunder());
                oneHoursWeatherWo.setChanceoffog(hours.getChanceoffog());
                oneHoursWeatherWo.setChanceofwindy(hours.getChanceofwindy());
                oneHoursWeatherWo.setChanceofovercast(hours.getChanceofovercast());
                oneHoursWeatherWo.setChanceofsunshine(hours.getChanceofsunshine());
                oneHoursWeatherWo.setChanceofhightemp(hours.getChanceofhightemp());
                oneHoursWeatherWo.setPressure(hours.getPressure());

                oneHoursOugList.add(oneHoursWeatherWo);
                // The cap of 72 is checked here and again after the inner loop so both loops stop
                // once it is reached; the list holds fewer when the data runs out.
                if (ListUtils.size(oneHoursOugList) == 24 * 3) {
                    break;
                }
            }
            // 最多取 72 小时数据
            if (ListUtils.size(oneHoursOugList) == 24 * 3) {
                break;
            }
        }
        city.setM24HoursWeather(oneHoursOugList);
    }

    /**
     * Treats each alert's start and end millis as wall-clock times in the device's default zone
     * and re-reads that wall clock in the city's zone. Example: default zone UTC and city zone
     * UTC+8, a start at 12:00 UTC formats as 12:00:00 and parses back as 04:00 UTC, eight hours
     * earlier. A null city or an empty list returns at once; a failed parse leaves that time
     * unchanged.
     */
    public static void adjustAlertTimes(City city, List<Alert> alertList) {
        if (city == null || ListUtils.size(alertList) == 0) return;
        // No separator sits between date and time, but the same pattern both formats and parses,
        // so the round trip still matches.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.ENGLISH);
        for (Alert wo : alertList) {
            // 将默认时区下的时间按城市时区重新解析
            sdf.setTimeZone(TimeZone.getDefault());
            String newStartTime = sdf.format(wo.getStartTime());
            sdf.setTimeZone(city.getTimeZone());
            try {
                Date date = sdf.parse(newStartTime);
                if (date != null) wo.setStartTime(date.getTime());
            } catch (Exception ignored) {
            }
            // The zone is reset to the default before each format because the previous parse left
            // it on the city's zone.
            sdf.setTimeZone(TimeZone.getDefault());
            String newEndTime = sdf.format(wo.getEndTime());
            sdf.setTimeZone(city.getTimeZone());
            try {
                Date date = sdf.parse(newEndTime);
                if (date != null) wo.setEndTime(date.getTime());
            } catch (Exception ignored) {
            }
        }
    }
}
