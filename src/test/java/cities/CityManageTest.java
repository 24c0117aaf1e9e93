/*
 * Drives EditCityActivity with synthetic MotionEvents sent to its RecyclerView, then checks both
 * CityManager's in-memory list and what CityStore has saved. Each test must open the editor
 * through openWith, because that sets the controller field that close tears down after the test.
 * The helpers slideOpen and frames advance the main looper's clock so that settle animations and
 * layouts finish before any assertion runs. The list reads in the reverse of the order cities were
 * added: adding Paris and then London gives "[London, Paris]".
 */
package cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.entity.City;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.notification.CityManager;
import store.CityStore;
import testsupport.AppTestSupport;
import weather.live.radar.weather.forecast.R;

/**
 * Managing the list in the city editor with the user's gestures: a row slides open to its delete
 * button, rows are dragged to a new place, and leaving without any city asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {
    /**
     * Set only by openWith; close dereferences it, so a test that never opens the editor would
     * make close throw.
     */
    private ActivityController<EditCityActivity> controller;

    @After
    public void close() {
        // Runs the rest of the lifecycle so that no test's activity outlives it.
        controller.pause().stop().destroy();
    }

    @Test
    public void slideAndDeleteRemovesACity_butTheLastCityStays() throws Exception {
        // London, added last, is shown first, so row 0 is London.
        RecyclerView list = openWith("Paris", "London");
        assertEquals("[London, Paris]", names(CityManager.getInstance().getCities()));

        // The delete button is only reached once the row has slid open; slideOpen also asserts
        // that the row has fully opened.
        slideOpen(list, 0);
        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        // Gives the removal and the save time to finish before both the manager and the store are
        // read.
        AppTestSupport.idleFor(200);
        assertEquals("[Paris]", names(CityManager.getInstance().getCities()));
        assertEquals("[Paris]", names(CityStore.getInstance().loadCities()));

        // Paris is now the only city: deleting it must be refused with the can_not_delete toast,
        // and both lists must stay unchanged.
        slideOpen(list, 0);
        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        AppTestSupport.idleFor(200);
        assertEquals(controller.get().getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());
        assertEquals("[Paris]", names(CityManager.getInstance().getCities()));
        assertEquals("[Paris]", names(CityStore.getInstance().loadCities()));
    }

    @Test
    public void dragMovesACityAndSavesTheOrder_andRowsStillSlideAfterwards() throws Exception {
        // Adding Paris, London and Tokyo in that order puts Tokyo in row 0.
        RecyclerView list = openWith("Paris", "London", "Tokyo");
        assertEquals("[Tokyo, London, Paris]", names(CityManager.getInstance().getCities()));

        // long press on the first row, then move it down past the second
        View first = list.getChildAt(0);
        // The touch point is the horizontal middle of the list, 30 px below the first row's top,
        // so it lands inside row 0.
        float x = list.getWidth() / 2f;
        float y = first.getTop() + 30;
        long t = SystemClock.uptimeMillis();
        // The DOWN comes before the long click, so the drag that the long click starts has a
        // pointer position to follow.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        first.findViewById(R.id.item_city_root).performLongClick();
        // Twenty moves of 5 px, 20 ms apart, carry the pointer 100 px down, with frames between
        // them so the drag's swap logic can run; Tokyo ends up past London.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 5, 0));
            frames(20);
        }
        // The UP lands at the same 100 px offset where the last move ended.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 100, 0));
        frames(1000);
        // ItemTouchHelper ends a drop when the list is drawn next; Robolectric only lays out
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        AppTestSupport.idleFor(300);
        assertEquals("[London, Tokyo, Paris]", names(CityManager.getInstance().getCities()));
        assertEquals("[London, Tokyo, Paris]", names(CityStore.getInstance().loadCities()));

        // Row 1 must still slide open to its delete button after the drag.
        slideOpen(list, 1);
    }

    @Test
    public void leavingWithNoCityShowsTheAddCityTip() throws Exception {
        // With no names, no city is added and the editor starts empty.
        openWith();
        // With an empty list, back must not finish the activity; only the tip's OK button does.
        controller.get().onBackPressed();

        assertFalse(controller.get().isFinishing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals(controller.get().getString(R.string.add_city_tip),
                ((TextView) tip.findViewById(R.id.dialog_message)).getText().toString());
        tip.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(controller.get().isFinishing());
    }

    /** The top cities of these names are added, then the editor opens and lays out its rows. */
    private RecyclerView openWith(String... names) throws Exception {
        // Each name is checked against every top city, so a name that matches several adds each of
        // them, and a name that matches none adds nothing.
        for (String name : names) {
            for (City city : CityManager.getInstance().getTopCities()) {
                if (name.equals(city.getCityName())) {
                    CityManager.getInstance().addCity(city);
                }
            }
        }
        // setup runs create, start and resume, and the controller is kept so that close can end
        // it.
        controller = Robolectric.buildActivity(EditCityActivity.class).setup();
        // Background work and main-looper frames both run, so rows exist as children before
        // callers use getChildAt.
        AppTestSupport.idleFor(500);
        frames(100);
        return controller.get().findViewById(R.id.recycler_city_edit);
    }

    /** Swipes the row leftwards from its right edge; its delete button (the menu's end) comes into view. */
    private static void slideOpen(RecyclerView list, int index) {
        // Starts 10 px in from the right edge, 30 px below the row's top.
        float right = list.getWidth() - 10;
        float y = list.getChildAt(index).getTop() + 30;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Twelve moves of 15 px, 30 ms apart, carry the pointer 180 px left, which is where the UP
        // then lands.
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, right - i * 15, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 390, MotionEvent.ACTION_UP, right - 180, y, 0));
        // Lets the row's settle scroll finish before its offset is read.
        frames(500);
        View row = list.getChildAt(index);
        // The menu is the delete button's parent; the row is fully open when its horizontal scroll
        // equals that menu's width w.
        View menu = (View) row.findViewById(R.id.delete_item).getParent();
        assertTrue(menu.getWidth() > 0);
        assertEquals(menu.getWidth(), row.getScrollX());
    }

    /** Lets the main looper's clock run, so frames are drawn and laid out. */
    private static void frames(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Joins the names in list order with List.toString, so a whole order can be compared as one
     * string, as in "[London, Paris]".
     */
    private static String names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getCityName());
        }
        return names.toString();
    }
}
