package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.CityManager;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import weather.live.radar.weather.forecast.R;

/**
 * The home screen and the screens its cards and tabs open (shell and weather-view tests): a top
 * city saved as the city list saves it, the home screen with its weather, a card by its holder,
 * the screen the last click started, and the texts a screen shows.
 */
public final class HomeScreens {
    private HomeScreens() {
    }

    /** Saves the top city of this name and returns it. */
    public static City saveTopCity(String name) {
        for (City city : CityManager.getInstance().getTopCities()) {
            if (name.equals(city.getCityName())) {
                CityManager.getInstance().addCity(city);
                return city;
            }
        }
        throw new AssertionError("no top city " + name);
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
        RecyclerView cards = find(home.getWindow().getDecorView(), R.id.main_weather_recyclerView);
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
        T screen = Robolectric.buildActivity(type, next).setup().get();
        AppTestSupport.idleFor(500);
        assertFalse(type.getSimpleName() + " stays open", screen.isFinishing());
        return screen;
    }

    /** The first view with this id under the root, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
