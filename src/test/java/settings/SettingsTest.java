package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;
import app.ui.AppPreferences;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import http.HttpRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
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
import testsupport.AppTestSupport;

import weather.live.radar.weather.forecast.R;

/**
 * The Settings screen: a row opens its dialog, the pick is saved and shown, and the app follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void fahrenheitInTheUnitDialogShowsTheHomeTemperatureConverted() throws Exception {
        final City city = savedCity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("the city's weather arrived", AppTestSupport.await(() -> city.getCurrentWeather() != null));
        home.pause().stop();

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.unit_setting_temperature_view);
        pick(1);
        assertEquals("°F", text(settings.get(), R.id.unit_setting_temperature_text));
        settings.pause().stop().destroy();

        home.restart().resume();
        final String fahrenheit = String.valueOf(Math.round(city.getCurrentWeather().getTemperature() * 9 / 5 + 32));
        assertTrue("the home page shows " + fahrenheit, AppTestSupport.await(
                () -> text(home.get(), R.id.current_temperature).startsWith(fahrenheit)));
    }

    @Test
    public void aLargerFontSizeEnlargesTheText() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        float before = ((TextView) settings.get().findViewById(R.id.unit_setting_temperature_text)).getTextSize();
        click(settings.get(), R.id.unit_setting_font_size_view);
        pick(5);
        ShadowLooper.idleMainLooper();
        TextView after = settings.get().findViewById(R.id.unit_setting_temperature_text);
        assertTrue("text of " + before + " px grew to " + after.getTextSize(), after.getTextSize() > before * 1.2f);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.unit_font_size)[5],
                text(settings.get(), R.id.unit_setting_font_size_text));
    }

    @Test
    @Config(qualifiers = "fr")
    public void useEnglishAsksTheServerInEnglish() throws Exception {
        SourceManager.getInstance().setCurrentSource("WorldWeatherOnlineSource");
        savedCity();
        final List<HttpUrl> asked = new CopyOnWriteArrayList<>();
        HttpRequests.getInstance().setClient(HttpRequests.getInstance().getClient().newBuilder()
                .addInterceptor(chain -> {
                    asked.add(chain.request().url());
                    return chain.proceed(chain.request());
                }).build());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("the weather was asked for in French " + asked, AppTestSupport.await(() -> askedIn(asked, "fr")));
        home.pause().stop();

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.language_options_view);
        settings.pause().stop().destroy();
        home.restart().resume();
        assertTrue("the weather was asked for in English " + asked, AppTestSupport.await(() -> askedIn(asked, "en")));
    }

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
        City city = savedCity();
        Alert alert = new Alert();
        alert.setAlertId(7);
        alert.setDescription("Storm warning");
        alert.setText("Strong wind");
        alert.setStartTime(System.currentTimeMillis());
        alert.setEndTime(System.currentTimeMillis() + 6 * 3600000L);
        city.setAlerts(new ArrayList<>(Collections.singletonList(alert)));
        AppPreferences.getInstance().setRemindCity(city.getCityKey());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // With alerts on (the default), the screen's setup posts the remind city's new alert.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertNotNull("the alert was posted", shadowOf(manager).getNotification(9528));
        click(settings.get(), R.id.server_weather_alerts_view);
        pick(0);
        assertEquals(0, AppPreferences.getInstance().getServerWeatherAlerts());
        assertEquals("Off", text(settings.get(), R.id.server_weather_alerts));
        assertNull("the alert was removed", shadowOf(manager).getNotification(9528));
    }

    @Test
    public void theDailyPushTimeAndCityAreSaved() {
        City city = savedCity();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.daily_push_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(7);
        picker.setMinute(30);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(7, AppPreferences.getInstance().getDailyPushHours());
        assertEquals(30, AppPreferences.getInstance().getDailyPushMinutes());
        assertEquals("07:30", text(settings.get(), R.id.daily_push_text));

        click(settings.get(), R.id.daily_push_city_view);
        pick(1);
        assertEquals(city.getCityKey(), AppPreferences.getInstance().getDailyPushCityKey());
        assertEquals("Paris", text(settings.get(), R.id.daily_push_city_text));
    }

    @Test
    public void theTemperatureReminderLevelIsSaved() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        click(settings.get(), R.id.weather_temp_remind_view);
        pick(3);
        assertEquals(3, AppPreferences.getInstance().getTempRemindLimit());
        assertTrue(text(settings.get(), R.id.weather_temp_remind_info).contains("7°"));
    }

    /** A city as the city search saves it. */
    private static City savedCity() {
        City city = new City();
        city.setCityKey("48.8566,2.3522");
        city.setEnCityName("Paris");
        city.setLocalizedCityName("Paris");
        city.setLatitude(48.8566);
        city.setLongitude(2.3522);
        city.setTimeZoneName("Europe/Paris");
        city.setTimeOffset(TimeZone.getTimeZone("Europe/Paris").getOffset(System.currentTimeMillis()) / 3600000f);
        CityManager.getInstance().addCity(city);
        return city;
    }

    private static void click(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of the list dialog just opened. */
    private static void pick(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.unit_recyclerview);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View content = row.findViewById(com.google.android.material.R.id.content);
        (content != null && content.hasOnClickListeners() ? content : row).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
