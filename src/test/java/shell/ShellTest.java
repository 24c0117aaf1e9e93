/*
 * Robolectric tests of how the app's screens are reached: the launcher shortcuts WelcomeActivity
 * publishes, MainActivity's four bottom tabs, its toolbar popup menu, and back. A city is saved
 * through Screens.saveTopCity before each test and Screens.closeScreens runs after each, while the
 * class qualifier gives every test a 411 by 891 dp screen. Screens.opened takes a test from one
 * screen to the activity it started, and Screens.shownTexts collects what the screen shows, so the
 * checks read what a user would see.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.card;
import static testsupport.Screens.opened;
import static testsupport.Screens.shownTexts;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.card.WeatherAnimationHolder;

import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.MoonPhaseActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.activity.WelcomeActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.City;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.live.radar.weather.forecast.R;

/**
 * The app's shell: the launcher's shortcuts, the home screen's bottom tabs, its toolbar menu and
 * leaving it, with a saved city's weather from the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShellTest {
    /**
     * Saved anew before each test; the tests compare panels and titles with its weather lists and
     * name.
     */
    private City city;

    @Before
    public void saveCity() {
        city = Screens.saveTopCity("Paris");
    }

    @After
    public void closeScreens() {
        // Runs after every test, so no activity of one test is left open for the next.
        Screens.closeScreens();
    }

    @Test
    public void theSplashLeavesFourShortcuts_theDailyOneOpensTheDailyScreenOfTheSavedCity() throws Exception {
        // A MAIN intent with the launcher category, as a tap on the app icon sends.
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash acts after a delay; 1.5 s of main-looper time lets it publish its shortcuts
        // and move on.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(splash);
        assertEquals(4, shortcuts.size());

        // The third shortcut must be the daily one; its intent relaunches the splash, which leads
        // to home and then to the daily screen.
        Intent daily = shortcuts.get(2).getIntent();
        assertEquals("shortcut_daily_weather", shortcuts.get(2).getId());
        splash = Robolectric.buildActivity(WelcomeActivity.class, daily).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        MainActivity home = opened(splash, MainActivity.class);
        DaysWeatherActivity days = opened(home, DaysWeatherActivity.class);
        // The daily screen's title is checked only after the city's ten-day list has arrived, plus
        // 500 ms for it to be shown.
        assertTrue("days arrived", AppTestSupport.await(() -> city.getM10DayWeather() != null));
        AppTestSupport.idleFor(500);
        List<String> texts = shownTexts(days.getWindow().getDecorView());
        // The title joins the daily label and the city name with " · ".
        assertTrue(texts.toString(), texts.contains(days.getString(R.string.daily) + " · Paris"));
    }

    @Test
    public void eachBottomTabOpensItsPanelWithTheCitysData() throws Exception {
        MainActivity home = Screens.openHome(city);
        // The AQI text on the home card is read first, so the third tab's panel can be checked
        // against it.
        String aqi = ((TextView) card(home, WeatherAnimationHolder.class).itemView.findViewById(R.id.aqi_text_view))
                .getText().toString();
        // Each tab puts its content as the first child of this container, which the checks below
        // read.
        ViewGroup panel = home.findViewById(R.id.main_fragment_container);

        home.findViewById(R.id.bottom_menu_layout_1).performClick();
        AppTestSupport.idleFor(300);
        // Hourly tab: one adapter item per entry of the city's 24-hour list.
        assertEquals(city.getM24HoursWeather().size(), ((RecyclerView) panel.getChildAt(0)).getAdapter().getItemCount());
        assertTrue(shownTexts(home.getWindow().getDecorView()).contains(home.getString(R.string.hourly) + " · Paris"));

        home.findViewById(R.id.bottom_menu_layout_2).performClick();
        AppTestSupport.idleFor(300);
        // Second tab: one adapter item per entry of the city's ten-day list.
        assertEquals(city.getM10DayWeather().size(), ((RecyclerView) panel.getChildAt(0)).getAdapter().getItemCount());

        home.findViewById(R.id.bottom_menu_layout_3).performClick();
        // The third tab gets a full second of looper time before its texts are collected.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        List<String> texts = shownTexts(panel);
        assertTrue(aqi + " in " + texts, texts.contains(aqi));

        home.findViewById(R.id.bottom_menu_layout_4).performClick();
        AppTestSupport.idleFor(300);
        // The radar tab's WebView sits inside a wrapper; the HTML it loaded must name the city.
        WebView radar = (WebView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(radar).getLastLoadDataWithBaseURL().data.contains("Paris"));
    }

    @Test
    public void theToolbarMenuOpensItsScreens() throws Exception {
        MainActivity home = Screens.openHome(city);
        // Each pick reopens the menu, as opening a screen dismisses it.
        pick(home, R.string.widget_style);
        opened(home, WidgetStyleActivity.class);
        pick(home, R.string.precipitation);
        opened(home, TwentyHourRainFallActivity.class);
        pick(home, R.string.co_moon_phase);
        opened(home, MoonPhaseActivity.class);
        pick(home, R.string.setting);
        opened(home, SettingActivity.class);
    }

    @Test
    public void backOnTheHomeScreenFinishesIt() throws Exception {
        MainActivity home = Screens.openHome(city);
        // Back on the home screen must finish it rather than leave it open.
        home.onBackPressed();
        AppTestSupport.idleFor(300);
        assertTrue(home.isFinishing());
    }

    /** Opens the toolbar's menu and clicks its item with this label. */
    private static void pick(MainActivity home, int label) throws Exception {
        // The menu is a PopupWindow, so it is found through the application's shadow after the
        // button is clicked.
        home.findViewById(R.id.main_title_menu_button).performClick();
        AppTestSupport.idleFor(100);
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        // The popup must be showing before its item is tapped.
        assertTrue(menu.isShowing());
        Screens.tapText(menu.getContentView(), home.getString(label));
    }
}
