// Part of the local stand-in for the remote weather/air-quality APIs: the WeatherBit-style API v2.0,
// current/, forecast/hourly (the "hours" parameter, 48 by default) and forecast/daily (16 days), by
// lat and lon. Wind is in m/s, visibility in km, as the remote API gives them; lang changes nothing.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the three WeatherBit-style paths with values that Climate computes for the place nearest
 * the given lat and lon. Unlike the remote API, which rejects a request that lacks a valid key,
 * this stub never reads a key parameter. It also ignores units, so every value stays metric.
 */
final class WeatherBitApi implements StubServer.Api {

    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT);
    private static final DateTimeFormatter OBSERVED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);
    private static final String[] COMPASS_FULL = {"north", "north-northeast", "northeast", "east-northeast",
            "east", "east-southeast", "southeast", "south-southeast", "south", "south-southwest", "southwest",
            "west-southwest", "west", "west-northwest", "northwest", "north-northwest"};

    @Override
    public StubServer.Reply answer(String path, Map<String, String> query, long now) {
        if (!path.equals("current/") && !path.equals("forecast/hourly") && !path.equals("forecast/daily")) {
            return null;
        }
        Climate climate;
        try {
            climate = Climate.near(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } catch (NullPointerException | NumberFormatException e) {
            return new StubServer.Reply(400, Json.obj("error", "Invalid Parameters supplied."));
        }
        switch (path) {
            case "current/":
                return StubServer.Reply.ok(Json.obj("data", Json.arr(current(climate, now)), "count", 1));
            case "forecast/hourly":
                return StubServer.Reply.ok(place(climate, hourly(climate, now, hours(query))));
            default:
                return StubServer.Reply.ok(place(climate, daily(climate, now)));
        }
    }

    private static int hours(Map<String, String> query) {
        try {
            return Math.max(1, Math.min(240, Integer.parseInt(query.get("hours"))));
        } catch (NumberFormatException e) {
            return 48;
        }
    }

    private static Map<String, Object> place(Climate climate, List<Object> data) {
        return Json.obj(
                "data", data,
                "city_name", climate.city.name,
                "lon", climate.lon,
                "lat", climate.lat,
                "timezone", climate.zone.getId(),
                "country_code", climate.city.countryCode);
    }

    private static Map<String, Object> current(Climate climate, long now) {
        Climate.Sample s = climate.at(now);
        Climate.Day d = climate.day(climate.today(now));
        Map<String, Object> obs = Json.obj(
                "ts", now / 1000,
                "ob_time", Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).format(OBSERVED),
                "city_name", climate.city.name,
                "country_code", climate.city.countryCode,
                "timezone", climate.zone.getId(),
                "lat", climate.lat,
                "lon", climate.lon,
                "sunrise", Instant.ofEpochMilli(d.sunrise).atZone(ZoneOffset.UTC).format(HOUR_MINUTE),
                "sunset", Instant.ofEpochMilli(d.sunset).atZone(ZoneOffset.UTC).format(HOUR_MINUTE),
                "pod", s.daylight ? "d" : "n",
                "gust", Json.r1(s.gust / 3.6));
        common(obs, s);
        return obs;
    }

    private static List<Object> hourly(Climate climate, long now, int count) {
        List<Object> list = new ArrayList<>();
        long first = Climate.hourStart(now);
        for (int i = 0; i < count; i++) {
            Climate.Sample s = climate.at(first + i * Climate.HOUR);
            Map<String, Object> hour = Json.obj(
                    "ts", s.time / 1000,
                    "timestamp_local", ZonedDateTime.ofInstant(Instant.ofEpochMilli(s.time), climate.zone).format(LOCAL),
                    "timestamp_utc", Instant.ofEpochMilli(s.time).atZone(ZoneOffset.UTC).format(LOCAL),
                    "pod", s.daylight ? "d" : "n",
                    "pop", s.pop,
                    "wind_gust_spd", Json.r1(s.gust / 3.6));
            common(hour, s);
            list.add(hour);
        }
        return list;
    }

    private static List<Object> daily(Climate climate, long now) {
        List<Object> list = new ArrayList<>();
        LocalDate today = climate.today(now);
        for (int i = 0; i < 16; i++) {
            Climate.Day d = climate.day(today.plusDays(i));
            Climate.Sample s = d.day;
            Map<String, Object> day = Json.obj(
                    "valid_date", d.date.toString(),
                    "datetime", d.date.toString(),
                    "ts", d.start / 1000,
                    "sunrise_ts", d.sunrise / 1000,
                    "sunset_ts", d.sunset / 1000,
                    "moonrise_ts", d.moonrise / 1000,
                    "moonset_ts", d.moonset / 1000,
                    "moon_phase", Json.r2(d.illumination),
                    "moon_phase_lunation", Json.r2(d.moonAge),
                    "temp", d.avg,
                    "min_temp", d.min,
                    "max_temp", d.max,
                    "app_min_temp", d.minFeels,
                    "app_max_temp", d.maxFeels,
                    "pop", d.pop,
                    "wind_gust_spd", Json.r1(s.gust / 3.6));
            common(day, s);
            day.put("precip", d.precip);
            day.put("snow", Json.r1(d.snow * 10));
            day.put("uv", d.uv);
            list.add(day);
        }
        return list;
    }

    /** The fields every WeatherBit data entry has. */
    private static void common(Map<String, Object> entry, Climate.Sample s) {
        if (!entry.containsKey("temp")) {
            entry.put("temp", s.temp);
        }
        entry.put("app_temp", s.feels);
        entry.put("rh", s.humidity);
        entry.put("dewpt", s.dew);
        entry.put("wind_spd", Json.r1(s.wind / 3.6));
        entry.put("wind_dir", s.windDeg);
        entry.put("wind_cdir", Climate.compass(s.windDeg));
        entry.put("wind_cdir_full", COMPASS_FULL[(int) Math.round(s.windDeg / 22.5) % 16]);
        entry.put("uv", s.uv);
        entry.put("vis", s.visibility);
        entry.put("clouds", s.clouds);
        entry.put("pres", s.pressure);
        entry.put("precip", s.precip);
        entry.put("snow", Json.r1(s.snow * 10));
        entry.put("weather", Json.obj("code", s.condition.weatherBitCode, "description", s.condition.weatherBitText));
    }
}
