// Part of the local stand-in for the remote weather/air-quality APIs: computes the weather of a
// place from its position, its time zone and the clock. Nothing is stored or random: the same place
// and instant always give the same values, and places and hours differ from each other.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

final class Climate {

    static final double SYNODIC_MONTH = 29.530588853;
    /** A new moon: 2000-01-06 18:14 UTC. */
    static final long NEW_MOON = 947182440000L;
    static final long HOUR = 3600000L;

    static final String[] MOON_PHASES = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
            "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    final double lat;
    final double lon;
    /** The nearest known city: time zone, elevation and size of the place. */
    final Cities.Row city;
    final ZoneId zone;
    private final double[] phase = new double[8];
    private final double offset;
    private final double wetness;
    private final double pollution;

    Climate(double lat, double lon, Cities.Row city) {
        this.lat = lat;
        this.lon = lon;
        this.city = city;
        this.zone = city.zone;
        long seed = Math.round(lat * 100) * 100003L + Math.round(lon * 100);
        for (int i = 0; i < phase.length; i++) {
            phase[i] = 2 * Math.PI * unit(seed, i);
        }
        offset = -2 + 4 * unit(seed, 8);
        wetness = -0.15 + 0.25 * unit(seed, 9);
        pollution = 10 + 14 * Math.log10(Math.max(1e4, city.population) / 1e4) * (0.7 + 0.6 * unit(seed, 10));
    }

    static Climate of(Cities.Row city) {
        return new Climate(city.lat, city.lon, city);
    }

    static Climate near(double lat, double lon) {
        return new Climate(lat, lon, Cities.nearest(lat, lon));
    }

    /** The weather at one instant. */
    static final class Sample {
        long time;
        double temp;
        double feels;
        double dew;
        double wetBulb;
        int humidity;
        double wind;
        double gust;
        int windDeg;
        int pressure;
        int clouds;
        int pop;
        double precip;
        double snow;
        double visibility;
        double ceiling;
        double uv;
        boolean daylight;
        Condition condition;
    }

    /** One local calendar day: 24 hourly samples and the sun and moon. */
    static final class Day {
        LocalDate date;
        long start;
        Sample[] hours = new Sample[24];
        Sample day;
        Sample night;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double minFeels = Double.MAX_VALUE;
        double maxFeels = -Double.MAX_VALUE;
        double avg;
        double precip;
        double snow;
        int pop;
        double uv;
        double sunHours;
        long sunrise;
        long sunset;
        long moonrise;
        long moonset;
        /** Fraction of the lunation, 0 = new moon, 0.5 = full moon. */
        double moonAge;
        double illumination;

        int moonPhaseIndex() {
            return (int) Math.floor(moonAge * 8 + 0.5) % 8;
        }
    }

    Sample at(long time) {
        ZonedDateTime local = Instant.ofEpochMilli(time).atZone(zone);
        double hourOfDay = local.getHour() + local.getMinute() / 60.0;
        double h = time / (double) HOUR;
        double absLat = Math.abs(lat);
        Sample s = new Sample();
        s.time = time;

        double c = clamp(0.5 + 0.28 * wave(h, 53, 0) + 0.2 * wave(h, 17, 1) + wetness, 0, 1);
        s.clouds = (int) Math.round(c * 100);
        double elevation = solarElevation(time);
        s.daylight = elevation > -0.833;

        double mean = 27 - 0.0058 * lat * lat - 0.0065 * city.elevation + offset;
        double seasonal = Math.min(14, 0.2 * absLat) * Math.cos(2 * Math.PI * (local.getDayOfYear() - 200) / 365.25)
                * (lat >= 0 ? 1 : -1);
        double diurnal = (3 + 2.5 * (1 - c)) * Math.cos(2 * Math.PI * (hourOfDay - 15) / 24);
        s.temp = Json.r1(mean + seasonal + diurnal + 2.5 * wave(h, 83, 2));

        s.pop = (int) Math.round(clamp((c - 0.55) * 220 + 10 * wave(h, 5, 3), 0, 100));
        s.precip = s.pop >= 45 ? Json.r1((s.pop - 40) / 25.0) : 0;
        s.humidity = (int) Math.round(clamp(40 + 45 * c - 1.2 * diurnal + (s.pop >= 45 ? 10 : 0), 8, 100));
        s.wind = Json.r1(5 + 12 * (0.5 + 0.5 * wave(h, 29, 4)) + 30 * Math.pow(Math.max(0, wave(h, 97, 5)), 12)
                + absLat * 0.08);
        s.gust = Json.r1(s.wind * (1.35 + 0.15 * wave(h, 7, 3)));
        s.windDeg = (int) Math.round(((200 + 120 * wave(h, 41, 6) + 40 * wave(h, 13, 7)) % 360 + 360) % 360);
        s.pressure = (int) Math.round(1013 + 9 * wave(h, 61, 2) - 12 * (c - 0.5));

        s.dew = Json.r1(dewPoint(s.temp, s.humidity));
        s.wetBulb = Json.r1(wetBulb(s.temp, s.humidity));
        s.feels = Json.r1(feelsLike(s.temp, s.humidity, s.wind));
        s.condition = Condition.of(s.temp, s.pop, s.humidity, s.clouds, s.wind);
        s.snow = s.condition == Condition.SNOW || s.condition == Condition.LIGHT_SNOW ? s.precip : 0;
        s.visibility = s.condition == Condition.FOG ? 0.5
                : s.precip > 0 ? Json.r1(Math.max(2, 10 - s.precip * 3)) : s.humidity > 90 ? 8 : 16;
        s.ceiling = s.clouds > 10 ? 300 + (100 - s.clouds) * 60 : 12000;
        double sinE = Math.sin(Math.toRadians(Math.max(0, elevation)));
        s.uv = Json.r1(11 * Math.pow(sinE, 2.5) * (1 + city.elevation / 10000.0) * (1 - 0.6 * c));
        return s;
    }

