/*
 * Drives the whole app under Robolectric: it starts MainActivity with saved cities, then reads the
 * shadow notification manager, the shown dialogs and the content resolver to see what the app
 * produced without a tap. Weather arrives asynchronously, so the helpers poll with
 * AppTestSupport.await while advancing the main looper. Notifications are looked up by the fixed
 * ids the app posts under.
 */
package background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.widget.WidgetUtils;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.notification.CityManager;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;
import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.dialog.DailyPushDialog;
import weather.dialog.PushDialogHelper;
import weather.dialog.WeatherAlertDialog;
import weather.live.radar.weather.forecast.R;

/**
 * What the app does on its own: the ongoing weather notification, alert notifications and
 * dialogs, the daily push dialog at its minute (the scheduler reads the clock the test sets), and
 * the crash log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.ui.MinuteTicker", "app.notification.RefreshScheduler"})
public class BackgroundTest {
    // Robolectric builds a fresh application for each test.
    private final Application app = RuntimeEnvironment.getApplication();
    // The notification manager is shadowed, so posted notifications can be read back by their id.
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theOngoingNotificationShowsTheFocusCity_andFollowsThePage() throws Exception {
        // The two saved cities give the pager two pages; the checks below expect cities.get(0) on
        // the first page and cities.get(1) after the swipe.
        Screens.saveTopCity("Paris");
        Screens.saveTopCity("London");
        // setup() runs create, start, resume and makes the activity visible before the
        // notification is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<City> cities = CityManager.getInstance().getCities();
        // ongoingShows keeps polling until the notification names this city and shows the focus
        // city's temperature.
        assertTrue(ongoingShows(cities.get(0)));

        ((ViewPager) main.findViewById(R.id.main_recyclerview)).setCurrentItem(1);
        // Moving the pager to page 1 makes the second city the focus city, so the notification is
        // expected to switch to it.
        assertTrue(ongoingShows(cities.get(1)));
    }

    @Test
    public void aNewAlertIsPostedOnce_forTheLocationAndTheRemindCity_andShownInDialogMode() throws Exception {
        // With this setting the test expects every new alert to bring both a notification and a
        // WeatherAlertDialog.
        AppPreferences.getInstance().setServerWeatherAlerts(2);
        // the pole in its winter half, where the stand-in's weather stays below its cold-warning -15 °C
        double lat = Screens.winterPoleLatitude();
        // Screens.city builds the city without saving it; it is marked as the location city and
        // then added to the manager directly.
        City location = Screens.city("Polar Station", lat, 0, "GMT");
        location.setLocation(true);
        CityManager.getInstance().addCity(location);
        City remind = Screens.saveCity("Polar Camp", lat, 90, "GMT");
        // The remind city is picked by its key, and it is the second city expected to get an
        // alert.
        AppPreferences.getInstance().setRemindCity(remind.getCityKey());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // posted waits until a notification with that id exists.
        assertTrue("the location city's alert", posted(9527));
        // the remind city's weather comes when the user moves to its page
        ((ViewPager) main.findViewById(R.id.main_recyclerview)).setCurrentItem(1);
        // One second of main-looper time lets the work queued by the page change run before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the remind city's alert", posted(9528));
        // Each notification title must equal the first alert description of one city, which ties
        // each of the two ids to its city.
        assertEquals(location.getAlerts().get(0).getDescription(), text(9527, Notification.EXTRA_TITLE));
        assertEquals(remind.getAlerts().get(0).getDescription(), text(9528, Notification.EXTRA_TITLE));
        List<String> dialogs = new ArrayList<>();
        // Only WeatherAlertDialog instances among the shown dialogs are collected; other dialog
        // types are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WeatherAlertDialog) {
                dialogs.add(((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
            }
        }
        // The list order requires the location city's dialog to come before the remind city's.
        assertEquals(Arrays.asList(location.getAlerts().get(0).getDescription(), remind.getAlerts().get(0).getDescription()), dialogs);

        // dismissed, the same alerts do not come back when the app opens again
        notifications.cancelAll();
        // A second MainActivity start plays the app being opened again after the user cleared its
        // notifications.
        Robolectric.buildActivity(MainActivity.class).setup();
        // For the next three seconds of idle time, neither id may be posted again.
        AppTestSupport.idleFor(3000);
        assertNull(shadowOf(notifications).getNotification(9527));
        assertNull(shadowOf(notifications).getNotification(9528));
    }

    @Test
    public void theDailyPushDialogAppearsAtTheSetMinute() throws Exception {
        final City city = Screens.saveTopCity("Tokyo");
        AppPreferences.getInstance().setDailyPushHours(7);
        // With hours 7 and minutes 30 the push is due at 07:30, and the clock below is set in the
        // city's zone, Asia/Tokyo.
        AppPreferences.getInstance().setDailyPushMinutes(30);
        AppPreferences.getInstance().setDailyPushCityKey(city.getCityKey());
        // as the settings' time dialog does after saving
        PushDialogHelper.updateTimeKey(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The city's current weather is waited for first, because the dialog shows its
        // temperature.
        assertTrue(AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getCurrentWeather() != null;
            }
        }));

        // This is today at 07:29:00 in Tokyo; the 500 ms added below puts the clock half a second
        // into that minute, one minute before the push.
        ZonedDateTime at = ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).withHour(7).withMinute(29).withSecond(0);
        SystemClock.setCurrentTimeMillis(at.toInstant().toEpochMilli() + 500);
        // Runs only what is queued now, without moving the clock, so the check at 07:29 must show
        // nothing.
        ShadowLooper.idleMainLooper();
        assertNull("no dialog at 07:29", pushDialog());
        // Under Robolectric's paused looper, idleFor also advances SystemClock, so 60 seconds
        // carries the clock past 07:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Dialog push = pushDialog();
        assertTrue(push.isShowing());
        // The dialog's place name and temperature must match the city and its current weather,
        // formatted the same way the app formats them (the second argument is false).
        assertEquals(city.getCityName(), ((TextView) push.findViewById(R.id.location)).getText().toString());
        assertEquals(TemperatureFormatter.getInstance().formatTemperature(city.getCurrentWeather().getTemperature(), false),
                ((TextView) push.findViewById(R.id.weather_temperature)).getText().toString());
    }

    @Test
    public void anUncaughtExceptionLeavesACrashLogWithItsStackTrace() throws Exception {
        // as on a phone, the public folders (Documents) lie on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Collects whatever the app writes to the crash log file.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The stream is bound to the content URI with id 1, which the test expects the first
        // MediaStore insert to return, so the app's write lands in log.
        resolver.registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external") + "/1"), log);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The exception escapes run and so reaches the uncaught-exception handler, which
                // the test expects to write the log.
                throw new IllegalStateException("crash for the log");
            }
        }, "crashing-worker");
        thread.start();
        // join returns only after the dying thread, including its uncaught-exception handling, has
        // finished, so the log is complete when it is read.
        thread.join();

        // The first insert must place the file under Documents/<package>/error/.
        assertEquals("Documents/" + app.getPackageName() + "/error/",
                resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String text = log.toString("UTF-8");
        assertTrue(text, text.contains("java.lang.IllegalStateException: crash for the log"));
        // The trace must hold the frame of the anonymous Runnable above, whose class name starts
        // with background.BackgroundTest$.
        assertTrue(text, text.contains("at background.BackgroundTest$"));
    }

    /** Runs the notification service as the app starts it, until its notification shows the city's temperature. */
    private boolean ongoingShows(final City city) throws Exception {
        return AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six seconds of looper time on each poll lets delayed work run before the started
                // services are collected.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Intent start;
                // Robolectric records startService calls instead of running them, so each recorded
                // intent is run by hand: create, then onStartCommand with flags 0 and start id 1.
                while ((start = shadowOf(app).getNextStartedService()) != null) {
                    Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
                }
                Notification ongoing = shadowOf(notifications).getNotification(90327);
                City focus = WidgetUtils.getCity();
                // If the notification, its custom view or the focus city's weather is still
                // missing, the poll returns false and await tries again.
                if (ongoing == null || ongoing.contentView == null || focus.getCurrentWeather() == null) {
                    return false;
                }
                // Inflates the RemoteViews into real views so that their texts can be read.
                View shown = ongoing.contentView.apply(app, null);
                // The name is compared with the argument city, while the temperature comes from
                // WidgetUtils.getCity, the focus city.
                return city.getCityName().equals(((TextView) shown.findViewById(R.id.notification_city)).getText().toString())
                        && TemperatureFormatter.getInstance().formatTemperature(focus.getCurrentWeather().getTemperature(), false)
                        .equals(((TextView) shown.findViewById(R.id.notification_temperature)).getText().toString());
            }
        });
    }

    private static Dialog pushDialog() {
        // Returns the first DailyPushDialog among the shown dialogs, or null when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DailyPushDialog) {
                return dialog;
            }
        }
        return null;
    }

    private boolean posted(final int id) throws Exception {
        return AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until a notification with that id shows up or await gives up.
                return shadowOf(notifications).getNotification(id) != null;
            }
        });
    }

    private String text(int id, String extra) {
        // The notification must already exist, which is why callers check it with posted first.
        return String.valueOf(shadowOf(notifications).getNotification(id).extras.getCharSequence(extra));
    }
}
