// Part of the local stand-in for the remote weather/air-quality APIs: the WAQI-style air-quality feed,
// {base}{city name}/ and {base}geo:{lat};{lon}/ (the token is not checked). A name the stand-in does
// not know gets the remote API's "Unknown station" error, so the app falls back to the geo form. The
// station "url" is given as the path the app keeps (country/city), without a host.
package stubserver;

import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AirQualityApi implements StubServer.Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    private static final DateTimeFormatter OFFSET = DateTimeFormatter.ofPattern("xxx", Locale.ROOT);
    private static final String[] NAMES = {"pm25", "pm10", "o3", "no2", "so2", "co"};

    @Override
    public StubServer.Reply answer(String path, Map<String, String> query, long now) {
        if (!path.endsWith("/") || path.length() < 2 || path.indexOf('/') != path.length() - 1) {
            return null;
        }
        String station = path.substring(0, path.length() - 1);
        Climate climate;
        if (station.startsWith("geo:")) {
            double[] latLon = Cities.parseLatLon(station.substring(4), ";");
            if (latLon == null) {
                return unknownStation();
            }
            climate = Climate.near(latLon[0], latLon[1]);
        } else {
            Cities.Row city = Cities.byName(station);
            if (city == null) {
                return unknownStation();
            }
            climate = Climate.of(city);
        }
        return StubServer.Reply.ok(Json.obj("status", "ok", "data", feed(climate, now)));
    }

    private static StubServer.Reply unknownStation() {
        return StubServer.Reply.ok(Json.obj("status", "error", "data", "Unknown station"));
    }

    private static Map<String, Object> feed(Climate climate, long now) {
        long hour = Climate.hourStart(now);
        Climate.Sample s = climate.at(hour);
        double[] p = climate.pollutants(s);
        int aqi = Climate.aqi(p);
        int dominant = 0;
        for (int i = 1; i < p.length; i++) {
            if (p[i] > p[dominant]) {
                dominant = i;
            }
        }
        Map<String, Object> iaqi = Json.obj();
        for (int i = 0; i < NAMES.length; i++) {
            iaqi.put(NAMES[i], Json.obj("v", p[i]));
        }
        iaqi.put("h", Json.obj("v", s.humidity));
        iaqi.put("p", Json.obj("v", s.pressure));
        iaqi.put("t", Json.obj("v", s.temp));
        iaqi.put("w", Json.obj("v", Json.r1(s.wind / 3.6)));

        Cities.Row city = climate.city;
        String url = slug(city.country) + "/" + slug(city.name);
        ZonedDateTime local = ZonedDateTime.ofInstant(Instant.ofEpochMilli(hour), climate.zone);
        // The feed built here has no attributions list or debug object, both of which the WAQI
        // feed sends with each station's data.
        return Json.obj(
                "aqi", aqi,
                "idx", 1000 + Integer.parseInt(city.key),
                "city", Json.obj("geo", Json.arr(city.lat, city.lon), "name", city.name + ", " + city.country, "url", url),
                "dominentpol", NAMES[dominant],
                "iaqi", iaqi,
                "time", Json.obj("s", local.format(TIME), "tz", local.format(OFFSET), "v", hour / 1000),
                "forecast", Json.obj("daily", forecast(climate, now)));
    }

    /** Daily o3, pm10, pm25 and uvi from yesterday to six days ahead. */
    private static Map<String, Object> forecast(Climate climate, long now) {
        List<Object> o3 = new ArrayList<>();
        List<Object> pm10 = new ArrayList<>();
        List<Object> pm25 = new ArrayList<>();
        List<Object> uvi = new ArrayList<>();
        LocalDate today = climate.today(now);
        for (int i = -1; i <= 6; i++) {
            Climate.Day d = climate.day(today.plusDays(i));
            double[][] values = new double[4][24];
            for (int h = 0; h < 24; h++) {
                double[] p = climate.pollutants(d.hours[h]);
                values[0][h] = p[2];
                values[1][h] = p[1];
                values[2][h] = p[0];
                values[3][h] = d.hours[h].uv;
            }
            String day = d.date.toString();
            o3.add(daily(values[0], day, 0, 24));
            pm10.add(daily(values[1], day, 0, 24));
            pm25.add(daily(values[2], day, 0, 24));
            uvi.add(daily(values[3], day, 6, 19));
        }
        return Json.obj("o3", o3, "pm10", pm10, "pm25", pm25, "uvi", uvi);
    }

    private static Map<String, Object> daily(double[] values, String day, int from, int to) {
        double sum = 0;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = from; i < to; i++) {
            sum += values[i];
            min = Math.min(min, values[i]);
            max = Math.max(max, values[i]);
        }
        return Json.obj("avg", (int) Math.round(sum / (to - from)), "day", day,
                "max", (int) Math.round(max), "min", (int) Math.round(min));
    }

    private static String slug(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** The US EPA category of an AQI value (also used for AccuWeather's AirQuality entry). */
    static String category(int aqi) {
        return new String[]{"Good", "Moderate", "Unhealthy for Sensitive Groups", "Unhealthy", "Very Unhealthy",
                "Hazardous"}[level(aqi) - 1];
    }

    static int level(int aqi) {
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }
}
