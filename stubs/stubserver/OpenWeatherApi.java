// Part of the local stand-in for the remote weather/air-quality APIs: the OpenWeather One Call-style
// API (onecall, by lat and lon): current, 48 hourly and 8 daily entries, metric units (wind in m/s,
// visibility in metres). It never gives the minutely or alerts parts, which the app excludes; lang
// changes nothing.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers only the "onecall" path; any other path returns null, which becomes a 404. A missing or
 * non-numeric lat or lon gives a 400. The units parameter is ignored and values are always metric,
 * whereas the real API returns kelvin unless it is asked otherwise. Wind in km/h is divided by
 * 3.6, and visibility is capped at 10000 m. Weather entries carry only id and description, without
 * the real API's main and icon. Hourly entries start at the current hour, and an hour with snow
 * reports all its precipitation as snow.
 */
final class OpenWeatherApi implements StubServer.Api {

    @Override
    public StubServer.Reply answer(String path, Map<String, String> query, long now) {
        if (!path.equals("onecall")) {
            return null;
        }
        Climate climate;
        try {
            climate = Climate.near(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        } catch (NullPointerException | NumberFormatException e) {
            return new StubServer.Reply(400, Json.obj("cod", "400", "message", "Nothing to geocode"));
        }
        LocalDate today = climate.today(now);
        Climate.Day first = climate.day(today);

        Map<String, Object> current = Json.obj(
                "dt", now / 1000,
                "sunrise", first.sunrise / 1000,
                "sunset", first.sunset / 1000);
        sample(current, climate.at(now));

        List<Object> hourly = new ArrayList<>();
        long hour = Climate.hourStart(now);
        for (int i = 0; i < 48; i++) {
            Climate.Sample s = climate.at(hour + i * Climate.HOUR);
            Map<String, Object> entry = Json.obj("dt", s.time / 1000);
            sample(entry, s);
            entry.put("pop", Json.r2(s.pop / 100.0));
            if (s.snow > 0) {
                entry.put("snow", Json.obj("1h", s.precip));
            } else if (s.precip > 0) {
                entry.put("rain", Json.obj("1h", s.precip));
            }
            hourly.add(entry);
        }

        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Climate.Day d = i == 0 ? first : climate.day(today.plusDays(i));
            Climate.Sample s = d.day;
            Map<String, Object> entry = Json.obj(
                    "dt", (d.start + 12 * Climate.HOUR) / 1000,
                    "sunrise", d.sunrise / 1000,
                    "sunset", d.sunset / 1000,
                    "moonrise", d.moonrise / 1000,
                    "moonset", d.moonset / 1000,
                    "moon_phase", Json.r2(d.moonAge),
                    "temp", Json.obj("day", s.temp, "min", d.min, "max", d.max, "night", d.night.temp,
                            "eve", d.hours[18].temp, "morn", d.hours[6].temp),
                    "feels_like", Json.obj("day", s.feels, "night", d.night.feels,
                            "eve", d.hours[18].feels, "morn", d.hours[6].feels),
                    "pressure", s.pressure,
                    "humidity", s.humidity,
                    "dew_point", s.dew,
                    "wind_speed", Json.r1(s.wind / 3.6),
                    "wind_deg", s.windDeg,
                    "wind_gust", Json.r1(s.gust / 3.6),
                    "weather", weather(s),
                    "clouds", s.clouds,
                    "pop", Json.r2(d.pop / 100.0),
                    "uvi", d.uv);
            if (d.snow > 0) {
                entry.put("snow", d.snow);
            }
            if (d.precip - d.snow > 0) {
                entry.put("rain", Json.r1(d.precip - d.snow));
            }
            daily.add(entry);
        }

        return StubServer.Reply.ok(Json.obj(
                "lat", climate.lat,
                "lon", climate.lon,
                "timezone", climate.zone.getId(),
                "timezone_offset", Math.round(climate.city.offsetHours(now) * 3600),
                "current", current,
                "hourly", hourly,
                "daily", daily));
    }

    private static void sample(Map<String, Object> entry, Climate.Sample s) {
        entry.put("temp", s.temp);
        entry.put("feels_like", s.feels);
        entry.put("pressure", s.pressure);
        entry.put("humidity", s.humidity);
        entry.put("dew_point", s.dew);
        entry.put("uvi", s.uv);
        entry.put("clouds", s.clouds);
        entry.put("visibility", (int) Math.round(Math.min(10, s.visibility) * 1000));
        entry.put("wind_speed", Json.r1(s.wind / 3.6));
        entry.put("wind_deg", s.windDeg);
        entry.put("wind_gust", Json.r1(s.gust / 3.6));
        entry.put("weather", weather(s));
    }

    private static List<Object> weather(Climate.Sample s) {
        return Json.arr(Json.obj("id", s.condition.openWeatherId, "description", s.condition.openWeatherText));
    }
}
