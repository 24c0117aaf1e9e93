/*
 * Opens EditCityActivity and MainActivity through open, which records every controller so that
 * closeActivities can destroy them after each test. search types text into the editor's search box
 * and returns the result list. rows gives that list a fixed 1080×1920 layout and reads each row's
 * text. assertPageWithWeather checks CityManager, CityStore and then a newly opened MainActivity.
 * StubServer.requestCount is read before and after a search, so the tests assert how many requests
 * the search itself made, whatever traffic came earlier. A test that needs another source sets it
 * through SourceManager before opening any activity.
 */
package cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.notification.CityManager;
import source.SourceManager;
import store.CityStore;
import stubserver.StubServer;
import testsupport.AppTestSupport;
import weather.live.radar.weather.forecast.R;

/**
 * Search and add in the city editor, against the local stand-in server: the typed text goes to the
 * chosen source's city search, the picked row is added, saved and shown as a page on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    /**
     * Every activity controller a test opens, in the order opened; all of them are destroyed after
     * the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void nameSearchOnWorldWeatherOnline_pickedCityIsSavedAndShownOnHome() throws Exception {
        EditCityActivity edit = open(EditCityActivity.class);
        RecyclerView list = search(edit, "Par");
        assertTrue(rows(list).contains("Paris, Île-de-France (France)"));

        // Clicks the last laid-out row, not a row looked up by its text; the following assertions
        // require that this click adds Paris.
        list.getChildAt(rows(list).size() - 1).performClick();

        assertPageWithWeather("Paris");
        // The saved key is Paris's latitude and longitude joined by a comma.
        assertEquals("48.8566,2.3522", CityStore.getInstance().loadCities().get(0).getCityKey());
    }

    @Test
    public void postcodeSearchOnAccuWeather_usesPostcodeLookup() throws Exception {
        SourceManager.getInstance().setCurrentSource("AccuWeatherSource");
        EditCityActivity edit = open(EditCityActivity.class);
        // The count is taken after the editor has opened, so only requests made by this search can
        // add to it.
        int postcodeSearches = StubServer.requestCount("/accuweather/locations/v1/postalcodes/search");
        RecyclerView list = search(edit, "75001");
        // A five-digit text must cause exactly one request to the postcode search path.
        assertEquals(postcodeSearches + 1, StubServer.requestCount("/accuweather/locations/v1/postalcodes/search"));
        assertEquals("[Paris, Île-de-France (France)]", rows(list).toString());

        list.getChildAt(0).performClick();

        assertPageWithWeather("Paris");
        assertEquals("18", CityStore.getInstance().loadCities().get(0).getCityKey());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void emptySearchAsksNothing_andTopCitiesListLocalCountryFirst() throws Exception {
        EditCityActivity edit = open(EditCityActivity.class);
        int searches = StubServer.requestCount("/wwo/premium/v1/search.ashx");
        // Empty text must send no search request and leave the full top-city list in place.
        RecyclerView list = search(edit, "");
        assertEquals(searches, StubServer.requestCount("/wwo/premium/v1/search.ashx"));
        // getItemCount counts every adapter item, including rows that are not laid out as
        // children.
        assertEquals(45, list.getAdapter().getItemCount());
        assertEquals("London, England (United Kingdom)", rows(list).get(0));
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        // setup runs create, start and resume before the activity is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the search box, types the text and presses the keyboard's search key. */
    private static RecyclerView search(EditCityActivity edit, String text) throws Exception {
        edit.findViewById(R.id.search_layout_2_click).performClick();
        // The top-city list loads in the background; typing filters it.
        final RecyclerView topCities = edit.findViewById(R.id.search_city_list);
        // Fails the test if AppTestSupport.await reports that the list never filled.
        assertTrue(AppTestSupport.await(() -> topCities.getAdapter().getItemCount() > 0));
        EditText box = edit.findViewById(R.id.edit_search);
        box.setText(text);
        // TextView.onEditorAction runs the box's editor-action listener as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleFor(1500);
        // Looked up again by the same id, after the results have had time to arrive.
        return edit.findViewById(R.id.search_city_list);
    }

    private static List<String> rows(RecyclerView list) {
        // Only laid-out rows are children, so this fixed layout decides how many texts come back;
        // the count can be lower than the adapter's.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.item_city_text)).getText().toString());
        }
        return texts;
    }

    /** The city is the user's only city, stored, and the home screen shows it with its weather. */
    private void assertPageWithWeather(String name) throws Exception {
        // The picked city must be the only one, both in memory and in the store.
        assertEquals(1, CityManager.getInstance().getCities().size());
        assertEquals(name, CityManager.getInstance().getCities().get(0).getCityName());
        List<City> stored = CityStore.getInstance().loadCities();
        assertEquals(1, stored.size());
        assertEquals(name, stored.get(0).getCityName());

        // Opened through open, so this home screen is also destroyed after the test.
        final MainActivity main = open(MainActivity.class);
        assertTrue(AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView temperature = main.findViewById(R.id.current_temperature);
                return temperature != null && temperature.isShown() && temperature.getText().length() > 0;
            }
        }));
        // The page title must be the picked city's name, and the current-weather text must not be
        // empty.
        assertEquals(name, ((TextView) main.findViewById(R.id.title_city)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.current_weather)).getText().toString().isEmpty());
    }
}
