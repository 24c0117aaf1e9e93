/*
 * Robolectric tests that load a city's weather through SourceManager from each source and compare
 * it with what StubServer itself answers. request switches the source, starts a request and waits
 * until the city holds current, hourly and daily weather and air quality; get and read fetch the
 * same server URLs over HttpURLConnection; assertServersWeather, assertHoursAndDays and
 * assertOneOf compare the two. The server's answers move with the clock, so the server is read
 * before and after each request into the same maps, and the current temperature may match either
 * reading. Cache tests count hits with StubServer.requestCount and give each source its own
 * coordinates, as cached answers persist between tests.
 */
package source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.aqi.AqiConstants;
import app.notification.NativeConfig;
import app.weather.WeatherCacheStore;
import app.weather2.OpenWeatherUrls;

import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import d4.CurrentWeatherPage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.ApiUrls;
import weather.accu.AccuUrls;
import weather.mapping.WorldOnlineConfig;
import weather.remote.WeatherUrls;

/**
 * The weather of a saved city through SourceManager, from each of the four sources of the local
 * stand-in server: the city gets the current, hourly and daily values the server computed for it,
 * with air quality and alerts, and a second request within the cache interval stays off the
 * server while one after it goes to the server again. Each test uses its own cities, as the
 * app's caches outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceWeatherTest {
    /**
     * One hour in milliseconds, used to turn hourly slots into epoch times and to find the hour a
     * time falls in.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void worldWeatherOnlineGivesTheServersWeather() throws Exception {
        final City city = Screens.city("Chicago", 41.8781, -87.6298, "America/Chicago");
        // The lambda reads WorldWeatherOnline's data.weather array, one entry per day with its
        // hours inside.
        assertServersWeather("WorldWeatherOnlineSource", city, (hours, days) -> {
            JSONArray weather = get(wwoUrl(city)).getJSONObject("data").getJSONArray("weather");
            for (int i = 0; i < weather.length(); i++) {
                JSONObject day = weather.getJSONObject(i);
                // Each day's date is taken as midnight in the city's zone and turned into epoch
                // milliseconds, the key the app keeps for that day.
                long midnight = LocalDate.parse(day.getString("date")).atStartOfDay(ZoneId.of("America/Chicago")).toInstant().toEpochMilli();
                days.put(midnight, new double[]{day.getDouble("mintempC"), day.getDouble("maxtempC")});
                JSONArray hourly = day.getJSONArray("hourly");
                for (int j = 0; j < hourly.length(); j++) {
                    // time is given as hhmm, so 900 / 100 = 9 gives midnight + 9 * HOUR and 0
                    // gives midnight itself; integer division drops any minutes.
                    hours.put(midnight + hourly.getJSONObject(j).getInt("time") / 100 * HOUR, hourly.getJSONObject(j).getDouble("tempC"));
                }
            }
        });
    }

    @Test
    public void accuWeatherGivesTheServersWeather() throws Exception {
        City city = Screens.city("Denver", 39.7392, -104.9903, "America/Denver");
        // The saved city has no AccuWeather key: the app looks it up by position first.
        final String key = get(AccuUrls.geoSearchUrl + "?q=" + city.getLatitude() + "," + city.getLongitude()).getString("Key");
        // AccuWeather's server is read here rather than through assertServersWeather, because its
        // current temperature comes from a separate URL.
        ServerWeather server = (hours, days) -> {
            // The hourly answer is a bare JSON array, so it is read as text and parsed here rather
            // than through get.
            JSONArray hourly = new JSONArray(read(ApiUrls.hourlyForecastUrl + key + "?metric=true"));
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject hour = hourly.getJSONObject(i);
                // EpochDateTime is in seconds; times 1000 gives the milliseconds the app keeps.
                hours.put(hour.getLong("EpochDateTime") * 1000, hour.getJSONObject("Temperature").getDouble("Value"));
            }
            JSONArray daily = get(ApiUrls.dailyForecastUrl + key + "?metric=true").getJSONArray("DailyForecasts");
            for (int i = 0; i < daily.length(); i++) {
                JSONObject temperature = daily.getJSONObject(i).getJSONObject("Temperature");
                days.put(daily.getJSONObject(i).getLong("EpochDate") * 1000, new double[]{
                        temperature.getJSONObject("Minimum").getDouble("Value"), temperature.getJSONObject("Maximum").getDouble("Value")});
            }
        };
        Map<Long, Double> hours = new HashMap<>();
        Map<Long, double[]> days = new HashMap<>();
        server.read(hours, days);
        // Current conditions are read just before and just after the request, so either reading
        // may match.
        double before = accuCurrent(key);
        request("AccuWeatherSource", city);
        double after = accuCurrent(key);
        // The second reading goes into the same maps: put replaces values for keys already there
        // and adds any new hours or days.
        server.read(hours, days);

        // The key found by the position search must now be stored on the city.
        assertEquals(key, city.getCityKeyAccu());
        assertHoursAndDays(city, hours, days);
        // AccuWeather's current conditions are the observation at the request's instant.
        assertOneOf("current temperature", city.getCurrentWeather().getTemperature(), before, after);
    }

    @Test
    public void weatherBitGivesTheServersWeather() throws Exception {
        City city = Screens.city("Seattle", 47.6062, -122.3321, "America/Los_Angeles");
        // The same query, asking for 72 hours, is used for both the hourly and the daily URL.
        final String query = "?lat=" + city.getLatitude() + "&lon=" + city.getLongitude() + "&hours=72";
        assertServersWeather("WeatherBitSource", city, (hours, days) -> {
            JSONArray hourly = get(WeatherUrls.hourlyUrl + query).getJSONArray("data");
            for (int i = 0; i < hourly.length(); i++) {
                // ts is in seconds and is scaled to milliseconds to match the app's hour dates.
                hours.put(hourly.getJSONObject(i).getLong("ts") * 1000, hourly.getJSONObject(i).getDouble("temp"));
            }
            JSONArray daily = get(WeatherUrls.dailyUrl + query).getJSONArray("data");
            for (int i = 0; i < daily.length(); i++) {
                JSONObject day = daily.getJSONObject(i);
                days.put(day.getLong("ts") * 1000, new double[]{day.getDouble("min_temp"), day.getDouble("max_temp")});
            }
        });
    }

    @Test
    public void openWeatherGivesTheServersWeather() throws Exception {
        City city = Screens.city("Madrid", 40.4168, -3.7038, "Europe/Madrid");
        // The same OpenWeather URL is read for hours and days in one answer.
        final String url = OpenWeatherUrls.url + "?lat=" + city.getLatitude() + "&lon=" + city.getLongitude()
                + "&units=metric&exclude=minutely,alerts";
        assertServersWeather("OpenWeatherSource", city, (hours, days) -> {
            JSONObject json = get(url);
            JSONArray hourly = json.getJSONArray("hourly");
            for (int i = 0; i < hourly.length(); i++) {
                // dt is in seconds and is scaled to milliseconds.
                hours.put(hourly.getJSONObject(i).getLong("dt") * 1000, hourly.getJSONObject(i).getDouble("temp"));
            }
            JSONArray daily = json.getJSONArray("daily");
            for (int i = 0; i < daily.length(); i++) {
                JSONObject temp = daily.getJSONObject(i).getJSONObject("temp");
                days.put(daily.getJSONObject(i).getLong("dt") * 1000, new double[]{temp.getDouble("min"), temp.getDouble("max")});
            }
        });
    }

    @Test
    public void openWeatherKeepsTheServersChanceOfRainAsAWholePercentage() throws Exception {
        // The first place east of Lisbon whose answer has a chance of rain of 0.29 or 0.57, which
        // times 100 come out just below 29 and 57 in floating point.
        City city = null;
        String url = null;
        Map<Long, Double> hours = new HashMap<>();
        Map<Long, Double> days = new HashMap<>();
        boolean found = false;
        // Up to 200 places, each 0.01 degrees further east: i = 3 gives longitude -9.14 + 0.03 =
        // -9.11. The loop stops at the first place whose answer holds 0.29 or 0.57.
        for (int i = 0; i < 200 && !found; i++) {
            city = Screens.city("Lisbon", 38.72, -9.14 + i / 100.0, "Europe/Lisbon");
            url = OpenWeatherUrls.url + "?lat=" + city.getLatitude() + "&lon=" + city.getLongitude()
                    + "&units=metric&exclude=minutely,alerts";
            hours.clear();
            days.clear();
            readPops(get(url), hours, days);
            // containsValue compares the parsed doubles with the literals exactly, which holds
            // because both come from the same decimal text.
            found = hours.containsValue(0.29) || hours.containsValue(0.57) || days.containsValue(0.29) || days.containsValue(0.57);
        }
        request("OpenWeatherSource", city);
        // Read again after the request, so hours that the request moved into are known too.
        readPops(get(url), hours, days);

        List<Integer> kept = new ArrayList<>();
        for (OneHoursWeather hour : city.getM24HoursWeather()) {
            assertNotNull("a server hour at " + hour.getDate(), hours.get(hour.getDate()));
            // Math.round(100 * 0.29) is 29 even though 100 * 0.29 is 28.999999999999996, where a
            // cast to int would give 28.
            assertEquals("chance of rain at " + hour.getDate(), Math.round(100 * hours.get(hour.getDate())), hour.getPrecipitationProbability());
            kept.add(hour.getPrecipitationProbability());
        }
        for (OneDayWeather day : city.getM10DayWeather()) {
            assertNotNull("a server day at " + day.getDate(), days.get(day.getDate()));
            assertEquals("chance of rain on " + day.getDate(), Math.round(100 * days.get(day.getDate())), day.getPrecipitationProbability());
            kept.add(day.getPrecipitationProbability());
        }
        // At least one kept value must be 29 or 57, so the rounding case was really exercised.
        assertTrue("the city has a chance of rain of 29 or 57 %: " + kept, kept.contains(29) || kept.contains(57));
    }

    @Test
    public void airQualityAndAlertsComeFromTheServer() throws Exception {
        // The first of these places with an alert in the next 48 hours, else the last one (no alert).
        City city = null;
        JSONArray alerts = null;
        // Places are tried in order; if none has an alert, city and alerts are left at the last
        // place.
        for (String[] place : new String[][]{{"Anchorage", "61.2181", "-149.9003", "America/Anchorage"},
                {"Reykjavík", "64.1466", "-21.9426", "Atlantic/Reykjavik"}, {"Moscow", "55.7558", "37.6173", "Europe/Moscow"},
                {"Dubai", "25.2048", "55.2708", "Asia/Dubai"}, {"Cairo", "30.0444", "31.2357", "Africa/Cairo"},
                {"Auckland", "-36.8485", "174.7633", "Pacific/Auckland"}}) {
            city = Screens.city(place[0], Double.parseDouble(place[1]), Double.parseDouble(place[2]), place[3]);
            // The alerts are read from WorldWeatherOnline's data.alerts.alert array for the city's
            // position.
            alerts = get(wwoUrl(city)).getJSONObject("data").getJSONObject("alerts").getJSONArray("alert");
            if (alerts.length() > 0) {
                break;
            }
        }
        // Air quality and alerts are requested together with the weather through the same source.
        request("WorldWeatherOnlineSource", city);

        // The air quality URL is built from AqiConstants.cachePrefix, the city's position and a
        // token from NativeConfig.
        JSONObject aqi = get(AqiConstants.cachePrefix + "geo:" + city.getLatitude() + ";" + city.getLongitude()
                + "/?token=" + NativeConfig.getInstance().getNativeValue("004")).getJSONObject("data");
        assertEquals(aqi.getInt("aqi"), city.getAirQuality().getAqi());
        JSONObject iaqi = aqi.getJSONObject("iaqi");
        // A delta of 0 demands exact equality for pm25 and o3.
        assertEquals(iaqi.getJSONObject("pm25").getDouble("v"), city.getAirQuality().getPm25(), 0);
        assertEquals(iaqi.getJSONObject("o3").getDouble("v"), city.getAirQuality().getO3(), 0);

        // When no place has an alert, the city must have none, whether as null or as an empty
        // list.
        if (alerts.length() == 0) {
            assertTrue(city.getAlerts() == null || city.getAlerts().isEmpty());
            return;
        }
        List<Alert> got = city.getAlerts();
        assertEquals(alerts.length(), got.size());
        for (int i = 0; i < alerts.length(); i++) {
            JSONObject alert = alerts.getJSONObject(i);
            Alert match = null;
            // Alerts are matched by event name, not by order; if two share a name, the last one
            // matches.
            for (Alert a : got) {
                if (a.getTypeName().equals(alert.getString("event"))) {
                    match = a;
                }
            }
            assertNotNull(alert.getString("event"), match);
            assertEquals(alert.getString("headline"), match.getSummery());
            assertEquals(alert.getString("severity"), match.getLevel());
            // effective and expires carry an offset and are compared as epoch milliseconds.
            assertEquals(OffsetDateTime.parse(alert.getString("effective")).toInstant().toEpochMilli(), match.getStartTime());
            assertEquals(OffsetDateTime.parse(alert.getString("expires")).toInstant().toEpochMilli(), match.getEndTime());
        }
    }

    @Test
    public void aSecondRequestWithinTheIntervalIsAnsweredFromTheCache() throws Exception {
        // Per source: its own paths and a place near Berlin of its own, so no source finds
        // another's cached answers. (The alerts, from WorldWeatherOnline, are not counted for
        // the other sources: nothing stamps their time, so they are asked for every time.)
        String[][] sources = {{"WorldWeatherOnlineSource", "/wwo/", "13.41"}, {"AccuWeatherSource", "/accuweather/", "13.42"},
                {"WeatherBitSource", "/weatherbit/", "13.43"}, {"OpenWeatherSource", "/openweather/", "13.44"}};
        for (String[] source : sources) {
            double lon = Double.parseDouble(source[2]);
            City first = request(source[0], Screens.city("Berlin", 52.52, lon, "Europe/Berlin"));
            // Counted after the first request; an answer from the cache must leave both counts
            // unchanged.
            int requests = StubServer.requestCount(source[1]);
            int airQuality = StubServer.requestCount("/waqi/");
            assertTrue(source[0] + " asked the server", requests > 0);
            // A new City object at the same position, so nothing carried on the first object can
            // supply the answer.
            City again = request(source[0], Screens.city("Berlin", 52.52, lon, "Europe/Berlin"));
            assertEquals(source[0] + ": weather requests reaching the server", requests, StubServer.requestCount(source[1]));
            assertEquals(source[0] + ": air quality requests reaching the server", airQuality, StubServer.requestCount("/waqi/"));
            assertEquals(source[0], first.getCurrentWeather().getTemperature(), again.getCurrentWeather().getTemperature(), 0);
            // The first hour's date, the first day's maximum and the AQI must equal those of the
            // first request.
            assertEquals(source[0], first.getM24HoursWeather().get(0).getDate(), again.getM24HoursWeather().get(0).getDate());
            assertEquals(source[0], first.getM10DayWeather().get(0).getMaxTemperature(), again.getM10DayWeather().get(0).getMaxTemperature(), 0);
            assertEquals(source[0], first.getAirQuality().getAqi(), again.getAirQuality().getAqi());
        }
    }

    @Test
    public void weatherBitAsksForCurrentWeatherAgainOnceItsIntervalHasPassed() throws Exception {
        City city = request("WeatherBitSource", Screens.city("Vienna", 48.21, 16.37, "Europe/Vienna"));
        String current = "/weatherbit/v2.0/current/";
        // Only the current-weather path is counted, so hourly and daily requests do not change
        // this number.
        int requests = StubServer.requestCount(current);
        assertTrue("WeatherBit asked for current weather", requests > 0);
        // As if the current weather had been fetched an hour and a half ago, longer than any of
        // its intervals.
        WeatherCacheStore.getInstance().saveTime("weather_current_bit", city, System.currentTimeMillis() - 90 * 60000L);
        request("WeatherBitSource", city);
        // Exactly one more current-weather request must reach the server.
        assertEquals("current weather requests reaching the server", requests + 1, StubServer.requestCount(current));
    }

    @Test
    public void cachedResultsLoadAtStart() throws Exception {
        String[] sources = {"WorldWeatherOnlineSource", "AccuWeatherSource", "WeatherBitSource", "OpenWeatherSource"};
        // Each source gets its own latitude, so no source finds another's cached weather.
        double[] lats = {35.68, 35.69, 35.70, 35.71};
        for (int i = 0; i < sources.length; i++) {
            String source = sources[i];
            double lat = lats[i];
            City fetched = request(source, Screens.city("Tokyo", lat, 139.6503, "Asia/Tokyo"));
            // A count over the root path covers every request, so loading from the cache must make
            // none at all.
            int requests = StubServer.requestCount("/");
            // As the app restarts: the saved city without weather, filled from the cache.
            City loaded = Screens.city("Tokyo", lat, 139.6503, "Asia/Tokyo");
            // The AccuWeather key found by the fetch is carried over, as a saved city would hold
            // it.
            loaded.setCityKeyAccu(fetched.getCityKeyAccu());
            SourceManager.getInstance().loadCachedWeather(loaded);
            // 200 ms of idle time lets the cached weather be loaded onto the city.
            AppTestSupport.idleFor(200);
            assertEquals(source + ": requests reaching the server", requests, StubServer.requestCount("/"));
            assertNotNull(source, loaded.getCurrentWeather());
            assertEquals(source, fetched.getCurrentWeather().getTemperature(), loaded.getCurrentWeather().getTemperature(), 0);
            // The loaded city must have as many hours as the fetched one, and the same first-day
            // maximum and AQI.
            assertEquals(source, fetched.getM24HoursWeather().size(), loaded.getM24HoursWeather().size());
            assertEquals(source, fetched.getM10DayWeather().get(0).getMaxTemperature(), loaded.getM10DayWeather().get(0).getMaxTemperature(), 0);
            assertEquals(source, fetched.getAirQuality().getAqi(), loaded.getAirQuality().getAqi());
        }
    }

    // ---------- the app's side ----------

    /**
     * Asks SourceManager for the city's weather from the source and waits until the request has
     * ended with current, hourly and daily weather and air quality on the city.
     */
    static City request(String source, final City city) throws Exception {
        // The source stays set after this call returns.
        SourceManager.getInstance().setCurrentSource(source);
        // CurrentWeatherPage.TAG names the requester; isRequesting is asked with the same tag
        // below.
        SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, true);
        assertTrue(source + " answered", AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when the request has ended and all four parts are on the city; size
                // counts a null list as empty.
                return !SourceManager.getInstance().isRequesting(CurrentWeatherPage.TAG, city)
                        && city.getCurrentWeather() != null && size(city.getM24HoursWeather()) > 0
                        && size(city.getM10DayWeather()) > 0 && city.getAirQuality() != null;
            }
        }));
        // Lets late answers of the same request arrive.
        AppTestSupport.idleFor(300);
        // Returns the same City object it was given, now holding the weather.
        return city;
    }

    private static int size(List<?> list) {
        // A null list counts as size 0.
        return list == null ? 0 : list.size();
    }

    // ---------- the server's side ----------

    /**
     * Reads the server's answers for a city: temperature by hour, minimum and maximum by day,
     * keyed by the time the app keeps for them.
     */
    interface ServerWeather {
        /**
         * hours maps epoch milliseconds to temperature, days maps them to {minimum, maximum}; it
         * is called twice on the same maps.
         */
        void read(Map<Long, Double> hours, Map<Long, double[]> days) throws Exception;
    }

    /** The server's chance of rain of each hour and each day, by the time the app keeps for it. */
    private static void readPops(JSONObject json, Map<Long, Double> hours, Map<Long, Double> days) throws Exception {
        // pop is the chance of rain as a fraction such as 0.29, keyed by dt seconds times 1000.
        JSONArray hourly = json.getJSONArray("hourly");
        for (int i = 0; i < hourly.length(); i++) {
            hours.put(hourly.getJSONObject(i).getLong("dt") * 1000, hourly.getJSONObject(i).getDouble("pop"));
        }
        JSONArray daily = json.getJSONArray("daily");
        for (int i = 0; i < daily.length(); i++) {
            days.put(daily.getJSONObject(i).getLong("dt") * 1000, daily.getJSONObject(i).getDouble("pop"));
        }
    }

    private static String wwoUrl(City city) {
        // The same query string is used for WorldWeatherOnline by the weather, the alert and the
        // place-search tests, with lang=en.
        return WorldOnlineConfig.weatherUrl + "?q=" + city.getLatitude() + "," + city.getLongitude()
                + "&format=json&num_of_days=14&num_of_results=1&tp=1&alerts=yes&lang=en";
    }

    private static double accuCurrent(String key) throws Exception {
        // The answer is an array; the first entry's metric temperature is returned.
        return new JSONArray(read(ApiUrls.currentConditionsUrl + key + "?metric=true")).getJSONObject(0)
                .getJSONObject("Temperature").getJSONObject("Metric").getDouble("Value");
    }

    private static JSONObject get(String url) throws Exception {
        return new JSONObject(read(url));
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The test fails, naming the URL, unless the server answers 200.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With the \A delimiter the first token is the whole stream; next throws if the body
            // is empty.
            return scanner.useDelimiter("\\A").next();
        }
    }

    // ---------- comparing ----------

    /**
     * Requests the city's weather from the source: its hours and days carry the server's
     * temperatures, and its current weather is the server's hour that held the request. The
     * server is read before and after, as the request may cross an hour or a day.
     */
    private static void assertServersWeather(String source, City city, ServerWeather server) throws Exception {
        Map<Long, Double> hours = new HashMap<>();
        Map<Long, double[]> days = new HashMap<>();
        server.read(hours, days);
        // The times taken around the request bound which server hour it used.
        long start = System.currentTimeMillis();
        request(source, city);
        long end = System.currentTimeMillis();
        server.read(hours, days);

        assertHoursAndDays(city, hours, days);
        // start - floorMod(start, HOUR) is the start of its hour, so 10:47:12 becomes 10:00:00 in
        // epoch milliseconds.
        Double atStart = hours.get(start - Math.floorMod(start, HOUR));
        Double atEnd = hours.get(end - Math.floorMod(end, HOUR));
        // The request's own hour must be in the server's answer; atEnd is the same hour unless the
        // request crossed into the next.
        assertNotNull("the server's hour of the request", atStart);
        assertOneOf("current temperature", city.getCurrentWeather().getTemperature(), atStart, atEnd);
    }

    private static void assertHoursAndDays(City city, Map<Long, Double> hours, Map<Long, double[]> days) {
        List<OneHoursWeather> cityHours = city.getM24HoursWeather();
        // The first hour must be later than two hours ago, so stale hours are not kept.
        assertTrue("hours from now on", cityHours.get(0).getDate() > System.currentTimeMillis() - 2 * HOUR);
        for (OneHoursWeather hour : cityHours) {
            assertNotNull("a server hour at " + hour.getDate(), hours.get(hour.getDate()));
            assertEquals("temperature at " + hour.getDate(), hours.get(hour.getDate()), hour.getTemperature(), 0);
        }
        List<OneDayWeather> cityDays = city.getM10DayWeather();
        // The first day must be later than 25 hours ago, which leaves room for today's start up to
        // a day back.
        assertTrue("days from today on", cityDays.get(0).getDate() > System.currentTimeMillis() - 25 * HOUR);
        // No day date may appear twice in the city's list.
        List<Long> seen = new ArrayList<>();
        for (OneDayWeather day : cityDays) {
            double[] expected = days.get(day.getDate());
            assertNotNull("a server day at " + day.getDate(), expected);
            assertEquals("minimum on " + day.getDate(), expected[0], day.getMinTemperature(), 0);
            assertEquals("maximum on " + day.getDate(), expected[1], day.getMaxTemperature(), 0);
            assertFalse(seen.contains(day.getDate()));
            seen.add(day.getDate());
        }
    }

    /**
     * Passes when actual equals a exactly; otherwise actual must equal b exactly.
     */
    private static void assertOneOf(String what, double actual, Double a, Double b) {
        // a is checked for null before it is unboxed in the comparison.
        if (a != null && a == actual) {
            return;
        }
        assertEquals(what, b, actual, 0);
    }
}
