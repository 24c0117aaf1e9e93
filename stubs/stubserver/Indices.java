// Part of the local stand-in for the remote weather/air-quality APIs: the AccuWeather-style daily
// indices (activities, health, travel), scored 0..10 from each day's computed weather. The list holds
// every index for day 1, then every index for day 2, and so on for 5 days.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds five days of indices, starting today, with every definition each day. Each score is
 * clamped to 0..10 and banded as level = min(5, value/2 truncated + 1); for example, 7.3 gives
 * level 4, "Very Good" or "Very High". Health, allergy, sun and insect kinds are reported as
 * risks, with Ascending false. An ID is the definition's position plus one, so reordering
 * DEFINITIONS renumbers the IDs. Each entry is stamped at 07:00 of its day, and its Text is
 * generated from the category and name rather than written per index.
 */
final class Indices {

    private enum Kind {
        OUTDOOR, WIND, WATER, SNOW, STARS, INSECTS, HEALTH, ALLERGY, INDOOR, TRAVEL, DRYING, SUN, GROWING
    }

    private static final Object[][] DEFINITIONS = {
            {"Running Forecast", Kind.OUTDOOR}, {"Jogging Forecast", Kind.OUTDOOR}, {"Hiking Forecast", Kind.OUTDOOR},
            {"Bicycling Forecast", Kind.OUTDOOR}, {"Golf Weather Forecast", Kind.OUTDOOR}, {"Tennis Forecast", Kind.OUTDOOR},
            {"Skateboarding Forecast", Kind.OUTDOOR}, {"Outdoor Concert Forecast", Kind.OUTDOOR},
            {"Kite Flying Forecast", Kind.WIND}, {"Beach & Pool Forecast", Kind.WATER}, {"Sailing Forecast", Kind.WIND},
            {"Stargazing Forecast", Kind.STARS}, {"Fishing Forecast", Kind.OUTDOOR}, {"Construction Forecast", Kind.OUTDOOR},
            {"Ski Weather Forecast", Kind.SNOW}, {"Heart Health Forecast", Kind.HEALTH},
            {"Mosquito Activity Forecast", Kind.INSECTS}, {"Hunting Forecast", Kind.OUTDOOR},
            {"Outdoor Barbecue", Kind.OUTDOOR}, {"Lawn Mowing Forecast", Kind.OUTDOOR},
            {"Arthritis Pain Forecast", Kind.HEALTH}, {"Dust & Dander Forecast", Kind.ALLERGY},
            {"Common Cold Forecast", Kind.HEALTH}, {"Flu Forecast", Kind.HEALTH}, {"Migraine Headache Forecast", Kind.HEALTH},
            {"Sinus Headache Forecast", Kind.HEALTH}, {"Asthma Forecast", Kind.ALLERGY},
            {"Indoor Activity Forecast", Kind.INDOOR}, {"Driving Travel Index", Kind.TRAVEL},
            {"Flight Delays Forecast", Kind.TRAVEL}, {"Home Energy Efficiency Forecast", Kind.INDOOR},
            {"Composting Forecast", Kind.GROWING}, {"Field Readiness Forecast", Kind.DRYING},
            {"Grass Growing Forecast", Kind.GROWING}, {"Soil Moisture Forecast", Kind.GROWING},
            {"Snow Days Forecast", Kind.SNOW}, {"Frizz Forecast", Kind.INSECTS}, {"Dog Walking Comfort Forecast", Kind.OUTDOOR},
            {"Astronomy Forecast", Kind.STARS}, {"Laundry Drying Forecast", Kind.DRYING},
            {"Car Washing Forecast", Kind.DRYING}, {"Sun Protection Forecast", Kind.SUN},
            {"Pollen Forecast", Kind.ALLERGY}, {"Shopping Forecast", Kind.INDOOR}, {"Outdoor Activity Forecast", Kind.OUTDOOR},
    };

    private static final String[] GOOD = {"Poor", "Fair", "Good", "Very Good", "Excellent"};
    private static final String[] RISK = {"Low", "Moderate", "High", "Very High", "Extreme"};

    private Indices() {
    }

    static List<Object> list(Climate climate, long now) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Climate.Day d = climate.day(climate.today(now).plusDays(i));
            long dated = d.start + 7 * Climate.HOUR;
            for (int id = 1; id <= DEFINITIONS.length; id++) {
                String name = (String) DEFINITIONS[id - 1][0];
                Kind kind = (Kind) DEFINITIONS[id - 1][1];
                double value = Math.max(0, Math.min(10, score(kind, d)));
                boolean ascending = kind != Kind.HEALTH && kind != Kind.ALLERGY && kind != Kind.SUN && kind != Kind.INSECTS;
                int level = Math.min(5, (int) (value / 2) + 1);
                String category = ascending ? GOOD[level - 1] : RISK[level - 1];
                String subject = name.replace(" Forecast", "").replace(" Index", "").toLowerCase(Locale.ROOT);
                list.add(Json.obj(
                        "Name", name,
                        "ID", id,
                        "Ascending", ascending,
                        "LocalDateTime", AccuWeatherApi.iso(climate, dated),
                        "EpochDateTime", dated / 1000,
                        "Value", Json.r1(value),
                        "Category", category,
                        "CategoryValue", level,
                        "Text", ascending ? category + " conditions for " + subject
                                : category + " risk of " + subject));
            }
        }
        return list;
    }

    private static double score(Kind kind, Climate.Day d) {
        Climate.Sample s = d.day;
        switch (kind) {
            case OUTDOOR:
                return 10 - Math.abs(s.temp - 20) / 2.5 - s.pop / 15.0 - Math.max(0, s.wind - 25) / 5;
            case WIND:
                return 10 - Math.abs(s.wind - 25) / 3 - s.pop / 20.0;
            case WATER:
                return (s.temp - 18) / 1.5 + (100 - s.clouds) / 25.0 - s.pop / 20.0;
            case SNOW:
                return (2 - d.max) / 2 + d.snow * 2;
            case STARS:
                return 10 - d.night.clouds / 10.0 - d.illumination * 3;
            case INSECTS:
                return (s.temp - 10) / 2 + s.humidity / 25.0;
            case HEALTH:
                return Math.abs(s.temp - 18) / 3 + (100 - s.humidity) / 30.0 + Math.abs(s.pressure - 1013) / 5.0;
            case ALLERGY:
                return (s.temp - 5) / 3 + s.wind / 10 - s.pop / 25.0;
            case INDOOR:
                return s.pop / 15.0 + Math.abs(s.temp - 20) / 2.5;
            case TRAVEL:
                return 10 - s.pop / 12.0 - (s.condition == Condition.FOG ? 4 : 0) - (d.snow > 0 ? 4 : 0)
                        - Math.max(0, s.gust - 50) / 10;
            case DRYING:
                return (100 - s.humidity) / 12.0 + (100 - s.pop) / 25.0 + s.wind / 15 - s.clouds / 50.0;
            case SUN:
                return d.uv;
            default:
                return (s.temp - 5) / 2.5 + d.precip / 3;
        }
    }
}