    Day day(LocalDate date) {
        Day d = new Day();
        d.date = date;
        ZonedDateTime start = date.atStartOfDay(zone);
        d.start = start.toInstant().toEpochMilli();
        double sum = 0;
        for (int i = 0; i < 24; i++) {
            Sample s = at(start.plusHours(i).toInstant().toEpochMilli());
            d.hours[i] = s;
            d.min = Math.min(d.min, s.temp);
            d.max = Math.max(d.max, s.temp);
            d.minFeels = Math.min(d.minFeels, s.feels);
            d.maxFeels = Math.max(d.maxFeels, s.feels);
            sum += s.temp;
            d.precip += s.precip;
            d.snow += s.snow;
            d.pop = Math.max(d.pop, s.pop);
            d.uv = Math.max(d.uv, s.uv);
            if (s.daylight) {
                d.sunHours += 1 - s.clouds / 100.0;
            }
        }
        d.avg = Json.r1(sum / 24);
        d.precip = Json.r1(d.precip);
        d.snow = Json.r1(d.snow);
        d.sunHours = Json.r1(d.sunHours);
        d.day = d.hours[13];
        d.night = at(start.plusHours(25).toInstant().toEpochMilli());

        long utcMidnight = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        int doy = date.getDayOfYear();
        double noonHours = 12 - lon / 15 - equationOfTime(doy) / 60;
        double phi = Math.toRadians(lat);
        double delta = declination(doy);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(delta))
                / (Math.cos(phi) * Math.cos(delta));
        double halfDay = Math.toDegrees(Math.acos(clamp(cosW, -1, 1))) / 15;
        long noon = utcMidnight + Math.round(noonHours * HOUR);
        d.sunrise = noon - Math.round(halfDay * HOUR);
        d.sunset = noon + Math.round(halfDay * HOUR) - (halfDay >= 12 ? 60000 : 0);

