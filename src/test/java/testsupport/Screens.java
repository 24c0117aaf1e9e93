package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import d4.CurrentWeatherPage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import source.SourceManager;

import weather.live.radar.weather.forecast.R;

/**
 * The tests' shared steps: cities as the city search or the city list saves them, the home screen
 * and its cards, the screen an activity started, the texts a screen shows and a tap on one, and
 * the stand-in server's answers.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /** A city as the city search makes it (key "lat,lon", names, position and time zone), not yet saved. */
    public static City city(String name, double lat, double lon, String zone) {
        City city = new City();
        city.setCityKey(lat + "," + lon);
        city.setEnCityName(name);
        city.setLocalizedCityName(name);
        city.setLatitude(lat);
        city.setLongitude(lon);
        city.setTimeZoneName(zone);
        city.setTimeOffset(TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000f);
        return city;
    }

    /** A city as the city search saves it. */
    public static City saveCity(String name, double lat, double lon, String zone) {
        City city = city(name, lat, lon, zone);
        CityManager.getInstance().addCity(city);
        return city;
    }

    /** A city as the city search saves it, with its weather from the source. */
    public static City savedCityWithWeather(String source, String name, double lat, double lon, String zone) throws Exception {
        SourceManager.getInstance().setCurrentSource(source);
        final City city = saveCity(name, lat, lon, zone);
        SourceManager.getInstance().requestWeather(CurrentWeatherPage.TAG, city, true);
        assertTrue(source + " answered", AppTestSupport.await(() -> !SourceManager.getInstance().isRequesting(CurrentWeatherPage.TAG, city)
                && city.getCurrentWeather() != null && city.getM24HoursWeather() != null && city.getM10DayWeather() != null));
        AppTestSupport.idleFor(300);
        return city;
    }

    /** Saves the top city of this name, as the city list does, and returns it. */
    public static City saveTopCity(String name) {
        for (City city : CityManager.getInstance().getTopCities()) {
            if (name.equals(city.getCityName())) {
                CityManager.getInstance().addCity(city);
                return city;
            }
        }
        throw new AssertionError("no top city " + name);
    }

    /**
     * The latitude of the pole in its winter half, where the stand-in server's weather stays below
     * its cold-warning -15 °C, so that a city there always has an alert.
     */
    public static double winterPoleLatitude() {
        boolean northernSummer = Math.cos(2 * Math.PI * (LocalDate.now().getDayOfYear() - 200) / 365.25) > 0;
        return northernSummer ? -89.9 : 89.9;
    }

    /** Opens the home screen on the saved city and waits for its weather and hours. */
    public static MainActivity openHome(final City city) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("the city's weather arrived", AppTestSupport.await(
                () -> city.getCurrentWeather() != null && city.getM24HoursWeather() != null
                        && city.getM10DayWeather() != null));
        AppTestSupport.idleFor(500);
        return main;
    }

    /** The home card held by this holder class, scrolled into view. */
    public static <T extends RecyclerView.ViewHolder> T card(Activity home, Class<T> type) throws Exception {
        RecyclerView cards = home.findViewById(R.id.main_weather_recyclerView);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            AppTestSupport.idleFor(50);
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
            if (type.isInstance(holder)) {
                return type.cast(holder);
            }
        }
        throw new AssertionError("no card " + type.getSimpleName());
    }

    /** The screen the activity started last, which must be of this class, created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        AppTestSupport.idleFor(100);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = open(type, next);
        assertFalse(type.getSimpleName() + " stays open", screen.isFinishing());
        return screen;
    }

    /**
     * Creates and shows the screen; closeScreens destroys it after the test, as an activity left
     * alive is still recreated by a later test's theme change.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        AppTestSupport.idleFor(500);
        return controller.get();
    }

    /**
     * Opens the city's screen of this class from the Intent its own launch builds (the city's key).
     */
    public static <T extends Activity> T openForCity(Class<T> type, City city) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        BaseActivity.putCityParam(intent, city.getCityKey());
        return open(type, intent);
    }

    public static void closeScreens() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Lets the main looper's clock run, so delayed tasks and animations run and frames are laid out. */
    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, as AppTestSupport.await does, while the main looper's clock runs too. */
    public static boolean awaitWithClock(Callable<Boolean> condition) throws Exception {
        return AppTestSupport.await(() -> {
            frames(100);
            return condition.call();
        });
    }

    /** The shown TextViews under the view, in tree order. */
    private static List<TextView> shownTextViews(View view) {
        List<TextView> shown = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof TextView) {
                shown.add((TextView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown.addAll(shownTextViews(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return shown;
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView shown : shownTextViews(view)) {
            texts.add(shown.getText().toString());
        }
        return texts;
    }

    /** The first shown TextView under root with exactly this text, or null. */
    public static TextView shownText(View root, CharSequence text) {
        for (TextView shown : shownTextViews(root)) {
            if (text.toString().contentEquals(shown.getText())) {
                return shown;
            }
        }
        return null;
    }

    /** Taps the shown text as a user does: the view itself, or the nearest clickable view (a row) holding it. */
    public static void tapText(View root, CharSequence text) {
        View view = shownText(root, text);
        assertNotNull("a shown text \"" + text + "\"", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The body of a GET answer, as from the stand-in server. */
    public static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
