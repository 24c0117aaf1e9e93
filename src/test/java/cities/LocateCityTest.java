/*
 * Grants location permissions and enables location before each test, sends GPS fixes through
 * Robolectric's LocationManager shadow with gpsFix, and waits with awaitWithClock, which runs 100
 * ms of main-looper time on every poll so that delayed callbacks can fire. The first two tests
 * follow MainActivity: locating on first start, and locating again when the user returns to the
 * located page after a lifecycle restart. The third test opens EditCityActivity above MainActivity
 * on AccuWeatherSource, with VersaillesGeocoder answering Geocoder lookups. Every test checks the
 * located city in CityManager, in CityStore and on screen.
 */
package cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import app.notification.CityManager;
import source.SourceManager;
import store.CityStore;
import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.live.radar.weather.forecast.R;

/**
 * Locating the current city: a GPS fix from Robolectric's location manager, looked up at the
 * chosen source on the local stand-in server, which answers with the nearest city it knows. The
 * fix lies in Versailles, about 17 km from Paris.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateCityTest {
    /**
     * Fetched in allowLocation before each test; gpsFix sends fixes through its shadow.
     */
    private LocationManager locationManager;

    /** The geocoder of a phone in Versailles: one street address. */
    @Implements(Geocoder.class)
    public static class VersaillesGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setFeatureName("12");
            address.setThoroughfare("Rue de la Paroisse");
            address.setPostalCode("78000");
            address.setLocality("Versailles");
            address.setSubAdminArea("Yvelines");
            address.setAdminArea("Île-de-France");
            address.setCountryName("France");
            address.setCountryCode("FR");
            address.setAddressLine(0, "12 Rue de la Paroisse, 78000 Versailles, France");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions on the shadow application lets permission checks pass without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is reported as enabled to any code that checks it.
        shadowOf(locationManager).setLocationEnabled(true);
    }

    @Test
    public void firstStartLocatesTheNearestCityAndShowsItsWeather() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(500);

        // The fix is not on Paris; the key asserted below is Paris's own coordinates, so the
        // located city is the one StubServer returns, not the raw fix.
        gpsFix(48.8049, 2.1204);
        assertTrue(awaitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView temperature = main.findViewById(R.id.current_temperature);
                return temperature != null && temperature.isShown() && temperature.getText().length() > 0;
            }
        }));

        // The located city sits first in the list and is flagged as a location.
        City located = CityManager.getInstance().getCities().get(0);
        assertTrue(located.isLocation());
        assertEquals("48.8566,2.3522", located.getCityKey());
        assertEquals("Paris", ((TextView) main.findViewById(R.id.title_city)).getText().toString());
        assertEquals("48.8566,2.3522", CityStore.getInstance().loadCities().get(0).getCityKey());
    }

    @Test
    public void backOnTheLocatedCity_theHomeScreenLocatesAgain() throws Exception {
        // The controller is kept so the test can stop and restart the home screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        AppTestSupport.idleFor(500);
        gpsFix(48.8049, 2.1204);
        assertTrue("located in Paris", awaitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Paris".contentEquals(((TextView) main.findViewById(R.id.title_city)).getText());
            }
        }));

        // A city saved in the city search; back on the home screen shows its page, and a swipe
        // goes back to the located city, which asks for the location again.
        Screens.saveCity("Berlin", 52.5200, 13.4050, "Europe/Berlin");
        // Stop and restart imitate leaving the home screen and coming back to it.
        home.pause().stop().restart().start().resume();
        AppTestSupport.idleFor(500);
        ViewPager pages = main.findViewById(R.id.main_recyclerview);
        // After the restart the pager shows Berlin at page 1, so the located city is page 0.
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        AppTestSupport.idleFor(500);

        // The phone has moved to London.
        gpsFix(51.5007, -0.1246);
        assertTrue("located again, in London", awaitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "London".contentEquals(((TextView) main.findViewById(R.id.title_city)).getText());
            }
        }));
        // The located entry stays first in the list and now carries London's key.
        City located = CityManager.getInstance().getCities().get(0);
        assertTrue(located.isLocation());
        assertEquals("51.5074,-0.1278", located.getCityKey());
    }

    @Test
    @Config(shadows = VersaillesGeocoder.class)
    public void locateInTheEditorOnAccuWeather_addsTheCityFirst_andOffersTheGeocodedNames() throws Exception {
        // The source is switched before any activity opens.
        SourceManager.getInstance().setCurrentSource("AccuWeatherSource");
        // Tokyo is added so that the editor already holds a city; after locating, the located city
        // must be ahead of it.
        for (City city : CityManager.getInstance().getTopCities()) {
            if ("Tokyo".equals(city.getCityName())) {
                CityManager.getInstance().addCity(city);
            }
        }
        // the editor is opened from the home screen, which stays beneath it
        Robolectric.buildActivity(MainActivity.class).setup();
        final EditCityActivity edit = Robolectric.buildActivity(EditCityActivity.class).setup().get();
        AppTestSupport.idleFor(500);

        // Selecting the editor's location item starts locating; the fix arrives only afterwards.
        shadowOf(edit).clickMenuItem(R.id.menu_location);
        gpsFix(48.8049, 2.1204);
        assertTrue(awaitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityPicker() != null;
            }
        }));

        List<City> cities = CityManager.getInstance().getCities();
        assertEquals(2, cities.size());
        // The located city is inserted at index 0 and pushes Tokyo to index 1.
        assertTrue(cities.get(0).isLocation());
        assertEquals("18", cities.get(0).getCityKey());
        assertEquals("Tokyo", cities.get(1).getCityName());

        RecyclerView names = cityPicker().findViewById(R.id.unit_recyclerview);
        List<String> offered = new ArrayList<>();
        View versailles = null;
        // Only rows laid out as children are read.
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView name = names.getChildAt(i).findViewById(R.id.unit_message);
            offered.add(name.getText().toString());
            if ("Versailles".contentEquals(name.getText())) {
                // The name's parent is the row that takes the click.
                versailles = (View) name.getParent();
            }
        }
        // Paris is not in the geocoded address, so it comes from the located city; a failed check
        // prints the whole offered list.
        assertTrue(offered.toString(), offered.contains("Paris"));
        assertNotNull(offered.toString(), versailles);
        versailles.performClick();

        // Picking Versailles renames the stored located city.
        assertEquals("Versailles", CityStore.getInstance().loadCities().get(0).getCityName());
        RecyclerView rows = edit.findViewById(R.id.recycler_city_edit);
        // Both the background work and the main looper run, so the editor can rebind row 0 with
        // the new name.
        AppTestSupport.idleFor(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Versailles", ((TextView) rows.getChildAt(0).findViewById(R.id.name_city)).getText().toString());
    }

    private void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Accuracy is in metres; a time of now makes the fix current.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered on the shadowed location manager.
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** The picker the editor shows after a fix: its title is "Cities". */
    private static Dialog cityPicker() {
        // getShownDialogs also returns dialogs that were shown and later dismissed; the isShowing
        // check skips those.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.isShowing() ? dialog.findViewById(R.id.unit_dialog_title) : null;
            // The title is compared with the "cities" string resolved through the dialog's own
            // context.
            if (title != null && title.getText().toString().equals(dialog.getContext().getString(R.string.cities))) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Like AppTestSupport.await, and the main looper's clock runs too: AccuWeather's located city
     * is delivered no sooner than 3 s after the request.
     */
    private static boolean awaitWithClock(final Callable<Boolean> condition) throws Exception {
        return AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // With 100 ms run on each poll, a delivery delay of 3 s needs at least 30 polls
                // before the condition can hold.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }
}
