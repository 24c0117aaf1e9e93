/*
 * Robolectric tests for the precipitation screens and the privacy policy page. The first test
 * follows a city that has fetched weather from the hourly rain bars to the day detail and the
 * radar map. It compares shown text, text drawn on a canvas and the map page's HTML with the
 * city's model. Two tests open the rain detail and trend screens for a city saved without weather
 * and switch their tabs, checking that the screens stay open while the daily list is still empty.
 * The last test reaches the policy page from settings and checks that its WebView loads the
 * bundled asset.
 */
package views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.DateFormatter;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.activity.MsnRadarMapActivity;
import com.prisario.weather.activity.RainFallDetailActivity;
import com.prisario.weather.activity.SettingActivity;
import com.prisario.weather.activity.TwentyHourRainFallActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;
import com.prisario.weather.view.HorizontalRadioLayout;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Screens;

import weather.live.radar.weather.forecast.R;

/**
 * The precipitation screen with its detail and radar screens, and the privacy policy page.
 */
@RunWith(RobolectricTestRunner.class)
public class RainAndPrivacyTest {

    @After
    public void closeScreens() {
        Screens.closeScreens();
    }

    @Test
    public void thePrecipitationScreenShowsTheChancesOfRainAndOpensDetailAndRadar() throws Exception {
        City city = Screens.savedCityWithWeather("WorldWeatherOnlineSource", "London", 51.5074, -0.1278, "Europe/London");
        TwentyHourRainFallActivity rain = Screens.openForCity(TwentyHourRainFallActivity.class, city);

        // The first hour's bar: its time and its chance of rain, drawn over the bar.
        Screens.frames(1500);
        RecyclerView hours = rain.findViewById(R.id.rain_probability_view).findViewById(R.id.recycler_view);
        View first = hours.getChildAt(0);
        OneHoursWeather hour = city.getM24HoursWeather().get(0);
        // This follows the bar's label rule: an hour that starts a day shows its date, and any
        // other hour shows a time, both formatted for the city.
        String time = DateFormatter.isDayStart(hour.getDate(), city) ? DateFormatter.formatDate(hour.getDate(), city)
                : DateFormatter.formatTime(hour.getDate(), city, true, true);
        // The time view's id comes from the Material library's R, not from the app's own.
        assertEquals(time, ((TextView) first.findViewById(com.google.android.material.R.id.time)).getText().toString());
        View bar = first.findViewById(R.id.histogram);
        // The bar paints its percentage on a canvas rather than in a TextView, so it is drawn into
        // a bitmap and the shadow canvas is asked for the text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // Only the first drawText call, index 0, is compared, against percent_format filled with
        // the first hour's probability.
        assertEquals(String.format(rain.getString(R.string.percent_format), hour.getPrecipitationProbability()),
                shadowOf(canvas).getDrawnTextEvent(0).text);

        rain.findViewById(R.id.days_rainfall_detail).performClick();
        RainFallDetailActivity detail = Screens.opened(rain, RainFallDetailActivity.class);
        // The detail shows the first day's daytime probability after the current label. A
        // probability of 40 gives current + ": 40%".
        assertNotNull("the day's chance of rain", Screens.shownText(detail.getWindow().getDecorView(), detail.getString(R.string.current)
                + ": " + city.getM10DayWeather().get(0).getDaytimeWeather().getPrecipitationProbability() + "%"));

        rain.findViewById(R.id.cloud_map_view).performClick();
        MsnRadarMapActivity radar = Screens.opened(rain, MsnRadarMapActivity.class);
        WebView map = findWebView(radar.getWindow().getDecorView());
        // This is the HTML the radar screen built and handed to the WebView. It must contain the
        // city name and its coordinates rounded to two decimals: 51.5074 gives 51.51 and -0.1278
        // gives -0.13.
        String page = shadowOf(map).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("London") && page.contains("51.51, -0.13"));
    }

    @Test
    public void thePrecipitationDetailSwitchesItsTabsBeforeTheForecastHasArrived() throws Exception {
        // saveCity stores the city without weather, so the daily list is empty for the whole test.
        // The tabs must still switch without closing the screen.
        City city = Screens.saveCity("London", 51.5074, -0.1278, "Europe/London");
        RainFallDetailActivity detail = Screens.openForCity(RainFallDetailActivity.class, city);
        HorizontalRadioLayout tabs = detail.findViewById(R.id.index_switch);

        // Child 1 of the switch is the second tab, which shows the amount layout. Child 0 brings
        // the probability layout back.
        tabs.getChildAt(1).performClick();
        Screens.frames(500);
        assertTrue("the amount card", detail.findViewById(R.id.trending_conditions_layout_2).isShown());
        tabs.getChildAt(0).performClick();
        Screens.frames(500);
        assertTrue("the probability card", detail.findViewById(R.id.trending_conditions_layout_1).isShown());
        assertFalse(detail.isFinishing());
        // This confirms the tab clicks above ran while the daily list was still empty.
        assertEquals("the forecast has not arrived", 0, city.getM10DayWeather().size());
    }

    @Test
    public void theTrendScreensSwitchTheirTabsBeforeTheForecastHasArrived() throws Exception {
        City city = Screens.saveCity("London", 51.5074, -0.1278, "Europe/London");

        ChartListActivity list = Screens.openForCity(ChartListActivity.class, city);
        HorizontalRadioLayout precipitation = list.findViewById(R.id.precipitation_switch);
        precipitation.getChildAt(1).performClick();
        assertTrue("the amount chart", list.findViewById(R.id.precipitation).isShown());
        HorizontalRadioLayout uv = list.findViewById(R.id.uv_index_switch);
        uv.getChildAt(1).performClick();
        assertTrue("the hourly UV chart", list.findViewById(R.id.uv_index_hour).isShown());
        assertFalse(list.isFinishing());

        // ChartListLiveActivity is started with the city key and the chart to open on, here
        // chart_uvi.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartListLiveActivity.class);
        BaseActivity.putCityParam(intent, city.getCityKey());
        intent.putExtra("key_current_chart", "chart_uvi");
        ChartListLiveActivity live = Screens.open(ChartListLiveActivity.class, intent);
        ViewPager pages = live.findViewById(R.id.view_pager);
        // The view of the fragment at the pager's current item holds that page's own index_switch,
        // which is distinct from the screen-level switches used above.
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        ((HorizontalRadioLayout) page.findViewById(R.id.index_switch)).getChildAt(1).performClick();
        assertTrue("the hourly UV card", page.findViewById(R.id.trending_conditions_layout_2).isShown());
        assertFalse(live.isFinishing());
        assertEquals("the forecast has not arrived", 0, city.getM10DayWeather().size());
    }

    @Test
    public void thePrivacyPolicyRowOpensTheLocalPolicyPage() throws Exception {
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        settings.findViewById(R.id.privacy_policy_view).performClick();
        PrivacyPolicyActivity policy = Screens.opened(settings, PrivacyPolicyActivity.class);

        assertNotNull(Screens.shownText(policy.getWindow().getDecorView(), settings.getString(R.string.privacy_policy)));
        WebView page = findWebView(policy.getWindow().getDecorView());
        assertEquals("file:///android_asset/AppPrivacy.html", shadowOf(page).getLastLoadedUrl());
        // The asset is read through the activity's AssetManager to check the file's content.
        // Try-with-resources closes both the scanner and the stream.
        try (InputStream in = policy.getAssets().open("AppPrivacy.html"); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as a single token.
            assertTrue(scanner.useDelimiter("\\A").next().contains("<h1>Privacy Policy</h1>"));
        }
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null if there is
     * none. Hidden views are searched too.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
