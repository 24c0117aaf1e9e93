package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.BackgroundSettingsSupport.saveCity;
import static testsupport.BackgroundSettingsSupport.tapText;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.prisario.weather.activity.MainStyleActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import source.SourceManager;
import stubserver.StubServer;
import testsupport.AppTestSupport;
import weather.live.radar.weather.forecast.R;

/**
 * Rows of the Settings screen, tapped as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Test
    public void switchingTheNotificationOffRemovesIt() throws Exception {
        saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationService.update(false);
        runStartedService();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("the ongoing notification is shown", shadowOf(notifications).getNotification(90327));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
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
        int before = StubServer.requestCount("/accuweather/");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView row = settings.findViewById(R.id.setting_data_source_text);
        assertEquals("WeatherBit", row.getText().toString());

        settings.findViewById(R.id.setting_data_source_view).performClick();
        AppTestSupport.idleFor(100);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AccuWeather");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppTestSupport.idleFor(100);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.ok));

        assertTrue("the source becomes AccuWeather", AppTestSupport.await(() -> "AccuWeatherSource".equals(SourceManager.getInstance().getCurrentSource())));
        assertEquals("AccuWeather", row.getText().toString());
        assertTrue("the city reloads from the AccuWeather paths", AppTestSupport.await(() -> city.getCityKeyAccu() != null
                && StubServer.requestCount("/accuweather/currentconditions/") > 0 && city.getCurrentWeather() != null));
        assertTrue(StubServer.requestCount("/accuweather/") > before);
    }

    @Test
    public void theThemesRowOpensAndClosesWithoutACrash() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.theme_style_view).performClick();
        AppTestSupport.idleFor(100);
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(MainStyleActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainStyleActivity> themes = Robolectric.buildActivity(MainStyleActivity.class, next).setup();
        assertNotNull("the common background", themes.get().findViewById(R.id.background_color));
        themes.get().onBackPressed();
        assertTrue(themes.get().isFinishing());
    }

    /** Runs the service the app started last, as the system would: created, then given its intent. */
    private static void runStartedService() throws Exception {
        AppTestSupport.idleFor(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the app started the notification service", intent);
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
    }
}
