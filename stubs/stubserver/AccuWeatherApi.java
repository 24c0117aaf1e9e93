// Part of the local stand-in for the remote weather/air-quality APIs: the AccuWeather-style API
// (current conditions, 72 hourly, 10 daily, 5 days of indices, and the location searches). Only
// metric values are given (the app always asks metric=true and reads Metric); the language
// parameter changes nothing, as the stand-in knows English names only.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccuWeatherApi implements StubServer.Api {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.ROOT);
    private static final DateTimeFormatter ZONE_CODE = DateTimeFormatter.ofPattern("zzz", Locale.ENGLISH);

    // unit types of the AccuWeather API
    private static final int MM = 3;
    private static final int CM = 4;
    private static final int METERS = 5;
    private static final int KM = 6;
    private static final int KMH = 7;
    private static final int MB = 14;
    private static final int CELSIUS = 17;

    @Override
    public StubServer.Reply answer(String path, Map<String, String> query, long now) {
        if (path.startsWith("currentconditions/v1/")) {
            Cities.Row city = Cities.byKey(path.substring("currentconditions/v1/".length()));
            return city == null ? invalidKey() : StubServer.Reply.ok(Json.arr(current(Climate.of(city), now)));
        }
        if (path.startsWith("forecasts/v1/hourly/72hour/")) {
            Cities.Row city = Cities.byKey(path.substring("forecasts/v1/hourly/72hour/".length()));
            return city == null ? invalidKey() : StubServer.Reply.ok(hourly(Climate.of(city), now));
        }
        if (path.startsWith("forecasts/v1/daily/10day/")) {
            Cities.Row city = Cities.byKey(path.substring("forecasts/v1/daily/10day/".length()));
            return city == null ? invalidKey() : StubServer.Reply.ok(daily(Climate.of(city), now));
        }
        if (path.startsWith("indices/v1/daily/5day/")) {
            Cities.Row city = Cities.byKey(path.substring("indices/v1/daily/5day/".length()));
            return city == null ? invalidKey() : StubServer.Reply.ok(Indices.list(Climate.of(city), now));
        }
        switch (path) {
            case "locations/v1/cities/geoposition/search": {
                double[] latLon = Cities.parseLatLon(query.get("q"), ",");
                if (latLon == null) {
                    return new StubServer.Reply(400, Json.obj("Code", "400", "Message", "Invalid q parameter"));
                }
                return StubServer.Reply.ok(city(Cities.nearest(latLon[0], latLon[1]), now));
            }
            case "locations/v1/cities/autocomplete":
                // Each autocomplete match comes back as a full location record, with time zone and
                // position, while the remote API's autocomplete gives a shorter record without
                // them.
                return StubServer.Reply.ok(cities(Cities.byPrefix(text(query)), now));
            case "locations/v1/postalcodes/search":
                return StubServer.Reply.ok(cities(Cities.byPostcode(text(query).trim()), now));
            default:
                return null;
        }
    }

    private static String text(Map<String, String> query) {
        String q = query.get("q");
        return q == null ? "" : q;
    }

    private static StubServer.Reply invalidKey() {
        return new StubServer.Reply(400, Json.obj("Code", "400", "Message", "Invalid location key"));
    }

    // ---------- locations ----------

    private static List<Object> cities(List<Cities.Row> rows, long now) {
        List<Object> list = new ArrayList<>();
        for (Cities.Row row : rows) {
            list.add(city(row, now));
        }
        return list;
    }

    static Map<String, Object> city(Cities.Row row, long now) {
        return Json.obj(
                "Version", 1,
                "Key", row.key,
                "Type", "City",
                "Rank", row.population > 5000000 ? 10 : row.population > 1000000 ? 20 : 30,
                "LocalizedName", row.name,
                "EnglishName", row.name,
                "PrimaryPostalCode", row.postcode,
                "Region", Json.obj("ID", regionId(row.continent), "LocalizedName", row.continent, "EnglishName", row.continent),
                "Country", Json.obj("ID", row.countryCode, "LocalizedName", row.country, "EnglishName", row.country),
                "AdministrativeArea", Json.obj("LocalizedName", row.region, "EnglishName", row.region, "CountryID", row.countryCode),
                "TimeZone", Json.obj(
                        "Code", Instant.ofEpochMilli(now).atZone(row.zone).format(ZONE_CODE),
                        "Name", row.zone.getId(),
                        "GmtOffset", row.offsetHours(now),
                        "IsDaylightSaving", row.isDaylightSaving(now)),
                "GeoPosition", Json.obj("Latitude", row.lat, "Longitude", row.lon,
                        "Elevation", Json.obj("Metric", value(row.elevation, "m", METERS))));
    }

    private static String regionId(String continent) {
        switch (continent) {
            case "Africa":
                return "AFR";
            case "Asia":
                return "ASI";
            case "Europe":
                return "EUR";
            case "North America":
                return "NAM";
            case "South America":
                return "SAM";
            default:
                // Every continent name not listed here gets OCN, so region IDs that the remote API
                // also has, such as Middle East or Central America, never come out of this
                // mapping.
                return "OCN";
        }
    }

    // ---------- weather ----------

    private static Map<String, Object> current(Climate climate, long now) {
        Climate.Sample s = climate.at(now);
        double pastMin = Double.MAX_VALUE;
        double pastMax = -Double.MAX_VALUE;
        double pastPrecip = 0;
        long hour = Climate.hourStart(now);
        // The past-24-hour figures take one sample per hour: the start of the current hour and the
        // 23 hours before it. The remote API's summaries also have shorter windows, such as the
        // past hour and the past 3 or 12 hours, which this stub leaves out.
        for (int i = 0; i < 24; i++) {
            Climate.Sample past = climate.at(hour - i * Climate.HOUR);
            pastMin = Math.min(pastMin, past.temp);
            pastMax = Math.max(pastMax, past.temp);
            pastPrecip += past.precip;
        }
        return Json.obj(
                "LocalObservationDateTime", iso(climate, now),
                "EpochTime", now / 1000,
                "WeatherText", s.condition.accuText(s.daylight),
                "WeatherIcon", s.condition.accuIcon(s.daylight),
                "HasPrecipitation", s.precip > 0,
                "PrecipitationType", s.precip > 0 ? precipitationType(s) : null,
                "IsDayTime", s.daylight,
                "Temperature", metric(s.temp, "C", CELSIUS),
                "RealFeelTemperature", metric(s.feels, "C", CELSIUS),
                "WetBulbTemperature", metric(s.wetBulb, "C", CELSIUS),
                "RelativeHumidity", s.humidity,
                "IndoorRelativeHumidity", indoorHumidity(s),
                "DewPoint", metric(s.dew, "C", CELSIUS),
                "Wind", Json.obj("Direction", direction(s.windDeg), "Speed", metric(s.wind, "km/h", KMH)),
                "WindGust", Json.obj("Speed", metric(s.gust, "km/h", KMH)),
                "UVIndex", (int) Math.round(s.uv),
                "UVIndexText", uvText(s.uv),
                "Visibility", metric(s.visibility, "km", KM),
                "CloudCover", s.clouds,
                "Ceiling", metric(s.ceiling, "m", METERS),
                "Pressure", metric(s.pressure, "mb", MB),
                "PrecipitationSummary", Json.obj(
                        "Precipitation", metric(s.precip, "mm", MM),
                        "Past24Hours", metric(Json.r1(pastPrecip), "mm", MM)),
                "TemperatureSummary", Json.obj("Past24HourRange", Json.obj(
                        "Minimum", metric(pastMin, "C", CELSIUS),
                        "Maximum", metric(pastMax, "C", CELSIUS))));
    }

    /** 72 hours from the next full hour. */
    private static List<Object> hourly(Climate climate, long now) {
        List<Object> list = new ArrayList<>();
        long first = Climate.hourStart(now) + Climate.HOUR;
        for (int i = 0; i < 72; i++) {
            Climate.Sample s = climate.at(first + i * Climate.HOUR);
            int rain = s.snow > 0 || s.condition == Condition.SLEET ? s.pop / 4 : s.pop;
            int snow = s.snow > 0 ? s.pop : s.temp <= 2 ? s.pop / 3 : 0;
            int ice = s.condition == Condition.SLEET ? s.pop / 2 : 0;
            // The Ice amount is always 0 mm, both here and in halfDay, even when IceProbability is
            // above 0 for sleet; the remote API reports its own ice amount.
            list.add(Json.obj(
                    "DateTime", iso(climate, s.time),
                    "EpochDateTime", s.time / 1000,
                    "WeatherIcon", s.condition.accuIcon(s.daylight),
                    "IconPhrase", s.condition.accuText(s.daylight),
                    "HasPrecipitation", s.precip > 0,
                    "IsDaylight", s.daylight,
                    "Temperature", value(s.temp, "C", CELSIUS),
                    "RealFeelTemperature", value(s.feels, "C", CELSIUS),
                    "WetBulbTemperature", value(s.wetBulb, "C", CELSIUS),
                    "DewPoint", value(s.dew, "C", CELSIUS),
                    "Wind", Json.obj("Speed", value(s.wind, "km/h", KMH), "Direction", direction(s.windDeg)),
                    "WindGust", Json.obj("Speed", value(s.gust, "km/h", KMH)),
                    "RelativeHumidity", s.humidity,
                    "IndoorRelativeHumidity", indoorHumidity(s),
                    "Visibility", value(s.visibility, "km", KM),
                    "Ceiling", value(s.ceiling, "m", METERS),
                    "UVIndex", (int) Math.round(s.uv),
                    "UVIndexText", uvText(s.uv),
                    "PrecipitationProbability", s.pop,
                    "RainProbability", rain,
                    "SnowProbability", snow,
                    "IceProbability", ice,
                    "TotalLiquid", value(s.precip, "mm", MM),
                    "Rain", value(s.snow > 0 ? 0 : s.precip, "mm", MM),
                    "Snow", value(s.snow, "cm", CM),
                    "Ice", value(0, "mm", MM),
                    "CloudCover", s.clouds));
        }
        return list;
    }

    /** 10 days from today, each dated 07:00 local time as the remote API does. */
    private static Map<String, Object> daily(Climate climate, long now) {
        LocalDate today = climate.today(now);
        List<Object> days = new ArrayList<>();
        List<Climate.Day> computed = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Climate.Day d = climate.day(today.plusDays(i));
            computed.add(d);
            long dated = d.start + 7 * Climate.HOUR;
            double[] air = climate.pollutants(d.day);
            int aqi = Climate.aqi(air);
            days.add(Json.obj(
                    "Date", iso(climate, dated),
                    "EpochDate", dated / 1000,
                    "Sun", Json.obj("Rise", iso(climate, d.sunrise), "EpochRise", d.sunrise / 1000,
                            "Set", iso(climate, d.sunset), "EpochSet", d.sunset / 1000),
                    "Moon", Json.obj("Rise", iso(climate, d.moonrise), "EpochRise", d.moonrise / 1000,
                            "Set", iso(climate, d.moonset), "EpochSet", d.moonset / 1000,
                            "Phase", MOON_PHASES[d.moonPhaseIndex()],
                            "Age", (int) Math.round(d.moonAge * Climate.SYNODIC_MONTH)),
                    "Temperature", Json.obj("Minimum", value(d.min, "C", CELSIUS), "Maximum", value(d.max, "C", CELSIUS)),
                    "RealFeelTemperature", Json.obj("Minimum", value(d.minFeels, "C", CELSIUS),
                            "Maximum", value(d.maxFeels, "C", CELSIUS)),
                    "HoursOfSun", d.sunHours,
                    "AirAndPollen", Json.arr(
                            Json.obj("Name", "AirQuality", "Value", aqi, "Category", AirQualityApi.category(aqi),
                                    "CategoryValue", AirQualityApi.level(aqi), "Type", "Particle Pollution"),
                            Json.obj("Name", "UVIndex", "Value", (int) Math.round(d.uv), "Category", uvText(d.uv),
                                    "CategoryValue", uvLevel(d.uv))),
                    "Day", halfDay(d.day, d, true),
                    "Night", halfDay(d.night, d, false)));
        }
        return Json.obj("Headline", headline(climate, computed), "DailyForecasts", days);
    }

    private static Map<String, Object> halfDay(Climate.Sample s, Climate.Day d, boolean day) {
        String phrase = s.condition.accuText(day);
        return Json.obj(
                "Icon", s.condition.accuIcon(day),
                "IconPhrase", phrase,
                "HasPrecipitation", s.precip > 0,
                "ShortPhrase", phrase,
                "LongPhrase", phrase + " and " + feeling(s.temp),
                "PrecipitationProbability", s.pop,
                "ThunderstormProbability", s.condition == Condition.THUNDER ? s.pop : 0,
                "RainProbability", s.snow > 0 ? s.pop / 4 : s.pop,
                "SnowProbability", s.snow > 0 ? s.pop : 0,
                "IceProbability", s.condition == Condition.SLEET ? s.pop / 2 : 0,
                "Wind", Json.obj("Speed", value(s.wind, "km/h", KMH), "Direction", direction(s.windDeg)),
                "WindGust", Json.obj("Speed", value(s.gust, "km/h", KMH), "Direction", direction(s.windDeg)),
                "TotalLiquid", value(Json.r1(d.precip / 2), "mm", MM),
                "Rain", value(Json.r1((d.precip - d.snow) / 2), "mm", MM),
                "Snow", value(Json.r1(d.snow / 2), "cm", CM),
                "Ice", value(0, "mm", MM),
                "CloudCover", s.clouds);
    }

    /** The first wet day of the next five, or a dry outlook. */
    private static Map<String, Object> headline(Climate climate, List<Climate.Day> days) {
        String text = null;
        String category = "";
        Climate.Day from = days.get(0);
        for (int i = 0; i < 5 && text == null; i++) {
            Climate.Day d = days.get(i);
            Climate.Sample wet = d.day.precip > 0 ? d.day : d.night.precip > 0 ? d.night : null;
            if (wet != null) {
                from = d;
                String when = i == 0 ? "today" : i == 1 ? "tomorrow"
                        : d.date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
                text = "Expect " + wet.condition.accuText(true).toLowerCase(Locale.ROOT) + " " + when;
                category = wet.snow > 0 ? "snow" : "rain";
            }
        }
        if (text == null) {
            double max = -Double.MAX_VALUE;
            for (int i = 0; i < 5; i++) {
                max = Math.max(max, days.get(i).max);
            }
            text = "Dry through " + days.get(4).date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                    + " with highs near " + Math.round(max) + "°C";
        }
        long start = from.start + 7 * Climate.HOUR;
        return Json.obj(
                "EffectiveDate", iso(climate, start),
                "EffectiveEpochDate", start / 1000,
                "Severity", category.isEmpty() ? 7 : 4,
                "Text", text,
                "Category", category,
                "EndDate", iso(climate, start + 24 * Climate.HOUR),
                "EndEpochDate", (start + 24 * Climate.HOUR) / 1000);
    }

    static final String[] MOON_PHASES = {"New", "WaxingCrescent", "First", "WaxingGibbous",
            "Full", "WaningGibbous", "Last", "WaningCrescent"};

    // ---------- values ----------

    static String iso(Climate climate, long time) {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), climate.zone).format(ISO);
    }

    private static Map<String, Object> value(double value, String unit, int unitType) {
        return Json.obj("Value", Json.r1(value), "Unit", unit, "UnitType", unitType);
    }

    private static Map<String, Object> metric(double value, String unit, int unitType) {
        return Json.obj("Metric", value(value, unit, unitType));
    }

    private static Map<String, Object> direction(int degrees) {
        String name = Climate.compass(degrees);
        return Json.obj("Degrees", degrees, "Localized", name, "English", name);
    }

    private static int indoorHumidity(Climate.Sample s) {
        // Indoor humidity is derived from outdoor humidity: 15 less, held between 20 and 60. For
        // example, 90 gives 60 and 30 gives 20. The remote API gives its own figure.
        return Math.max(20, Math.min(60, s.humidity - 15));
    }

    private static String precipitationType(Climate.Sample s) {
        return s.condition == Condition.SLEET ? "Mixed" : s.snow > 0 ? "Snow" : "Rain";
    }

    static String uvText(double uv) {
        return new String[]{"Low", "Moderate", "High", "Very High", "Extreme"}[uvLevel(uv) - 1];
    }

    static int uvLevel(double uv) {
        long u = Math.round(uv);
        return u <= 2 ? 1 : u <= 5 ? 2 : u <= 7 ? 3 : u <= 10 ? 4 : 5;
    }

    private static String feeling(double temp) {
        return temp >= 30 ? "hot" : temp >= 22 ? "warm" : temp >= 14 ? "mild" : temp >= 5 ? "cool" : "cold";
    }
}
