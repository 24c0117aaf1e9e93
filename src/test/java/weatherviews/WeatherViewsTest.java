/*
 * Robolectric tests that open the home screen for a saved top city named Paris and follow its
 * cards to the screens they open. Most tests fetch a card holder with Screens.card, click a view
 * inside it, and take the next activity with Screens.opened. They then compare shown text, pager
 * positions or visibility with the city's hourly and daily lists. Two tests change the city's data
 * in place: one rewrites the days before the daily card is fetched, and one posts a shorter hourly
 * list to an open hourly pager. The @Config qualifiers fix the screen at 411 by 891 dp, so checks
 * that depend on layout see a single size.
 */
package weatherviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.card;
import static testsupport.Screens.opened;
import static testsupport.Screens.shownTexts;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mainthread.MainThreadPoster;
import app.weather.card.DaysWeatherHolder;
import app.weather.card.HoursWeatherHolder;
import app.weather.card.PrecipitationViewHolder;
import app.weather.card.WeatherAnimationHolder;
import app.weather.card.WindHolder;

import com.google.android.material.tabs.TabLayout;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.AppTestSupport;
import testsupport.Screens;
import util.DensityUtils;
import weather.live.radar.weather.forecast.R;
import weather.model.TaggedEntry;

/**
 * The home screen's weather cards and the screens they open, with a saved city's weather from the
 * local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WeatherViewsTest {
    /**
     * Both fields are set in openHome before every test, and the home screen is opened for this
     * city.
     */
    private City city;
    private MainActivity home;

    @Before
    public void openHome() throws Exception {
        city = Screens.saveTopCity("Paris");
        home = Screens.openHome(city);
    }

    @After
    public void closeScreens() {
        Screens.closeScreens();
    }

    @Test
    public void theCurrentCardOpensTheCurrentConditionsWithTheCitysValues() throws Exception {
        // The phrase and humidity are read from the card first, so the detail screen is checked
        // against what the home card showed, not against fixed strings.
        View card = card(home, WeatherAnimationHolder.class).itemView;
        String phrase = ((TextView) card.findViewById(R.id.current_weather)).getText().toString();
        String humidity = ((TextView) card.findViewById(R.id.current_relative_humidity)).getText().toString();
        card.findViewById(R.id.weather_icon_svga).performClick();

        CurrentWeatherActivity current = opened(home, CurrentWeatherActivity.class);
        List<String> texts = shownTexts(current.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(phrase));
        assertTrue(texts.toString(), texts.contains(humidity));
        // The title joins the nowadays string and the city name with " · ".
        assertTrue(texts.toString(), texts.contains(current.getString(R.string.nowadays) + " · Paris"));
    }

    @Test
    public void theHourlyCardListsTheHours_aRowOpensThatHour() throws Exception {
        card(home, HoursWeatherHolder.class).itemView.findViewById(R.id.more).performClick();
        HoursWeatherDetailActivity list = opened(home, HoursWeatherDetailActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter's count must equal the whole hourly list, not only the rows laid out.
        assertEquals(city.getM24HoursWeather().size(), rows.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row 3
        // has to be on screen here.
        View row = rows.findViewHolderForAdapterPosition(3).itemView;
        String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
        row.findViewById(R.id.content).performClick();
        HoursWeatherActivity pager = opened(list, HoursWeatherActivity.class);
        // The pager opens on the tapped row's index, 3, and shows the same time text as the row.
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(time, shownTexts(pager.getWindow().getDecorView()).contains(time));
    }

    @Test
    public void theDailyCardListsTheDays_aRowOpensThatDayOrNight() throws Exception {
        card(home, DaysWeatherHolder.class).itemView.findViewById(R.id.more).performClick();
        DaysWeatherDetailActivity list = opened(home, DaysWeatherDetailActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(city.getM10DayWeather().size(), rows.getAdapter().getItemCount());

        // Clicking the night part of row 2 must open day 2 with the night info shown and the day
        // info hidden.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.night_weather).performClick();
        DaysWeatherActivity pager = opened(list, DaysWeatherActivity.class);
        ViewPager days = pager.findViewById(R.id.days_weather_view_pager);
        assertEquals(2, days.getCurrentItem());
        View page = ((FragmentPagerAdapter) days.getAdapter()).getItem(2).getView();
        assertTrue(page.findViewById(R.id.night_weather_info).isShown());
        assertFalse(page.findViewById(R.id.day_weather_info).isShown());
    }

    @Test
    public void aTrendCardOpensTheChartOnItsTabWithTheCitysValues() throws Exception {
        // item_sub_layout1 of the precipitation card opens the charts on tab 1.
        card(home, PrecipitationViewHolder.class).itemView.findViewById(R.id.item_sub_layout1).performClick();
        ChartListLiveActivity charts = opened(home, ChartListLiveActivity.class);
        TabLayout tabs = charts.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Uses the first day's daytime probability. A value of 35 gives current + ": 35%".
        String chance = charts.getString(R.string.current) + ": "
                + city.getM10DayWeather().get(0).getDaytimeWeather().getPrecipitationProbability() + "%";
        assertTrue(chance, shownTexts(charts.getWindow().getDecorView()).contains(chance));
        ViewPager pages = charts.findViewById(R.id.view_pager);
        View chart = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView()
                .findViewById(R.id.trending_conditions_view_1);
        // A width and height above zero show the chart was laid out, not only attached.
        assertTrue(chart.isShown() && chart.getWidth() > 0 && chart.getHeight() > 0);
    }

    @Test
    public void theWindCardsDirectionRowOpensTheWindDirectionDialog() throws Exception {
        card(home, WindHolder.class).itemView.findViewById(R.id.item_sub_layout2).performClick();
        // The dialog is read only after 300 ms of idling, since it is not checked right after the
        // click.
        AppTestSupport.idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView direction = dialog.findViewById(R.id.wind_name);
        // The dialog names the first hour's wind direction.
        assertEquals(city.getM24HoursWeather().get(0).getWindDirectionName(), direction.getText().toString());
        assertTrue("the direction is laid out", direction.isShown() && direction.getWidth() > 0);
    }

    @Test
    public void theDailyCardShowsEveningRainOnDaysThatAreDryByDay() throws Exception {
        // The city's days are dry by day with evening showers; the daily card, below the first
        // screen, shows them when it is scrolled into view.
        for (OneDayWeather day : city.getM10DayWeather()) {
            // Every day gets the same values: icon 3 at 10% by day and icon 12 at 70% in the
            // evening. So the first row should show only a night rainfall of 70%.
            day.getDaytimeWeather().setWeatherIcon(3);
            day.getDaytimeWeather().setPrecipitationProbability(10);
            day.getEveningWeather().setWeatherIcon(12);
            day.getEveningWeather().setPrecipitationProbability(70);
        }
        // The days are changed before the card is fetched, so binding it reads the altered values.
        View chart = card(home, DaysWeatherHolder.class).itemView.findViewById(R.id.days_weather_view);
        AppTestSupport.idleFor(300);

        RecyclerView days = chart.findViewById(R.id.recycler_view);
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("the night rainfall row", today.findViewById(R.id.night_rainfall_layout).isShown());
        assertEquals("70%", ((TextView) today.findViewById(R.id.night_rainfall)).getText().toString());
        assertFalse("no daytime rainfall row", today.findViewById(R.id.day_rainfall_layout).isShown());
        // The expected bottom margin is the icon-size dimension plus 16 dp and 8 dp in pixels.
        // With a 40 px icon and a density of 1, that is 40 + 16 + 8 = 64 px.
        int roomBelowChart = home.getResources().getDimensionPixelSize(R.dimen.days_weather_view_icon_size)
                + DensityUtils.dp2px(home, 16F) + DensityUtils.dp2px(home, 8F);
        View scroll = chart.findViewById(R.id.scroll_view);
        assertEquals(roomBelowChart, ((ViewGroup.MarginLayoutParams) scroll.getLayoutParams()).bottomMargin);
    }

    @Test
    public void theHourlyScreenStaysOnAValidHourWhenAnUpdateBringsFewerHours() throws Exception {
        List<OneHoursWeather> hours = city.getM24HoursWeather();
        Intent intent = new Intent(home, HoursWeatherActivity.class);
        BaseActivity.putCityParam(intent, city.getCityKey());
        // The pager starts on the last hour, hours.size() - 1, which is 23 if the list holds 24
        // hours.
        intent.putExtra("key_weather_index", hours.size() - 1);
        HoursWeatherActivity pager = Screens.open(HoursWeatherActivity.class, intent);
        ViewPager pages = pager.findViewById(R.id.view_pager);
        assertEquals(hours.size() - 1, pages.getCurrentItem());

        // The next answer for the city has only twelve hours.
        city.setM24HoursWeather(new ArrayList<>(hours.subList(0, 12)));
        // Posting a TaggedEntry for the city through MainThreadPoster delivers the shortened list
        // to the open pager.
        MainThreadPoster.getInstance().post(new TaggedEntry(city, false));
        AppTestSupport.idleFor(500);

        // The poster logs as an error, and drops, an exception thrown while the screen takes the update.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            // Any EventBus log at ERROR or above fails the test, so an exception the poster
            // swallowed still shows up here.
            assertTrue(log.msg, log.type < Log.ERROR);
        }
        assertFalse(pager.isFinishing());
        // With twelve hours the last valid page is 11, so the pager must move back from its old
        // index instead of pointing past the end.
        assertEquals(11, pages.getCurrentItem());
    }
}
