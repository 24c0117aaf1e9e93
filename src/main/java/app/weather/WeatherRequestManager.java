/*
 * Keeps the list of WeatherStep objects and routes requests and results to the step that matches a
 * tag and city. Callers start loading with request, requestStep or requestAll. Result callbacks
 * such as updateWeather hand each response to the matching step. The refreshing flag is shared
 * state that steps read to decide whether cached results are posted as enabled. An AqiCacheLoader
 * built with this manager fetches air quality for the steps.
 */
package app.weather;

import app.aqi.AqiCacheLoader;
import net.HttpResponse;
import app.ui.WeatherUtils;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WeatherRequestManager {
    /**
     * getSteps returns this live list, so changes made through it change which steps get matched.
     */
    protected final List<WeatherStep> steps = new ArrayList<>();
    /**
     * Set by requestAll and requestStep, and reset to false by request, reload and
     * reloadFromNetwork.
     */
    private boolean refreshing = false;
    /**
     * Created during field initialisation with this, before any subclass constructor body has run.
     */
    protected final AqiCacheLoader dispatcher = new AqiCacheLoader(this);

    public abstract void requestWeather(String tag, City city);

    public void clearSteps(){
        steps.clear();
    }

    public AqiCacheLoader getDispatcher() {
        return dispatcher;
    }

    public void updateCity(City city) {
        dispatcher.loadCachedAqi(city);
    }

    public List<WeatherStep> getSteps() {
        return steps;
    }

    public abstract void requestWeatherList(String group, List<City> cities);

    public boolean isRequesting(String tag, City city){
        // Without a matching step nothing is being requested.
        for (WeatherStep step : steps){
            // Only the first step with this tag and city is consulted.
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
               return step.isRequesting();
            }
        }
        return false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * As with the other update methods, a result with no matching step is dropped.
     */
    public void updateAirQuality(String tag, City city, HttpResponse<AirQuality> response, boolean cache) {
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.applyAirQuality(response, cache);
                break;
            }
        }
    }

    public void updateAlerts(String tag, City city, HttpResponse<WorldWeatherOnline> response, boolean cache) {
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.applyAlerts(response, cache);
                break;
            }
        }
    }

    public void updateWeather(String tag, City city, boolean success, boolean fromCache) {
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.applyWeather(success, fromCache);
                break;
            }
        }
    }

    public void updateIndices(String tag, City city, HttpResponse<List<Indices>> response, boolean cache) {
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.applyIndices(response, cache);
                break;
            }
        }
    }

    /**
     * Only the first matching step is removed, and removing through the iterator keeps the loop
     * valid.
     */
    public void removeStep(String tag, City city) {
        Iterator<WeatherStep> iterator = steps.iterator();
        while (iterator.hasNext()){
            WeatherStep step = iterator.next();
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                iterator.remove();
                break;
            }
        }
    }

    public void reload(String tag, City city, boolean cache) {
        // Reset before fetching, so this step's cached results are posted as enabled only if they
        // come from the network.
        refreshing = false;
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.fetch(cache);
                break;
            }
        }
    }

    public void reloadFromNetwork(String tag, City city, boolean cache) {
        refreshing = false;
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.reloadData(cache);
                break;
            }
        }
    }

    public void request(String tag, City city, boolean cache) {
        requestStep(tag, city, cache, false);
    }

    /**
     * Set before loading, so the step's result entries can read it when they are posted.
     */
    public void requestStep(String tag, City city, boolean cache, boolean refreshing) {
        this.refreshing = refreshing;
        for (WeatherStep step : steps){
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)){
                step.loadData(cache);
                break;
            }
        }
    }

    /**
     * Every step loads, not only those for one tag or city, and refreshing stays true, so cached
     * results are posted as enabled.
     */
    public void requestAll(boolean cache) {
        refreshing = true;
        for (WeatherStep step : steps){
            step.loadData(cache);
        }
    }
}
