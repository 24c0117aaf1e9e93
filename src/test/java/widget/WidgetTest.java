/*
 * Robolectric tests of the app's widgets. launcher() sets up the application's shadow
 * AppWidgetManager before every test and lets it accept pin requests. Widgets are pinned from the
 * style screen or created through that shadow. Most tests then wait with drawn() until the empty
 * layout gives way to a bitmap, and check preferences, toasts, WidgetUtils' focus city or the
 * drawn pixels. The last test moves the system clock to just before 06:00 in London and compares
 * StubServer's count of WWO requests before and after 06:00 to see that the minute tick asks for
 * new weather.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.activity.WidgetConfigActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.widget.Widget4x1;
import com.prisario.weather.widget.Widget4x1View;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.notification.CityManager;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;
import stubserver.StubServer;
import testsupport.AppTestSupport;
import testsupport.Screens;
import weather.live.radar.weather.forecast.R;

/**
 * Home-screen widgets with Robolectric's app-widget manager as the launcher: pinning from the
 * style screen, the custom widget's config screen, and the widget's own updates, buttons and tick.
 * The ticker, the widget's data keeper and the cache's one-hour freshness read the clock the
 * test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.ui.MinuteTicker", "app.notification.WidgetDataManager", "app.weather.CacheStrategy"})
public class WidgetTest {
    // The request path StubServer counts to detect a new weather fetch.
    private static final String WWO = "/wwo/premium/v1/weather.ashx";
    private Context context;
    // The shadow of the application's AppWidgetManager. Widgets are created, bound and read back
    // through it.
    private ShadowAppWidgetManager widgets;

    @Before
    public void launcher() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Without this, requestPinAppWidget reports that pinning is unsupported and the style
        // screen cannot pin.
        widgets.setRequestPinAppWidgetSupported(true);
    }

    @Test
    public void pinningA4x1FromTheStyleScreenMarksItAdded_andASecondPinIsRefused() throws Exception {
        Intent intent = new Intent(context, WidgetStyleActivity.class).putExtra("key_goto_type", "type_style");
        ActivityController<WidgetStyleActivity> screen = Robolectric.buildActivity(WidgetStyleActivity.class, intent).setup();
        // On a phone every context's AppWidgetManager talks to the one system service; Robolectric
        // keeps one per context, so the screen is given the application's.
        Context base = screen.get().getBaseContext();
        // Unwraps each ContextWrapper layer down to the ContextImpl, where the shadow allows a
        // system service to be replaced.
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.APPWIDGET_SERVICE, AppWidgetManager.getInstance(context));
        AppTestSupport.idleFor(300);
        RecyclerView styles = (RecyclerView) findShown(screen.get().getWindow().getDecorView(), RecyclerView.class);

        // Position 1 of the shown style list is the one that pins a Widget4x1, the provider whose
        // count is checked below.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // One second on the main looper lets the pin request complete and the success toast
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, WidgetUtils.getWidgetCount(Widget4x1.class.getName()));
        assertEquals(context.getString(R.string.add_general_widget_success), ShadowToast.getTextOfLatestToast());
        assertTrue("marked added", AppPreferences.getInstance().getFlag(Widget4x1.class.getName()));

        // A second tap on the same style is refused. The toast says the widget was already added,
        // and the count stays at 1.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(context.getString(R.string.widget_had_add), ShadowToast.getTextOfLatestToast());
        assertEquals(1, WidgetUtils.getWidgetCount(Widget4x1.class.getName()));
    }

    @Test
    public void theCustom4x3ConfigScreenSavesThePickedSkin() throws Exception {
        ComponentName custom = new ComponentName(context, WidgetCustom4x3.class);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = custom;
        widgets.addInstalledProvider(info);
        // The custom provider is installed and id 7 is bound to it, so the config screen gets an
        // id the manager knows.
        widgets.bindAppWidgetId(7, custom);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ActivityController<WidgetConfigActivity> screen = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup();
        AppTestSupport.idleFor(300);
        RecyclerView skins = screen.get().findViewById(R.id.recycler_view);

        // Picking skin 3 stores 3 as the widget style. The screen then finishes with RESULT_OK and
        // returns id 7 in EXTRA_APPWIDGET_ID, as a configure activity's result requires.
        skins.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, AppPreferences.getInstance().getWidgetStyle());
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals(7, shadowOf(screen.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWidgetUpdateDrawsTheFocusCitysWeather() throws Exception {
        // Robolectric hands an explicit broadcast also to every receiver whose filter has its action,
        // so the other providers would redraw the 4x1 too; on a phone only the named one gets it
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only Widget4x1 keeps its registration: other AppWidgetProvider receivers are
            // removed, and receivers that are not widget providers stay.
            if (!(receiver.broadcastReceiver instanceof Widget4x1) && receiver.broadcastReceiver instanceof AppWidgetProvider) {
                context.unregisterReceiver(receiver.broadcastReceiver);
            }
        }
        Screens.saveTopCity("Paris");
        // getViewFor(id) gives the views the provider last set for this widget. Right after
        // creation, those are the empty layout with the city name.
        final int id = widgets.createWidget(Widget4x1.class, R.layout.widget_general);
        // until the weather is there, the widget shows the city and that it is getting it
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_empty_layout).getVisibility());
        assertEquals("Paris", ((TextView) widget.findViewById(R.id.widget_empty_city)).getText().toString());

        assertTrue("the weather is drawn", drawn(id));
        City focus = WidgetUtils.getCity();
        assertEquals("Paris", focus.getCityName());
        assertTrue(focus.getCurrentWeather() != null);
        // the picture is the 4x1 row of the focus city's weather
        Bitmap shown = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.content_image)).getDrawable()).getBitmap();
        // A fresh Widget4x1View drawn with the same city and size must match pixel for pixel.
        // NATIVE graphics mode renders real pixels, so sameAs compares actual drawing.
        Widget4x1View row = new Widget4x1View(context);
        row.setCity(focus, shown.getWidth(), shown.getHeight());
        Bitmap expected = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(expected));
        assertTrue(expected.sameAs(shown));
    }

    @Test
    public void inTheSystems24HourModeTheCustomWidgetsClockShows24HourHours() throws Exception {
        // The system 12/24 setting is set to 24, and TemperatureFormatter is refreshed, before the
        // widget is built.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        TemperatureFormatter.getInstance().refresh(context);
        // The style is set before creation so the custom widget is built with it.
        AppPreferences.getInstance().setWidgetStyle(4);
        Screens.saveTopCity("Paris");
        int id = widgets.createWidget(WidgetCustom4x3.class, R.layout.widget_dark_style);
        assertTrue(drawn(id));

        TextClock hour = widgets.getViewFor(id).findViewById(R.id.hour);
        // The hour view's 24-hour format must be HH, so 1 p.m. shows as 13.
        assertEquals("HH", hour.getFormat24Hour().toString());
    }

    @Test
    public void theChangeCityButtonMovesTheWidgetToTheNextCity() throws Exception {
        // With two cities saved, the change-city button has a next city to move to.
        Screens.saveTopCity("Paris");
        Screens.saveTopCity("London");
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget_general);
        assertTrue(drawn(id));
        String first = WidgetUtils.getCity().getCityName();

        widgets.getViewFor(id).findViewById(R.id.widget_city).performClick();
        AppTestSupport.idleFor(300);
        assertEquals(1, AppPreferences.getInstance().getMainIndex());
        // After the click, the widget's city is the second in CityManager's list and differs from
        // the city shown before.
        assertEquals(CityManager.getInstance().getCities().get(1).getCityName(), WidgetUtils.getCity().getCityName());
        assertTrue(!first.equals(WidgetUtils.getCity().getCityName()));
        assertTrue(drawn(id));
    }

    @Test
    public void theMinuteTickAt0600AsksForNewData() throws Exception {
        Screens.saveTopCity("London");
        assertTrue(drawn(widgets.createWidget(Widget4x1.class, R.layout.widget_general)));
        // the next 05:59 in London at least two hours on, when the weather fetched now is old
        ZonedDateTime tick = ZonedDateTime.now(ZoneId.of("Europe/London")).plusHours(2).withHour(5).withMinute(59).withSecond(0);
        if (tick.isBefore(ZonedDateTime.now().plusHours(2))) {
            tick = tick.plusDays(1);
        }
        // The clock is set half a second past 05:59:00. Idling 59 s then reaches 05:59:59.5, still
        // before 06:00, and the count taken after that is the baseline.
        SystemClock.setCurrentTimeMillis(tick.toInstant().toEpochMilli() + 500);
        // Runs whatever became due after the clock jump, without advancing time.
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        AppTestSupport.idleFor(1000);
        final int requests = StubServer.requestCount(WWO);

        // Two more seconds cross 06:00. A request count above the baseline shows the tick asked
        // for fresh weather.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("a weather request after 06:00", AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.requestCount(WWO) > requests;
            }
        }));
    }

    /** Waits until the widget shows its picture rather than the empty layout. */
    private boolean drawn(final int id) throws Exception {
        // Each poll fetches the widget's views again and requires both that the empty layout is
        // GONE and that content_image holds a BitmapDrawable.
        return AppTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View widget = widgets.getViewFor(id);
                ImageView content = widget.findViewById(R.id.content_image);
                return widget.findViewById(R.id.widget_empty_layout).getVisibility() == View.GONE
                        && content.getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    // A depth-first search for the first view of the type that is shown. A view that is not shown
    // is skipped with its whole subtree, since isShown is false for every child of a hidden view.
    private static View findShown(View view, Class<?> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
