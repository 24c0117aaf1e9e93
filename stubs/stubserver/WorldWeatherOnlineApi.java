// Part of the local stand-in for the remote weather/air-quality APIs: the WorldWeatherOnline-style
// API, premium/v1/weather.ashx (current condition, days with hourly steps, astronomy and, with
// alerts=yes, weather alerts) and premium/v1/search.ashx (by name, postcode or "lat,lon"). Times are
// local to the place. A lang other than "en" adds the lang_xx text arrays (in English: the stand-in
// has no translations).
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
 * Answers weather.ashx and search.ashx with values that Climate and Cities compute. Unlike the
 * remote API, which requires a key, this stub never reads a key parameter. It answers in JSON
 * whatever the format parameter asks for.
 */
final class WorldWeatherOnlineApi implements StubServer.Api {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter ALERT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.ROOT);

    @Override
    public StubServer.Reply answer(String path, Map<String, String> query, long now) {
        switch (path) {
            case "premium/v1/weather.ashx":
                return weather(query, now);
            case "premium/v1/search.ashx":
                return search(query, now);
            default:
                return null;
        }
    }

    private static StubServer.Reply noMatch() {
        return StubServer.Reply.ok(Json.obj("data", Json.obj("error", Json.arr(
                Json.obj("msg", "Unable to find any matching weather location to the query submitted!")))));
    }

    // ---------- search.ashx ----------

    private StubServer.Reply search(Map<String, String> query, long now) {
        String q = query.get("q");
        if (q == null || q.trim().isEmpty()) {
            return noMatch();
        }
        List<Cities.Row> rows;
        double[] latLon = Cities.parseLatLon(q, ",");
        if (latLon != null) {
            rows = new ArrayList<>();
            rows.add(Cities.nearest(latLon[0], latLon[1]));
        } else if (q.trim().matches("[0-9]+")) {
            rows = Cities.byPostcode(q.trim());
        } else {
            rows = Cities.byPrefix(q);
        }
        if (rows.isEmpty()) {
            return noMatch();
        }
        boolean withZone = "yes".equals(query.get("timezone"));
        List<Object> result = new ArrayList<>();
        for (Cities.Row row : rows) {
            Map<String, Object> city = Json.obj(
                    "areaName", values(row.name),
                    "country", values(row.country),
                    "region", values(row.region),
                    "latitude", String.valueOf(row.lat),
                    "longitude", String.valueOf(row.lon),
                    "population", String.valueOf(row.population));
            if (withZone) {
                city.put("timezone", Json.obj("offset", String.valueOf(row.offsetHours(now)), "zone", row.zone.getId()));
            }
            result.add(city);
        }
        return StubServer.Reply.ok(Json.obj("search_api", Json.obj("result", result)));
    }

    // ---------- weather.ashx ----------

    private StubServer.Reply weather(Map<String, String> query, long now) {
        double[] latLon = Cities.parseLatLon(query.get("q"), ",");
        // Unlike the remote weather.ashx, which also takes a place name or a postcode in q, this
        // stub accepts only a "lat,lon" pair here. Any other q gives the no-match reply.
        if (latLon == null) {
            return noMatch();
        }
        Climate climate = Climate.near(latLon[0], latLon[1]);
        String lang = query.get("lang");
        String langKey = lang == null || lang.isEmpty() || "en".equals(lang) ? null : "lang_" + lang;
        int days = Math.max(1, Math.min(14, intParam(query, "num_of_days", 14)));
        int step = intParam(query, "tp", 3);
        if (step != 1 && step != 3 && step != 6 && step != 12 && step != 24) {
            step = 3;
        }

        Climate.Sample now0 = climate.at(now);
        Map<String, Object> current = Json.obj(
                "observation_time", Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).format(CLOCK),
                "temp_C", (int) Math.round(now0.temp),
                "temp_F", (int) Math.round(Climate.toFahrenheit(now0.temp)),
                "weatherCode", now0.condition.wwoCode,
                "weatherDesc", values(now0.condition.wwoText(now0.daylight)));
        if (langKey != null) {
            current.put(langKey, values(now0.condition.wwoText(now0.daylight)));
        }
        current.put("windspeedMiles", (int) Math.round(now0.wind / 1.609));
        current.put("windspeedKmph", (int) Math.round(now0.wind));
        current.put("winddirDegree", now0.windDeg);
        current.put("winddir16Point", Climate.compass(now0.windDeg));
        current.put("precipMM", now0.precip);
        current.put("precipInches", Json.r1(now0.precip / 25.4));
        current.put("humidity", now0.humidity);
        current.put("visibility", (int) Math.round(now0.visibility));
        current.put("visibilityMiles", (int) Math.round(now0.visibility / 1.609));
        current.put("pressure", now0.pressure);
        current.put("pressureInches", (int) Math.round(now0.pressure / 33.864));
        current.put("cloudcover", now0.clouds);
        current.put("FeelsLikeC", (int) Math.round(now0.feels));
        current.put("FeelsLikeF", (int) Math.round(Climate.toFahrenheit(now0.feels)));
        current.put("uvIndex", (int) Math.round(now0.uv));

        LocalDate today = climate.today(now);
        List<Object> weather = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Climate.Day d = climate.day(today.plusDays(i));
            List<Object> hourly = new ArrayList<>();
            for (int hour = 0; hour < 24; hour += step) {
                hourly.add(hour(d.hours[hour], hour * 100, langKey));
            }
            weather.add(Json.obj(
                    "date", d.date.toString(),
                    "astronomy", Json.arr(Json.obj(
                            "sunrise", clock(climate, d.sunrise),
                            "sunset", clock(climate, d.sunset),
                            "moonrise", clock(climate, d.moonrise),
                            "moonset", clock(climate, d.moonset),
                            "moon_phase", Climate.MOON_PHASES[d.moonPhaseIndex()],
                            "moon_illumination", (int) Math.round(d.illumination * 100))),
                    "maxtempC", (int) Math.round(d.max),
                    "maxtempF", (int) Math.round(Climate.toFahrenheit(d.max)),
                    "mintempC", (int) Math.round(d.min),
                    "mintempF", (int) Math.round(Climate.toFahrenheit(d.min)),
                    "avgtempC", (int) Math.round(d.avg),
                    "avgtempF", (int) Math.round(Climate.toFahrenheit(d.avg)),
                    "totalSnow_cm", d.snow,
                    "sunHour", d.sunHours,
                    "uvIndex", (int) Math.round(d.uv),
                    "hourly", hourly));
        }

        Map<String, Object> data = Json.obj(
                "request", Json.arr(Json.obj("type", "LatLon",
                        "query", String.format(Locale.ROOT, "Lat %.2f and Lon %.2f", latLon[0], latLon[1]))),
                "current_condition", Json.arr(current),
                "weather", weather);
        if ("yes".equals(query.get("alerts"))) {
            data.put("alerts", Json.obj("alert", alerts(climate, now)));
        }
        return StubServer.Reply.ok(Json.obj("data", data));
    }

    private static Map<String, Object> hour(Climate.Sample s, int time, String langKey) {
        String desc = s.condition.wwoText(s.daylight);
        boolean frozen = s.snow > 0 || s.condition == Condition.SLEET;
        Map<String, Object> hour = Json.obj(
                "time", String.valueOf(time),
                "tempC", (int) Math.round(s.temp),
                "tempF", (int) Math.round(Climate.toFahrenheit(s.temp)),
                "windspeedMiles", (int) Math.round(s.wind / 1.609),
                "windspeedKmph", (int) Math.round(s.wind),
                "winddirDegree", s.windDeg,
                "winddir16Point", Climate.compass(s.windDeg),
                "weatherCode", s.condition.wwoCode,
                "weatherDesc", values(desc));
        if (langKey != null) {
            hour.put(langKey, values(desc));
        }
        int chanceOfRain = frozen ? s.pop / 4 : s.pop;
        hour.put("precipMM", s.precip);
        hour.put("precipInches", Json.r1(s.precip / 25.4));
        hour.put("humidity", s.humidity);
        hour.put("visibility", (int) Math.round(s.visibility));
        hour.put("visibilityMiles", (int) Math.round(s.visibility / 1.609));
        hour.put("pressure", s.pressure);
        hour.put("pressureInches", (int) Math.round(s.pressure / 33.864));
        hour.put("cloudcover", s.clouds);
        hour.put("HeatIndexC", (int) Math.round(Math.max(s.temp, s.feels)));
        hour.put("HeatIndexF", (int) Math.round(Climate.toFahrenheit(Math.max(s.temp, s.feels))));
        hour.put("DewPointC", (int) Math.round(s.dew));
        hour.put("DewPointF", (int) Math.round(Climate.toFahrenheit(s.dew)));
        hour.put("WindChillC", (int) Math.round(Math.min(s.temp, s.feels)));
        hour.put("WindChillF", (int) Math.round(Climate.toFahrenheit(Math.min(s.temp, s.feels))));
        hour.put("WindGustMiles", (int) Math.round(s.gust / 1.609));
        hour.put("WindGustKmph", (int) Math.round(s.gust));
        hour.put("FeelsLikeC", (int) Math.round(s.feels));
        hour.put("FeelsLikeF", (int) Math.round(Climate.toFahrenheit(s.feels)));
        hour.put("chanceofrain", chanceOfRain);
        hour.put("chanceofremdry", 100 - chanceOfRain);
        hour.put("chanceofwindy", s.wind > 30 ? (int) Math.min(100, (s.wind - 20) * 3) : 0);
        hour.put("chanceofovercast", s.clouds >= 85 ? s.clouds : s.clouds / 2);
        hour.put("chanceofsunshine", 100 - s.clouds);
        hour.put("chanceoffrost", s.temp <= 0 ? 80 : s.temp < 3 ? 30 : 0);
        hour.put("chanceofhightemp", s.temp >= 30 ? (int) Math.min(100, (s.temp - 25) * 10) : 0);
        hour.put("chanceoffog", s.condition == Condition.FOG ? 80 : s.humidity > 90 ? 20 : 0);
        hour.put("chanceofsnow", s.snow > 0 ? s.pop : 0);
        hour.put("chanceofthunder", s.condition == Condition.THUNDER ? s.pop : 0);
        hour.put("uvIndex", (int) Math.round(s.uv));
        return hour;
    }

    /**
     * Alerts for the next 48 hours: one per rule whose threshold the computed weather crosses,
     * lasting while it stays crossed. None when nothing crosses a threshold.
     */
    private static List<Object> alerts(Climate climate, long now) {
        List<Object> alerts = new ArrayList<>();
        Climate.Sample[] hours = new Climate.Sample[48];
        long first = Climate.hourStart(now);
        for (int i = 0; i < hours.length; i++) {
            hours[i] = climate.at(first + i * Climate.HOUR);
        }
        String area = climate.city.name + ", " + climate.city.region;
        for (int rule = 0; rule < 5; rule++) {
            int start = -1;
            int end = -1;
            double worst = 0;
            for (int i = 0; i < hours.length; i++) {
                double v = ruleValue(rule, hours[i]);
                if (v > 0 && (start < 0 || end == i - 1)) {
                    if (start < 0) {
                        start = i;
                    }
                    end = i;
                    worst = Math.max(worst, v);
                }
            }
            if (start < 0) {
                continue;
            }
            boolean severe;
            String event;
            String desc;
            String instruction;
            switch (rule) {
                case 0:
                    severe = worst >= 80;
                    event = severe ? "High Wind Warning" : "Wind Advisory";
                    desc = "Gusts up to " + Math.round(worst) + " km/h are expected.";
                    instruction = "Secure outdoor objects and use caution while driving.";
                    break;
                case 1:
                    severe = worst >= 40;
                    event = severe ? "Excessive Heat Warning" : "Heat Advisory";
                    desc = "Temperatures up to " + Math.round(worst) + " °C are expected.";
                    instruction = "Drink plenty of fluids and stay out of the sun.";
                    break;
                case 2:
                    severe = true;
                    event = "Extreme Cold Warning";
                    desc = "Temperatures down to -" + Math.round(worst) + " °C are expected.";
                    instruction = "Avoid staying outdoors and dress in layers.";
                    break;
                case 3:
                    severe = worst >= 3;
                    event = "Winter Weather Advisory";
                    desc = "Snowfall of up to " + Json.r1(worst) + " cm per hour is expected.";
                    instruction = "Slow down and allow extra time to travel.";
                    break;
                default:
                    severe = true;
                    event = "Severe Thunderstorm Watch";
                    desc = "Thunderstorms with gusts up to " + Math.round(worst) + " km/h are possible.";
                    instruction = "Stay indoors during the storms.";
                    break;
            }
            alerts.add(Json.obj(
                    "headline", event + " issued for " + area,
                    "msgtype", "Alert",
                    "severity", severe ? "Severe" : "Moderate",
                    "urgency", start == 0 ? "Immediate" : "Expected",
                    "areas", area,
                    "category", "Met",
                    "certainty", "Likely",
                    "event", event,
                    "note", "",
                    "effective", alertTime(climate, hours[start].time),
                    "expires", alertTime(climate, hours[end].time + Climate.HOUR),
                    "desc", desc,
                    "instruction", instruction));
        }
        return alerts;
    }

    /** The measure a rule looks at when its threshold is crossed, else 0. */
    private static double ruleValue(int rule, Climate.Sample s) {
        switch (rule) {
            case 0:
                return s.gust >= 60 ? s.gust : 0;
            case 1:
                return s.temp >= 35 ? s.temp : 0;
            case 2:
                return s.temp <= -15 ? -s.temp : 0;
            case 3:
                return s.snow >= 1 ? s.snow : 0;
            default:
                return s.condition == Condition.THUNDER && s.gust >= 45 ? s.gust : 0;
        }
    }

    private static String alertTime(Climate climate, long time) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), climate.zone).format(ALERT_TIME);
    }

    private static String clock(Climate climate, long time) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), climate.zone).format(CLOCK);
    }

    private static List<Object> values(String value) {
        return Json.arr(Json.obj("value", value));
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
