// Part of the local stand-in for the remote weather/air-quality APIs: the cities it knows, read from
// /stubserver/cities.csv on the class path, with the look-ups the city searches need.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Cities {

    /** One row of cities.csv. The key is the row number, as AccuWeather-style location key. */
    static final class Row {
        String key;
        String name;
        String region;
        String country;
        String countryCode;
        String continent;
        double lat;
        double lon;
        ZoneId zone;
        long population;
        String postcode;
        int elevation;

        /** The zone's offset from UTC at the given instant, in hours (daylight saving included). */
        double offsetHours(long now) {
            return zone.getRules().getOffset(Instant.ofEpochMilli(now)).getTotalSeconds() / 3600.0;
        }

        boolean isDaylightSaving(long now) {
            return zone.getRules().isDaylightSavings(Instant.ofEpochMilli(now));
        }
    }

    private static List<Row> rows;

    private Cities() {
    }

    static synchronized List<Row> all() {
        if (rows == null) {
            rows = Collections.unmodifiableList(load());
        }
        return rows;
    }

    private static List<Row> load() {
        List<Row> list = new ArrayList<>();
        try (InputStream in = Cities.class.getResourceAsStream("/stubserver/cities.csv")) {
            if (in == null) {
                throw new IllegalStateException("/stubserver/cities.csv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            boolean header = true;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (header) {
                    header = false;
                    continue;
                }
                String[] f = line.split(",", -1);
                Row row = new Row();
                row.key = String.valueOf(list.size() + 1);
                row.name = f[0];
                row.region = f[1];
                row.country = f[2];
                row.countryCode = f[3];
                row.continent = f[4];
                row.lat = Double.parseDouble(f[5]);
                row.lon = Double.parseDouble(f[6]);
                row.zone = ZoneId.of(f[7]);
                row.population = Long.parseLong(f[8]);
                row.postcode = f[9];
                row.elevation = Integer.parseInt(f[10]);
                list.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static Row byKey(String key) {
        for (Row row : all()) {
            if (row.key.equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** Exact name, ignoring case and accents ("sao paulo" finds São Paulo). */
    static Row byName(String name) {
        String wanted = fold(name);
        for (Row row : all()) {
            if (fold(row.name).equals(wanted)) {
                return row;
            }
        }
        return null;
    }

    /** Cities whose name starts with the text, ignoring case and accents; empty text finds none. */
    static List<Row> byPrefix(String text) {
        List<Row> found = new ArrayList<>();
        String wanted = fold(text.trim());
        if (wanted.isEmpty()) {
            return found;
        }
        for (Row row : all()) {
            if (fold(row.name).startsWith(wanted)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Cities whose postcode, read as its digits only, equals the given digits. */
    static List<Row> byPostcode(String digits) {
        List<Row> found = new ArrayList<>();
        for (Row row : all()) {
            String code = row.postcode.replaceAll("[^0-9]", "");
            if (!code.isEmpty() && row.postcode.replaceAll("[0-9 -]", "").isEmpty() && code.equals(digits)) {
                found.add(row);
            }
        }
        return found;
    }

    static Row nearest(double lat, double lon) {
        Row best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Row row : all()) {
            double d = distanceKm(lat, lon, row.lat, row.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = row;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Reads "lat,lon" (the q parameter of the geo searches); null when the text is not two numbers
     * or is out of range.
     */
    static double[] parseLatLon(String text, String separator) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(separator);
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return null;
            }
            return new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String fold(String s) {
        String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT);
    }
}
