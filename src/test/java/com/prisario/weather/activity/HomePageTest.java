/*
 * Both tests save Paris through saveParis, build MainActivity, wait through AppTestSupport.await
 * for that City object to receive its weather, and then wait until the view tree shows values
 * taken from the same data. shows and shownWidth walk the decor view depth first and skip every
 * subtree that is not shown, so hidden views with the same id never count. The second test fixes
 * the screen size and scrolls the card list until the daily chart is laid out.
 */
package com.prisario.weather.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.StyleMode;
import app.ui.TemperatureFormatter;

import com.prisario.weather.entity.City;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import source.SourceManager;
import testsupport.AppTestSupport;
import testsupport.Screens;

import weather.live.radar.weather.forecast.R;

/**
 * The home page shows a saved city's weather from the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void theHomePageShowsASavedCitysCurrentTemperature() throws Exception {
        // The test polls the returned City for weather, so the screen must fill this same
        // instance.
        final City city = saveParis();

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("the city's weather arrived", AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getCurrentWeather() != null;
            }
        }));
        double temperature = city.getCurrentWeather().getTemperature();
        // The expected text follows the app's display mode: in number-only mode a converted 21.6
        // is shown as "22"; otherwise the formatter's full text is expected.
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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theHomeHourlyAndDailyCardsLayTheirCurvesOutWithTheCitysTemperatures() throws Exception {
        final City city = saveParis();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue("the city's forecasts arrived", AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the hourly list and the daily list must be non-empty before the first hour
                // is read.
                return city.getM24HoursWeather().size() > 0 && city.getM10DayWeather().size() > 0;
            }
        }));
        final String firstHour = TemperatureFormatter.getInstance()
                .formatTemperature(city.getM24HoursWeather().get(0).getTemperature(), false);
        assertTrue("the hourly card shows " + firstHour, AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, R.id.hours_temperature, firstHour);
            }
        }));
        // A width above 0 means the chart was found, is shown and has been laid out.
        assertTrue("the hourly curve is wider than 0", shownWidth(root, R.id.hours_weather_chart) > 0);
        RecyclerView cards = activity.findViewById(R.id.main_weather_recyclerView);
        // Scrolls by at most 30 steps of 300 px, stopping once the daily chart is shown; -1 means
        // it has not appeared yet.
        for (int i = 0; i < 30 && shownWidth(root, R.id.temp_chart) < 0; i++) {
            cards.scrollBy(0, 300);
            AppTestSupport.idleFor(50);
        }
        assertTrue("the daily curve is wider than 0", shownWidth(root, R.id.temp_chart) > 0);
    }

    /**
     * A city as the city search saves it.
     */
    private static City saveParis() {
        SourceManager.getInstance().setCurrentSource("WorldWeatherOnlineSource");
        return Screens.saveCity("Paris", 48.8566, 2.3522, "Europe/Paris");
    }

    /**
     * The width of the shown view with this id in the tree, or -1 when none is shown.
     */
    private static int shownWidth(View view, int id) {
        // A view that is not shown hides its whole subtree.
        if (!view.isShown()) {
            return -1;
        }
        if (view.getId() == id) {
            return view.getWidth();
        }
        int width = -1;
        if (view instanceof ViewGroup) {
            // Stops at the first child subtree that reports a width of 0 or more, so the first
            // match in child order wins, even when its width is 0.
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && width < 0; i++) {
                width = shownWidth(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return width;
    }

    /**
     * Whether a shown view with this id in the tree shows the text.
     */
    private static boolean shows(View view, int id, String text) {
        if (!view.isShown()) {
            return false;
        }
        // A match needs the id, a TextView and exactly this text.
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
