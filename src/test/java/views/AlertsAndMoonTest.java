/*
 * Three Robolectric tests that drive real screens through Screens and compare what they show with
 * the local server's answers or known calendar facts. Every screen opened through Screens is
 * registered there, and the @After method destroys them all after each test. The alert test first
 * reads the expected alert straight from the server, then follows home bar, alert list and alert
 * screen. The moon tests start the calendar for a result and, in one, hand that result back to the
 * moon phase screen by hand, as Robolectric does not deliver it.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.read;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.DateFormatter;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MoonPhaseActivity;
import com.prisario.weather.activity.MoonPhaseDateActivity;
import com.prisario.weather.entity.City;

import java.time.OffsetDateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.mapping.WorldOnlineConfig;

import weather.live.radar.weather.forecast.R;

/**
 * The weather alerts of the home screen's city, and the moon phase screen with its calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndMoonTest {

    @After
    public void closeScreens() {
        // Pauses, stops and destroys every controller Screens.open registered in this test, then
        // forgets them.
        Screens.closeScreens();
    }

    @Test
    public void theAlertBarOpensTheAlertListAndThenTheAlert() throws Exception {
        // The pole in its winter half, where the server always gives a cold warning.
        double lat = Screens.winterPoleLatitude();
        // Asks the server directly, at the same position the saved city gets (longitude 0 prints
        // as 0.0), for the alert the screens must show.
        JSONArray alerts = new JSONObject(read(WorldOnlineConfig.weatherUrl + "?q=" + lat + ",0.0"
                + "&format=json&num_of_days=14&num_of_results=1&tp=1&alerts=yes&lang=en"))
                .getJSONObject("data").getJSONObject("alerts").getJSONArray("alert");
        // Fails here, with a clear message, if the server gave no alert, before any screen is
        // opened.
        assertTrue("the pole has an alert", alerts.length() > 0);
        JSONObject alert = alerts.getJSONObject(0);
        // GMT gives the city an offset of 0 h, so the city's time equals UTC.
        City city = Screens.savedCityWithWeather("WorldWeatherOnlineSource", "Polar Station", lat, 0, "GMT");

        // A null Intent opens the home screen on the saved city, as a normal start does.
        MainActivity main = Screens.open(MainActivity.class, null);
        View bar = main.findViewById(R.id.alert_layout);
        // bar::isShown serves as the Callable<Boolean>; await polls it for up to 20 s while
        // running the main looper.
        assertTrue("the alert bar shows", AppTestSupport.await(bar::isShown));
        bar.performClick();
        AlertListActivity list = Screens.opened(main, AlertListActivity.class);
        // The event name is the text of the alert's row; tapText climbs to the clickable row
        // holding it.
        Screens.tapText(list.getWindow().getDecorView(), alert.getString("event"));
        AlertActivity shown = Screens.opened(list, AlertActivity.class);

        assertEquals(alert.getString("event"), text(shown, R.id.alert_title));
        assertEquals(alert.getString("areas"), text(shown, R.id.area));
        assertEquals(alert.getString("headline"), text(shown, R.id.summary));
        assertEquals(alert.getString("desc"), text(shown, com.google.android.material.R.id.text));
        // Both times are turned into the city's date and time below, as the alert screen formats
        // them.
        assertEquals(time(alert.getString("effective"), city), text(shown, R.id.start_time));
        assertEquals(time(alert.getString("expires"), city), text(shown, R.id.end_time));
    }

    @Test
    public void aDayPickedInTheMoonCalendarShowsItsPhase() throws Exception {
        City city = Screens.savedCityWithWeather("WorldWeatherOnlineSource", "Sydney", -33.8688, 151.2093, "Australia/Sydney");
        MoonPhaseActivity moon = Screens.openForCity(MoonPhaseActivity.class, city);
        moon.findViewById(R.id.moon_view_date_range).performClick();
        AppTestSupport.idleFor(100);
        // Returns and removes the Intent and request code the moon screen started for a result;
        // the calendar is built from that Intent.
        ShadowActivity.IntentForResult request = shadowOf(moon).getNextStartedActivityForResult();
        MoonPhaseDateActivity calendar = Screens.open(MoonPhaseDateActivity.class, request.intent);

        // Back month by month to January 2024 (page (2024 - 2000) * 12), then its 26th: a full moon.
        ViewPager pager = calendar.findViewById(R.id.moon_view_pager);
        // Page index is (year - 2000) * 12 plus the month from 0, so 24 * 12 = 288 is January
        // 2024; from page 302 the loop clicks back 14 times.
        while (pager.getCurrentItem() > 24 * 12) {
            calendar.findViewById(R.id.moon_view_pager_pre).performClick();
        }
        // Lets the pager lay out its pages and settle its scroll after the page changes.
        AppTestSupport.idleFor(300);
        View page = null;
        // The pager keeps neighbour pages as children too; the current one is the child whose left
        // edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("January", ((TextView) page.findViewById(R.id.page_date)).getText().toString());
        // January 2024 starts on a Monday: one blank cell, then the 26th at cell 26.
        ((RecyclerView) page.findViewById(R.id.moon_phase_recycler)).scrollToPosition(26);
        AppTestSupport.idleFor(300);
        // Searching only this page keeps a "26" on a neighbour page, which isShown still counts as
        // shown, from being tapped.
        Screens.tapText(page, "26");
        // Picking a day finishes the calendar, which set its result code and Intent before.
        assertTrue(calendar.isFinishing());
        // Hands the calendar's result code and Intent to the moon screen's result callback,
        // matched by the request's Intent.
        shadowOf(moon).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        View shown = moon.findViewById(R.id.moon_phase_layout);
        assertNotNull(Screens.shownText(shown, "2024-01-26 Friday"));
        // The expected phase name comes from the app's resources, so it matches the language the
        // screen uses.
        assertNotNull(Screens.shownText(shown, moon.getString(R.string.co_moon_phase_full_moon)));
    }

    @Test
    public void withOnlyTheDefaultCity_theDateRangeOpensTheMoonCalendar() throws Exception {
        // Without a saved city the home screen holds the default city, which has no key, so the
        // moon phase screen it opens finds no city.
        MoonPhaseActivity moon = Screens.openForCity(MoonPhaseActivity.class, City.getDefault());
        moon.findViewById(R.id.moon_view_date_range).performClick();
        // opened asserts the started Intent names MoonPhaseDateActivity and that the calendar does
        // not finish right after it opens.
        Screens.opened(moon, MoonPhaseDateActivity.class);
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from the screen or its view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An alert time as the alert screens show it, in the city's time. */
    private static String time(String isoTime, City city) {
        // OffsetDateTime.parse needs an ISO-8601 time with an offset; the offset is applied, so
        // times in any zone give the same instant.
        long millis = OffsetDateTime.parse(isoTime).toInstant().toEpochMilli();
        // The date and the time are joined with one space.
        return DateFormatter.formatDate(millis, city) + " " + DateFormatter.formatTime(millis, city, true);
    }
}
