/*
 * Saves one London city straight into CityStore and loads it into CityManager. It then starts
 * WelcomeActivity with the launcher intent, runs 1.5 s of main-looper time, and builds
 * MainActivity from the intent the splash started. The test passes only if the splash starts
 * MainActivity within that time and the home title shows the saved name.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.notification.CityManager;

import com.prisario.weather.entity.City;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import store.CityStore;
import weather.live.radar.weather.forecast.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithTheSavedCity() {
        City city = new City();
        city.setCityKey("51.5072,-0.1276");
        city.setEnCityName("London");
        city.setLocalizedCityName("London");
        city.setLatitude(51.5072);
        city.setLongitude(-0.1276);
        CityStore.getInstance().saveCities(Collections.singletonList(city));
        // The saved list is read at start, as MyApplication does on the next launch.
        CityManager.getInstance().ensureCitiesLoaded();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash's start must fall due within these 1.5 s; if no activity has started by then,
        // next is null and the line after it throws.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so MainActivity receives whatever that intent
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView title = main.findViewById(R.id.title_city);
        // The title must be the saved city's name.
        assertEquals("London", title.getText().toString());
    }
}
