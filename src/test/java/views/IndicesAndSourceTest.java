/*
 * Robolectric tests that drive real activities through the Screens helpers. One test drags the
 * first row on the indices screen and checks that the new order survives reopening. Two tests pick
 * WeatherBit as the source, one from the settings dialog and one from the comparison screen. Each
 * checks SourceManager's current source and that the city's weather turns into CurrentWeatherBit.
 * Screens.closeScreens runs after every test.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.IndicesActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.WeatherSourceActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherBit;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import source.SourceManager;
import testsupport.AppTestSupport;
import testsupport.Screens;

import weather.live.radar.weather.forecast.R;

/**
 * The life indices of AccuWeather and the two places where the user picks the weather source.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicesAndSourceTest {

    @After
    public void closeScreens() {
        Screens.closeScreens();
    }

    @Test
    public void draggingAnIndexReordersTheListAndTheOrderIsSaved() throws Exception {
        // The city is saved under AccuWeatherSource, and the indices screen is reached from that
        // city's current-conditions screen.
        City city = Screens.savedCityWithWeather("AccuWeatherSource", "Paris", 48.8566, 2.3522, "Europe/Paris");
        CurrentWeatherActivity current = Screens.openForCity(CurrentWeatherActivity.class, city);
        current.findViewById(R.id.ll_health).performClick();
        IndicesActivity indices = Screens.opened(current, IndicesActivity.class);
        RecyclerView list = indices.findViewById(R.id.indices_recyclerview);
        // The order is read only once at least three rows are attached, so the first row has a
        // neighbour to swap with.
        assertTrue("the indices are listed", AppTestSupport.await(() -> list.getChildCount() > 2));
        // names reads attached children only, so this is the order of the rows on screen, not of
        // the whole adapter.
        List<String> expected = names(list);

        // A long press on the first index, then moved one column to the right.
        View first = list.getChildAt(0);
        // getLeft and getTop are relative to the RecyclerView, so this is the centre of the first
        // row in the coordinates the list's own touch handling expects.
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and event times are given as t plus an offset rather
        // than read from the clock.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Running 800 ms of frames with the finger down, before any move, lets a long press start
        // the drag.
        Screens.frames(800);
        for (int i = 1; i <= 20; i++) {
            // Each step adds 1/16 of the row width, so after 20 steps the finger is 1.25 widths
            // right of the start. For a 200-pixel row, x grows by 12.5 per step, to 250 pixels.
            // Event times run from t+820 to t+1200.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800 + i * 20, MotionEvent.ACTION_MOVE, x + i * first.getWidth() / 16f, y, 0));
            Screens.frames(20);
        }
        // The release is at the last move's 1.25-width offset, at t+1300, so the row is dropped
        // one column to the right.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x + first.getWidth() * 1.25f, y, 0));
        Screens.frames(1000);
        // An explicit draw into an off-screen bitmap runs the list's draw pass, with its item
        // decorations, before the rows are read.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        AppTestSupport.idleFor(300);
        // The expected order moves the first name to index 1: [A, B, C] becomes [B, A, C].
        expected.add(1, expected.remove(0));
        assertEquals(expected, names(list));

        // Opened again, the list keeps the new order.
        indices.finish();
        current.findViewById(R.id.ll_health).performClick();
        RecyclerView again = Screens.opened(current, IndicesActivity.class).findViewById(R.id.indices_recyclerview);
        assertTrue(AppTestSupport.await(() -> again.getChildCount() > 2));
        assertEquals(expected, names(again));
    }

    @Test
    public void weatherBitPickedInTheSettingsDialogReloadsTheCities() throws Exception {
        // The city starts under WorldWeatherOnlineSource, so a switch to WeatherBit shows up as a
        // change in the class of its current weather.
        City city = Screens.savedCityWithWeather("WorldWeatherOnlineSource", "Seattle", 47.6062, -122.3321, "America/Los_Angeles");
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        settings.findViewById(R.id.setting_data_source_view).performClick();
        // The latest dialog is taken right after the row's click, so it is the source picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        AppTestSupport.idleFor(300);
        Screens.tapText(picker.getWindow().getDecorView(), "WeatherBit");
        picker.findViewById(R.id.confirm).performClick();

        assertEquals("WeatherBitSource", SourceManager.getInstance().getCurrentSource());
        assertEquals("WeatherBit", ((TextView) settings.findViewById(R.id.setting_data_source_text)).getText().toString());
        // The reload finishes after the confirm click returns, hence the polling.
        assertTrue("the city's weather comes from WeatherBit",
                AppTestSupport.await(() -> city.getCurrentWeather() instanceof CurrentWeatherBit));
        // Taken after the weather has switched, the latest dialog is the one shown for the reload,
        // not the picker.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("the loading dialog closes", Screens.awaitWithClock(() -> !loading.isShowing()));
    }

    @Test
    public void aSourcePickedOnTheComparisonScreenIsReturnedAndUsed() throws Exception {
        City city = Screens.savedCityWithWeather("WorldWeatherOnlineSource", "Madrid", 40.4168, -3.7038, "Europe/Madrid");
        WeatherSourceActivity compare = Screens.openForCity(WeatherSourceActivity.class, city);
        // The comparison screen labels each source with the R.string.source prefix followed by its
        // name, so the label to tap is built the same way.
        String weatherBit = compare.getString(R.string.source) + "WeatherBit";
        // The tap waits until the WeatherBit row is shown, because the rows may fill in after the
        // screen opens.
        assertTrue(AppTestSupport.await(() -> Screens.shownText(compare.getWindow().getDecorView(), weatherBit) != null));
        Screens.tapText(compare.getWindow().getDecorView(), weatherBit);
        compare.findViewById(R.id.confirm).performClick();

        assertEquals("WeatherBitSource", SourceManager.getInstance().getCurrentSource());
        assertTrue(AppTestSupport.await(() -> city.getCurrentWeather() instanceof CurrentWeatherBit));
        // After confirming, the screen finishes itself and hands RESULT_OK back to its caller.
        assertTrue("the screen closes", Screens.awaitWithClock(compare::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(compare).getResultCode());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.indices_name)).getText().toString());
        }
        return names;
    }
}
