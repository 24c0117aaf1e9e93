/*
 * Request manager for this source. It keeps one WorldOnlineTask per tag and city in the inherited
 * steps list, and every task shares one fetcher and one AccuWeatherHttp helper. Fetcher callbacks
 * come back through deliverResult, which routes each response to the matching task.
 */
package weather.mapping;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.util.List;

import app.ui.WeatherUtils;
import app.weather.WeatherRequestManager;
import app.weather.WeatherStep;

import weather.AccuWeatherHttp;

import net.HttpResponse;

public class WorldOnlineProvider extends WeatherRequestManager {

    private final WorldOnlineFetcher fetcher;
    private final AccuWeatherHttp extraFetcher;

    public WorldOnlineProvider() {
        this.fetcher = new WorldOnlineFetcher(this);
        this.extraFetcher = new AccuWeatherHttp(this);
    }

    @Override
    public void requestWeather(String point, City city) {
        // A step with the same tag and the same city, as judged by WeatherUtils, is reused and no
        // new task is queued. When the City object's hash differs, the step takes the newer object
        // so later results are written into it.
        for (WeatherStep step : steps) {
            if (point.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                if (step.getCity().hashCode() != city.hashCode()) {
                    step.setCity(city);
                }
                return;
            }
        }
        WorldOnlineTask task = new WorldOnlineTask(this, city, point);
        task.setFetcher(fetcher);
        task.setExtraFetcher(extraFetcher);
        steps.add(task);
    }

    /**
     * Runs the parent update, then fills gaps with synchronous loads in this order: forecast,
     * cached indices, alerts.
     */
    @Override
    public void updateCity(City city) {
        super.updateCity(city);
        fetcher.loadForecast(city);
        extraFetcher.loadCachedIndices(city);
        fetcher.loadAlerts(city);
    }

    /**
     * Clears every queued step, including steps for other tags, before adding one task per city.
     */
    @Override
    public void requestWeatherList(String point, List<City> cityList) {
        steps.clear();
        for (City city : cityList) {
            WorldOnlineTask step = new WorldOnlineTask(this, city, point);
            step.setFetcher(fetcher);
            step.setExtraFetcher(extraFetcher);
            steps.add(step);
        }
    }

    /**
     * Only the first step matching both tag and city is considered. The loop stops there even if
     * that step is not a WorldOnlineTask.
     */
    public void deliverResult(String point, City city, HttpResponse<WorldWeatherOnline> response,
                              boolean fromCache) {
        for (WeatherStep step : steps) {
            if (!point.equals(step.getTag()) || !WeatherUtils.isSameCity(step.getCity(), city)) {
                continue;
            }
            if (step instanceof WorldOnlineTask) {
                ((WorldOnlineTask) step).handleResult(response, fromCache);
            }
            break;
        }
    }
}
