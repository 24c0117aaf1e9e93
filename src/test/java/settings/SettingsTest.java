/*
 * Robolectric tests that drive the Settings screen the way a user would. Each test builds
 * SettingActivity, taps a row through click, chooses an entry of the newest list dialog through
 * pick, and then checks three things: the value in AppPreferences, the row's label read through
 * text, and what the rest of the app does with the choice. Tests that need weather save a city and
 * build MainActivity, then wait with AppTestSupport.await until data has arrived. The home
 * activity is paused and stopped before Settings opens and restarted afterwards, so its resume
 * path meets the changed preference. Robolectric only records started services, so notification
 * tests run NotificationService themselves through runStartedService.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.saveCity;
import static testsupport.Screens.tapText;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppPreferences;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MainStyleActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;

import http.HttpRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import okhttp3.HttpUrl;
import source.SourceManager;
import stubserver.StubServer;
import testsupport.AppTestSupport;

import weather.live.radar.weather.forecast.R;

/**
 * The Settings screen: a row, tapped as a user taps it, opens its dialog or screen, the pick is saved
 * and shown, and the app follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void fahrenheitInTheUnitDialogShowsTheHomeTemperatureConverted() throws Exception {
        // The city is saved before MainActivity is built, so the home screen's setup has a city to
        // load weather for.
        final City city = saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The converted value below is computed from the city's own temperature, so the test must
        // wait for it before leaving the home screen.
        assertTrue("the city's weather arrived", AppTestSupport.await(() -> city.getCurrentWeather() != null));
        // Pausing and stopping without destroying keeps this activity, so restart().resume() later
        // runs its resume path with the new unit.
        home.pause().stop();

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // click also idles the main looper, so the unit dialog is showing when pick looks for it.
        click(settings.get(), R.id.unit_setting_temperature_view);
        // Position 1 must be the Fahrenheit entry, as the label check on the next line shows.
        pick(1);
        assertEquals("°F", text(settings.get(), R.id.unit_setting_temperature_text));
        // Settings is fully destroyed before home comes back, as when the user leaves the screen.
        settings.pause().stop().destroy();

        home.restart().resume();
        // The expected number is the stored temperature converted and rounded: for 20, 20 * 9 / 5
        // + 32 = 68.
        final String fahrenheit = String.valueOf(Math.round(city.getCurrentWeather().getTemperature() * 9 / 5 + 32));
        // startsWith leaves room for a unit sign or other text after the number.
        assertTrue("the home page shows " + fahrenheit, AppTestSupport.await(
                () -> text(home.get(), R.id.current_temperature).startsWith(fahrenheit)));
    }

    @Test
    public void aLargerFontSizeEnlargesTheText() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The size is measured before the change, so the growth can be compared after it.
        float before = ((TextView) settings.get().findViewById(R.id.unit_setting_temperature_text)).getTextSize();
        click(settings.get(), R.id.unit_setting_font_size_view);
        // Position 5 of the font size list; its label, entry 5 of R.array.unit_font_size, must
        // appear on the row afterwards.
        pick(5);
        // A second idle lets any work posted by the choice, such as re-applying text sizes, run
        // before the size is read again.
        ShadowLooper.idleMainLooper();
        // The view is looked up again rather than reusing the one measured before, in case the
        // screen's views were replaced.
        TextView after = settings.get().findViewById(R.id.unit_setting_temperature_text);
        // The text must grow by more than a fifth: 42 px before needs more than 50.4 px after.
        assertTrue("text of " + before + " px grew to " + after.getTextSize(), after.getTextSize() > before * 1.2f);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.unit_font_size)[5],
                text(settings.get(), R.id.unit_setting_font_size_text));
    }

    @Test
    @Config(qualifiers = "fr")
    public void useEnglishAsksTheServerInEnglish() throws Exception {
        // askedIn only recognises this source's weather.ashx path, so this source is selected.
        SourceManager.getInstance().setCurrentSource("WorldWeatherOnlineSource");
        saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        // A copy-on-write list, because the interceptor adds URLs on the HTTP client's threads
        // while await reads the list on the test thread.
        final List<HttpUrl> asked = new CopyOnWriteArrayList<>();
        // newBuilder keeps the client's existing setup and adds an interceptor that records each
        // request URL and passes the request on unchanged.
        HttpRequests.getInstance().setClient(HttpRequests.getInstance().getClient().newBuilder()
                .addInterceptor(chain -> {
                    asked.add(chain.request().url());
                    return chain.proceed(chain.request());
                }).build());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The fr qualifier gives the device a French locale, so the first weather request must
        // carry lang=fr.
        assertTrue("the weather was asked for in French " + asked, AppTestSupport.await(() -> askedIn(asked, "fr")));
        home.pause().stop();

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // A single tap on the language row is enough here; no dialog entry is picked.
        click(settings.get(), R.id.language_options_view);
        settings.pause().stop().destroy();
        home.restart().resume();
        // The French URLs stay in the list; the check passes as soon as any request carries
        // lang=en.
        assertTrue("the weather was asked for in English " + asked, AppTestSupport.await(() -> askedIn(asked, "en")));
    }

    /**
     * True when a recorded URL's path ends in weather.ashx and its lang parameter equals lang.
     * queryParameter gives null when the parameter is missing, and lang.equals(null) is false.
     */
    private static boolean askedIn(List<HttpUrl> asked, String lang) {
        for (HttpUrl url : asked) {
            if (url.encodedPath().endsWith("weather.ashx") && lang.equals(url.queryParameter("lang"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void turningAlertsOffSavesItAndRemovesThePostedAlert() {
        City city = saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        Alert alert = new Alert();
        alert.setAlertId(7);
        alert.setDescription("Storm warning");
        alert.setText("Strong wind");
        alert.setStartTime(System.currentTimeMillis());
        // Six hours later (6 * 3600000 ms), so the alert is still current while the test runs.
        alert.setEndTime(System.currentTimeMillis() + 6 * 3600000L);
        city.setAlerts(new ArrayList<>(Collections.singletonList(alert)));
        // The city becomes the remind city, the one whose alerts setup posts.
        AppPreferences.getInstance().setRemindCity(city.getCityKey());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // With alerts on (the default), the screen's setup posts the remind city's new alert.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The alert is looked up by notification id 9528, the same id checked after switching off.
        assertNotNull("the alert was posted", shadowOf(manager).getNotification(9528));
        click(settings.get(), R.id.server_weather_alerts_view);
        // Position 0 is the Off entry: the stored value becomes 0 and the row reads Off.
        pick(0);
        assertEquals(0, AppPreferences.getInstance().getServerWeatherAlerts());
        assertEquals("Off", text(settings.get(), R.id.server_weather_alerts));
        // Turning alerts off must cancel the notification that was already posted, not only stop
        // new ones.
        assertNull("the alert was removed", shadowOf(manager).getNotification(9528));
    }

    @Test
    public void theDailyPushTimeAndCityAreSaved() {
        City city = saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        // Robolectric's overlay setting is allowed before the screen is built and before the daily
        // push row is tapped.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.daily_push_view);
        // The time dialog is not a list dialog, so pick cannot be used and its widgets are driven
        // directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        // The hour is set on a 24-hour scale; 7 and 30 must come back zero-padded as 07:30.
        picker.setHour(7);
        picker.setMinute(30);
        // Only the OK button saves; the stored hour and minute are checked right after.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(7, AppPreferences.getInstance().getDailyPushHours());
        assertEquals(30, AppPreferences.getInstance().getDailyPushMinutes());
        assertEquals("07:30", text(settings.get(), R.id.daily_push_text));

        click(settings.get(), R.id.daily_push_city_view);
        // Position 1 must hold the saved city, as the stored key and the row text below show.
        pick(1);
        assertEquals(city.getCityKey(), AppPreferences.getInstance().getDailyPushCityKey());
        assertEquals("Paris", text(settings.get(), R.id.daily_push_city_text));
    }

    @Test
    public void theTemperatureReminderLevelIsSaved() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.weather_temp_remind_view);
        // Picking position 3 must store 3, and the row's info text must then mention 7°.
        pick(3);
        assertEquals(3, AppPreferences.getInstance().getTempRemindLimit());
        assertTrue(text(settings.get(), R.id.weather_temp_remind_info).contains("7°"));
    }

    @Test
    public void switchingTheNotificationOffRemovesIt() throws Exception {
        saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        // The notification permission is granted, so posting is not refused for lack of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // update(false) makes the app start NotificationService; Robolectric only records that
        // start, and runStartedService runs it.
        NotificationService.update(false);
        runStartedService();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing notification is looked up by id 90327.
        assertNotNull("the ongoing notification is shown", shadowOf(notifications).getNotification(90327));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the notification row switches the setting and starts the service again, which
        // must now take the notification down.
        settings.findViewById(R.id.notification_view).performClick();
        runStartedService();
        assertNull("switched off, it is gone", shadowOf(notifications).getNotification(90327));
        // Paging between cities asks the service again; while off it posts nothing.
        NotificationService.update(false);
        runStartedService();
        assertNull(shadowOf(notifications).getNotification(90327));
    }

    @Test
    public void choosingAccuWeatherSwitchesTheSourceAndReloadsTheCities() throws Exception {
        SourceManager.getInstance().setCurrentSource("WeatherBitSource");
        City city = saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        // The count is taken first, so the last check needs new AccuWeather requests rather than
        // ones left by earlier tests.
        int before = StubServer.requestCount("/accuweather/");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView row = settings.findViewById(R.id.setting_data_source_text);
        assertEquals("WeatherBit", row.getText().toString());

        settings.findViewById(R.id.setting_data_source_view).performClick();
        // The chooser dialog is given 100 ms of idle time to appear before its text is tapped.
        AppTestSupport.idleFor(100);
        // tapText finds the shown text among the dialog's views and clicks it.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AccuWeather");
        // confirm applies the choice, after which a further dialog appears whose OK button is
        // found by its label.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.idleFor(100);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok));

        // The switch finishes asynchronously, so the new source name is awaited rather than
        // checked at once.
        assertTrue("the source becomes AccuWeather", AppTestSupport.await(() -> "AccuWeatherSource".equals(SourceManager.getInstance().getCurrentSource())));
        assertEquals("AccuWeather", row.getText().toString());
        // A reload shows as three things together: an AccuWeather key now set on the city, a
        // request to the current conditions path, and weather on the city.
        assertTrue("the city reloads from the AccuWeather paths", AppTestSupport.await(() -> city.getCityKeyAccu() != null
                && StubServer.requestCount("/accuweather/currentconditions/") > 0 && city.getCurrentWeather() != null));
        assertTrue(StubServer.requestCount("/accuweather/") > before);
    }

    @Test
    public void theThemesRowOpensAndClosesWithoutACrash() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.theme_style_view).performClick();
        AppTestSupport.idleFor(100);
        // Robolectric records started activities without running them, so the recorded intent is
        // built into MainStyleActivity by hand below.
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(MainStyleActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainStyleActivity> themes = Robolectric.buildActivity(MainStyleActivity.class, next).setup();
        assertNotNull("the common background", themes.get().findViewById(R.id.background_color));
        // Back on the theme screen must finish it.
        themes.get().onBackPressed();
        assertTrue(themes.get().isFinishing());
    }

    /**
     * Performs the click, then idles the main looper so posted work, such as showing a dialog, has
     * run before the caller looks.
     */
    private static void click(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of the list dialog just opened. */
    private static void pick(int position) {
        // The list dialogs used here show their entries in R.id.unit_recyclerview.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be one of the shown rows.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Some rows carry their click listener on an inner view with the material library's
        // content id, others on the row itself; the view that has the listener is clicked.
        View content = row.findViewById(com.google.android.material.R.id.content);
        (content != null && content.hasOnClickListeners() ? content : row).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns a null text into the string "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Runs the service the app started last, as the system would: created, then given its intent. */
    private static void runStartedService() throws Exception {
        // Idles first, so the service start the app asked for has been recorded.
        AppTestSupport.idleFor(100);
        // getNextStartedService takes the intent off Robolectric's queue, so each call consumes
        // one recorded start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the app started the notification service", intent);
        // create and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }
}
