package com.prisario.weather.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.notification.CityManager;
import app.ui.StyleMode;
import app.ui.TemperatureFormatter;

import com.prisario.weather.entity.City;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import source.SourceManager;
import testsupport.AppTestSupport;

import weather.live.radar.weather.forecast.R;

/**
 * The home page shows a saved city's weather from the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void theHomePageShowsASavedCitysCurrentTemperature() throws Exception {
        SourceManager.getInstance().setCurrentSource("WorldWeatherOnlineSource");
        // A city as the city search saves it.
        final City city = new City();
        city.setCityKey("48.8566,2.3522");
        city.setEnCityName("Paris");
        city.setLocalizedCityName("Paris");
        city.setLatitude(48.8566);
        city.setLongitude(2.3522);
        city.setTimeZoneName("Europe/Paris");
        city.setTimeOffset(TimeZone.getTimeZone("Europe/Paris").getOffset(System.currentTimeMillis()) / 3600000f);
        CityManager.getInstance().addCity(city);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("the city's weather arrived", AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getCurrentWeather() != null;
            }
        }));
        double temperature = city.getCurrentWeather().getTemperature();
        final String shown = StyleMode.isNumberOnlyTemperature()
                ? String.valueOf(Math.round(TemperatureFormatter.getInstance().convertTemperature(temperature)))
                : TemperatureFormatter.getInstance().formatTemperature(temperature, false);
        assertTrue("the current weather card shows " + shown, AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), R.id.current_temperature, shown);
            }
        }));
    }

    /**
     * Whether a shown view with this id in the tree shows the text.
     */
    private static boolean shows(View view, int id, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
