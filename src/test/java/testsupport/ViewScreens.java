package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.notification.CityManager;

import com.prisario.weather.entity.City;

import d4.CurrentWeatherPage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import source.SourceManager;

/**
 * Helpers of the weather-view screen tests: a saved city with the server's weather, the screen an
 * activity started next, and a shown row picked by its text.
 */
public final class ViewScreens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private ViewScreens() {
    }

    /**
     * A city as the city search saves it (key "lat,lon"), with its weather from the source.
     */
    public static City savedCityWithWeather(String source, String name, double lat, double lon, String zone) throws Exception {
        SourceManager.getInstance().setCurrentSource(source);
        final City city = new City();
        city.setCityKey(lat + "," + lon);
        city.setEnCityName(name);
        city.setLocalizedCityName(name);
        city.setLatitude(lat);
        city.setLongitude(lon);
        city.setTimeZoneName(zone);
        city.setTimeOffset(TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000f);
        CityManager.getInstance().addCity(city);
        SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, true);
        assertTrue(source + " answered", AppTestSupport.await(() -> !SourceManager.getInstance().isRequesting(CurrentWeatherPage.TAG, city)
                && city.getCurrentWeather() != null && city.getM24HoursWeather() != null && city.getM10DayWeather() != null));
        AppTestSupport.idleFor(300);
        return city;
    }

    /**
     * The screen the activity started last, created from that Intent and shown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Activity from) throws Exception {
        AppTestSupport.idleFor(100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Creates and shows the screen; closeScreens destroys it after the test, as an activity left
     * alive is still recreated by a later test's theme change.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        AppTestSupport.idleFor(300);
        return controller.get();
    }

    public static void closeScreens() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /**
     * Lets the main looper's clock run, so delayed tasks and animations run and frames are laid out.
     */
    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits, as AppTestSupport.await does, while the main looper's clock runs too.
     */
    public static boolean awaitWithClock(Callable<Boolean> condition) throws Exception {
        return AppTestSupport.await(() -> {
            frames(100);
            return condition.call();
        });
    }

    /**
     * The first TextView under root with this text, or null.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the row that shows the text: the nearest clicked-on view holding it.
     */
    public static void clickRow(View root, String text) {
        View view = findText(root, text);
        assertNotNull("a row showing " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
