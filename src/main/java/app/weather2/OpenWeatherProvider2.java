/*
 * Coordinates OpenWeather requests per city: it keeps one OpenWeatherSource step per tag and city
 * in the inherited steps list, wires each step to three helpers created once in the constructor,
 * and routes each result back to its matching step. The helpers are constructed with this object,
 * which implements the callback that onWeatherResult fulfils.
 */
package app.weather2;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;

import java.util.List;

import app.ui.WeatherUtils;
import app.weather.WeatherStep;
import app.weather.WeatherRequestManager;
import weather.AccuWeatherHttp;
import weather.mapping.WorldOnlineFetcher;
import net.HttpResponse;

public class OpenWeatherProvider2 extends WeatherRequestManager implements WeatherCallback {
    /**
     * Created once and handed to every step, so all steps share the same three helper instances.
     */
    private final OpenWeatherProvider memoryCache;
    private final AccuWeatherHttp diskCache;
    private final WorldOnlineFetcher dbCache;

    public OpenWeatherProvider2() {
        memoryCache = new OpenWeatherProvider(this);
        diskCache = new AccuWeatherHttp(this);
        dbCache = new WorldOnlineFetcher(this);
    }

    @Override
    public void requestWeather(String language2, City currentCity) {
        // A matching tag and city means a step already exists, so none is added; if the match
        // holds a different City object (different hashCode), the step is pointed at the caller's
        // object so later results are written into it.
        for (WeatherStep step : steps) {
            if (language2.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), currentCity)) {
                if (step.getCity().hashCode() != currentCity.hashCode())
                    step.setCity(currentCity);
                return;
            }
        }
        // All three helpers are set before the step is added, since the step calls them without
        // null checks.
        OpenWeatherSource step = new OpenWeatherSource(this, currentCity, language2);
        step.setMemoryCache(memoryCache);
        step.setDiskCache(diskCache);
        step.setDbCache(dbCache);
        steps.add(step);
    }

    @Override
    public void updateCity(City city) {
        // The super call runs first; then each helper is handed the updated city.
        super.updateCity(city);
        memoryCache.refreshWeather(city);
        diskCache.loadCachedIndices(city);
        dbCache.loadAlerts(city);
    }

    @Override
    public void requestWeatherList(String tag, List<City> list) {
        // Clearing first drops all existing steps, including those for other tags, leaving one
        // step per entry of list.
        steps.clear();
        for (City city : list) {
            OpenWeatherSource step = new OpenWeatherSource(this, city, tag);
            step.setMemoryCache(memoryCache);
            step.setDiskCache(diskCache);
            step.setDbCache(dbCache);
            steps.add(step);
        }
    }

    @Override
    public void onWeatherResult(String language2, City city, HttpResponse<OpenWeatherEntity> response, boolean isCached) {
        // Only the first step with the same tag and city gets the result; the loop stops there
        // even when that step is not an OpenWeatherSource.
        for (WeatherStep step : steps) {
            if (language2.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                if (step instanceof OpenWeatherSource)
                    ((OpenWeatherSource) step).handleResult(response, isCached);
                break;
            }
        }
    }

}