        // The moon passes the meridian about age * 24.84 h after the sun and is up about 12.4 h.
        d.moonAge = moonAge(noon);
        d.illumination = (1 - Math.cos(2 * Math.PI * d.moonAge)) / 2;
        long lunarDay = Math.round(24.84 * HOUR);
        long rise = noon + Math.round(d.moonAge * lunarDay) - Math.round(6.2 * HOUR);
        while (rise < d.start) {
            rise += lunarDay;
        }
        while (rise >= d.start + 24 * HOUR) {
            rise -= lunarDay;
        }
        d.moonrise = rise;
        d.moonset = rise + Math.round(12.4 * HOUR);
        return d;
    }

    LocalDate today(long now) {
        return Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
    }

    /** The start of the hour that contains the instant. */
    static long hourStart(long time) {
        return time - Math.floorMod(time, HOUR);
    }

    // ---------- air quality (AQI sub-indices, US EPA scale) ----------

    /** pm2.5, pm10, o3, no2, so2, co sub-indices at an instant. */
    double[] pollutants(Sample s) {
        ZonedDateTime local = Instant.ofEpochMilli(s.time).atZone(zone);
        double hourOfDay = local.getHour();
        double h = s.time / (double) HOUR;
        // Traffic peaks in the morning and the evening; rain and wind clean the air.
        double rush = 1 + 0.35 * Math.exp(-Math.pow(hourOfDay - 8, 2) / 4) + 0.3 * Math.exp(-Math.pow(hourOfDay - 19, 2) / 6);
        double clean = 1 / (1 + s.precip * 0.4 + Math.max(0, s.wind - 15) / 25);
        double pm25 = pollution * (0.8 + 0.35 * wave(h, 31, 6)) * rush * clean;
        double pm10 = pm25 * 0.55 + 6;
        double o3 = 8 + 3.2 * s.uv + 0.4 * Math.max(0, s.temp);
        double no2 = 3 + pollution * 0.35 * rush * clean;
        double so2 = 1 + pollution * 0.06;
        double co = 1 + pollution * 0.05 * rush;
        return new double[]{Json.r1(pm25), Json.r1(pm10), Json.r1(o3), Json.r1(no2), Json.r1(so2), Json.r1(co)};
    }

    static int aqi(double[] pollutants) {
        double max = 0;
        for (double p : pollutants) {
            max = Math.max(max, p);
        }
        return (int) Math.round(max);
    }

    // ---------- astronomy ----------

    double solarElevation(long time) {
        ZonedDateTime utc = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC);
        int doy = utc.getDayOfYear();
        double hours = utc.getHour() + utc.getMinute() / 60.0 + utc.getSecond() / 3600.0;
        double solarTime = hours + lon / 15 + equationOfTime(doy) / 60;
        double hourAngle = Math.toRadians(15 * (solarTime - 12));
        double phi = Math.toRadians(lat);
        double delta = declination(doy);
        double sinE = Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle);
        return Math.toDegrees(Math.asin(clamp(sinE, -1, 1)));
    }

    static double declination(int dayOfYear) {
        return Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365);
    }

    /** In minutes. */
    static double equationOfTime(int dayOfYear) {
        double b = 2 * Math.PI * (dayOfYear - 81) / 364;
        return 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
    }

    static double moonAge(long time) {
        double days = (time - NEW_MOON) / 86400000.0;
        return ((days % SYNODIC_MONTH) + SYNODIC_MONTH) % SYNODIC_MONTH / SYNODIC_MONTH;
    }

    // ---------- physics ----------

    static double dewPoint(double t, double rh) {
        double g = Math.log(rh / 100.0) + 17.62 * t / (243.12 + t);
        return 243.12 * g / (17.62 - g);
    }

    static double wetBulb(double t, double rh) {
        return t * Math.atan(0.151977 * Math.sqrt(rh + 8.313659)) + Math.atan(t + rh) - Math.atan(rh - 1.676331)
                + 0.00391838 * Math.pow(rh, 1.5) * Math.atan(0.023101 * rh) - 4.686035;
    }

    static double feelsLike(double t, double rh, double windKmh) {
        if (t >= 27 && rh >= 40) {
            double f = t * 9 / 5 + 32;
            // This is the Rothfusz heat-index regression alone, without the correction the US
            // National Weather Service adds when humidity is above 85% at 80–87 °F.
            double hi = -42.379 + 2.04901523 * f + 10.14333127 * rh - 0.22475541 * f * rh - 0.00683783 * f * f
                    - 0.05481717 * rh * rh + 0.00122874 * f * f * rh + 0.00085282 * f * rh * rh
                    - 0.00000199 * f * f * rh * rh;
            return (hi - 32) * 5 / 9;
        }
        if (t <= 10 && windKmh > 4.8) {
            double v = Math.pow(windKmh, 0.16);
            return 13.12 + 0.6215 * t - 11.37 * v + 0.3965 * t * v;
        }
        return t;
    }

    static double toFahrenheit(double c) {
        return c * 9 / 5 + 32;
    }

    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    static String compass(int degrees) {
        return COMPASS[(int) Math.round(degrees / 22.5) % 16];
    }

    // ---------- deterministic variation ----------

    private double wave(double hours, double period, int phaseIndex) {
        return Math.sin(2 * Math.PI * hours / period + phase[phaseIndex]);
    }

    /** A number in [0, 1) fixed by the seed and the index (splitmix64). */
    private static double unit(long seed, int index) {
        long z = seed + (index + 1) * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
