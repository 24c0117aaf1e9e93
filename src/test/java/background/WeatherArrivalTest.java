/*
 * Starts app work through a widget refresh broadcast, a connectivity broadcast and a plain first
 * start, then checks the result against the server's JSON, read directly with Screens.read. The
 * reminder test first searches longitudes near Paris for a suitable place, and moves the default
 * time zone to the evening only until its finally block.
 */
package background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.read;
import static testsupport.Screens.saveCity;
import static testsupport.Screens.shownText;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.aqi.AqiConstants;
import app.notification.NativeConfig;
import app.notification.WidgetDataManager;
import app.ui.AppPreferences;

import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.WidgetProvider;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.AppTestSupport;
import weather.live.radar.weather.forecast.R;
import weather.mapping.WorldOnlineConfig;

/**
 * What the app does when weather arrives outside a tap: the widget path's temperature reminder,
 * the network coming back, and the air quality of a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherArrivalTest {
    /**
     * Robolectric's application for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReminderIsPostedAtLevelPlusFourAndNotBelowIt() throws Exception {
        // A place near Paris whose max or min changes by 5 or more from today to tomorrow in the
        // server's weather.
        int k = 0;
        // Steps east of Paris by 0.01 degrees, up to 300 steps, until the server reports a change
        // of at least 5; if no place qualifies, k ends at 300 and the assertion below fails.
        while (k < 300 && dayChange(48.8566, lon(k)) < 5) {
            k++;
        }
        // The change is read again for the chosen longitude, and it sets both limits below.
        int change = dayChange(48.8566, lon(k));
        assertTrue("a place with a change of 5 or more", change >= 5);
        saveCity("Paris", 48.8566, lon(k), "Europe/Paris");
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Kept so the finally block can restore the default zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        // The local time is 19 h.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (43 - ZonedDateTime.now(ZoneId.of("UTC")).getHour()) % 24));
        try {
            // Level + 4 is one above the change; the widget's refresh button is tapped.
            AppPreferences.getInstance().setTempRemindLimit(change - 3);
            // Sends the widget's refresh action to its provider, just as a tap on the widget's
            // refresh button would.
            app.sendBroadcast(new Intent(app, Widget4x1.class).setAction(WidgetProvider.ACTION_REFRESH));
            final City focus = WidgetDataManager.getInstance().getFocusCity();
            // Waits for at least two forecast days, today and tomorrow, the same pair that
            // dayChange compares.
            assertTrue(AppTestSupport.await(() -> focus.getM10DayWeather() != null && focus.getM10DayWeather().size() > 1));
            // Gives the app three seconds of looper time before asserting that nothing was posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull("not posted below level + 4", shadowOf(notifications).getNotification(20200608));

            // Level + 4 is the change; the refresh button is tapped again.
            AppPreferences.getInstance().setTempRemindLimit(change - 4);
            app.sendBroadcast(new Intent(app, Widget4x1.class).setAction(WidgetProvider.ACTION_REFRESH));
            assertTrue("posted at level + 4", AppTestSupport.await(() -> {
                // Each poll advances half a second, so queued work keeps running while the test
                // waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shadowOf(notifications).getNotification(20200608) != null;
            }));
        } finally {
            // Restores the default zone even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theNetworkComingBackReloadsTheShownPage() throws Exception {
        final City city = saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the app see no connection at start; the original info
        // is kept so it can be put back below.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        final String retry = activity.getString(R.string.retry);
        // shownText looks for a view on screen showing that text, and polling continues until the
        // Retry offer appears.
        assertTrue("offline, the page offers Retry", AppTestSupport.await(() -> shownText(screen, retry) != null));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast tells the app that connectivity changed, now that the original network is
        // back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes only once the weather has loaded and Retry is gone from the screen.
        assertTrue("the page loads its weather", AppTestSupport.await(() -> city.getCurrentWeather() != null && shownText(screen, retry) == null));
    }

    @Test
    public void onAFirstStartTheAqiCardOpensTheAirQualityScreenWithTheServersAqi() throws Exception {
        final City city = saveCity("Tokyo", 35.6762, 139.6503, "Asia/Tokyo");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // Waits until the air quality has loaded and the AQI card is visible.
        assertTrue(AppTestSupport.await(() -> city.getAirQuality() != null && screen.findViewById(R.id.aqi_background_view) != null
                && screen.findViewById(R.id.aqi_background_view).isShown()));
        // Builds the same request for the city's coordinates, with the token the app takes from
        // NativeConfig, and reads the server's aqi from its data object.
        String aqi = String.valueOf(new JSONObject(read(AqiConstants.cachePrefix + "geo:" + city.getLatitude() + ";" + city.getLongitude()
                + "/?token=" + NativeConfig.getInstance().getNativeValue("004"))).getJSONObject("data").getInt("aqi"));

        screen.findViewById(R.id.aqi_background_view).performClick();
        // 100 ms of idle time lets the click's activity start be recorded.
        AppTestSupport.idleFor(100);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and the screen is built from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the AQI card opens a screen", next);
        assertEquals(AirQualityDetailsActivity.class.getName(), next.getComponent().getClassName());
        final AirQualityDetailsActivity details = Robolectric.buildActivity(AirQualityDetailsActivity.class, next).setup().get();
        // contentEquals compares against the TextView's CharSequence whatever its concrete type.
        assertTrue("the screen shows the AQI " + aqi, AppTestSupport.await(() ->
                aqi.contentEquals(((TextView) details.findViewById(R.id.air_detail_num)).getText())));
    }

    private static double lon(int k) {
        // Rounds to four decimals so the longitude prints without float noise; e.g. k = 3 gives
        // 2.3822, the same value used in the query and in the saved city.
        return Math.round((2.3522 + k * 0.01) * 10000) / 10000.0;
    }

    /** The larger change of the max or of the min from today to tomorrow (Paris time) in the server's days. */
    private static int dayChange(double lat, double lon) throws Exception {
        JSONArray days = new JSONObject(read(WorldOnlineConfig.weatherUrl + "?q=" + lat + "," + lon
                + "&format=json&num_of_days=14&tp=1")).getJSONObject("data").getJSONArray("weather");
        // Today's date in Paris, in the same yyyy-MM-dd form as the server's date strings.
        String today = LocalDate.now(ZoneId.of("Europe/Paris")).toString();
        // Stops one day short of the end, so day i + 1 always exists.
        for (int i = 0; i + 1 < days.length(); i++) {
            JSONObject a = days.getJSONObject(i);
            JSONObject b = days.getJSONObject(i + 1);
            if (today.equals(a.getString("date"))) {
                // Takes the larger absolute change; e.g. a max going from 20 to 14 and a min from
                // 10 to 12 give max(6, 2) = 6.
                return Math.max(Math.abs(a.getInt("maxtempC") - b.getInt("maxtempC")), Math.abs(a.getInt("mintempC") - b.getInt("mintempC")));
            }
        }
        // -1 when today is missing or is the last day, which keeps the search loop above going.
        return -1;
    }
}
