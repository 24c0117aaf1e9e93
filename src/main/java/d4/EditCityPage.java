/*
 * Turns the current-weather page into a city picker: it shows a vertical list backed by a
 * CitySearchAdapter and drops the refresh machinery. Many inherited refresh and state methods are
 * given empty bodies because this initViews never creates the refresh layout, card page or empty
 * layout those methods use. attach registers the page, adds the view to the parent and asks for
 * the city list; CityListHolder events fill the adapter either at once or from top cities loaded
 * on a background thread.
 */
package d4;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.MainHandler;

import app.notification.CityManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import app.weather.adapter.CitySearchAdapter;

import executor.BackgroundExecutor;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import weather.model.CityListHolder;

import app.mainthread.MainThreadPoster;

import weather.live.radar.weather.forecast.R;

public class EditCityPage extends CurrentWeatherPage {
    private CitySearchAdapter adapter;
    private List<City> cities;
    /**
     * Raised by each CityListHolder event; a background result is applied only if no later event
     * has arrived in the meantime.
     */
    private int loadGeneration;

    public EditCityPage(BaseActivity activity, City city) {
        super(activity, city);
    }

    @Override
    public void changeCity(City city) {

    }

    @Override
    protected void showLocationPrompt() {

    }

    @Override
    protected void reloadAll() {

    }

    @Override
    protected void refreshCurrentWeather() {

    }

    @Override
    protected void refreshAlerts() {

    }

    @Override
    protected void refreshCards() {

    }

    @Override
    public void refreshWeather(boolean indicator, boolean outsideRefresh) {

    }

    @Override
    protected void refreshCardsState() {

    }

    @Override
    public void onPageChange() {

    }

    @Override
    public void resumeCards() {

    }

    @Override
    public void setPendingReload(boolean pendingReload) {

    }

    @Override
    protected boolean isStale() {
        return false;
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    protected void logRefreshStart() {

    }

    @Override
    public void attach(ViewGroup parent) {
        MainThreadPoster.getInstance().register(this);
        hidden.set(false);
        if (view == null) {
            view = createView();
        }
        if (view.getParent() == null) {
            parent.addView(view);
        }
        // Starts the list load with CityListHolder.empty(), which takes the top-cities branch when
        // that holder's list is null or empty.
        onEvent(CityListHolder.empty());
    }

    @Override
    public void detach() {
        MainThreadPoster.getInstance().unregister(this);
        hidden.set(true);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Subscribe
    public void onEvent(CityListHolder citiesEntity) {
        final int generation = ++loadGeneration;
        if (citiesEntity.cities == null || citiesEntity.cities.isEmpty()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<City> topCities = CityManager.getInstance().getTopCities();
                    // The sorted list is kept local here; cities is written only on the main thread
                    // in the posted runnable below.
                    final List<City> sorted = CityManager.getInstance().sortByCountry(topCities);

                    // The field and adapter update are posted back to the main thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: event one (generation 1) starts a background load, then
                            // event two (generation 2) applies a given list at once; when event
                            // one's result is posted, 1 differs from 2 and it is dropped, so older
                            // top cities cannot overwrite newer data.
                            if (generation != loadGeneration) {
                                return;
                            }
                            cities = sorted;
                            if (adapter != null) {
                                adapter.setCities(cities);
                            }
                        }
                    });
                }
            });
        } else {
            // A non-empty list is sorted by country on the calling thread and applied right away.
            cities = CityManager.getInstance().sortByCountry(citiesEntity.cities);
            if (adapter != null) {
                adapter.setCities(cities);
            }
        }
    }

    @Override
    public void onRefresh2() {
    }

    /**
     * Runs inside the superclass constructor, before this class's fields are set; adapter and
     * cities have no initializers, so the adapter assigned here is kept and cities is still null
     * at this point.
     */
    @Override
    public void initViews() {
        view = View.inflate(activity, R.layout.layout_edit_city_pager, null);

        RecyclerView recyclerView = view.findViewById(R.id.main_weather_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new CitySearchAdapter(activity));
        adapter.setCities(cities);
    }
}
