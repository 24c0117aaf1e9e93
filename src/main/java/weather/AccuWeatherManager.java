/*
 * Keeps one AccuWeatherSource step for each tag and city in the inherited steps list, and sends
 * each HTTP result back to the step it belongs to. The manager creates both data sources once, and
 * every step it creates shares them. Each result callback looks for the first step whose tag is
 * equal and whose city matches under WeatherUtils.isSameCity. The result goes only to that step,
 * and a result that matches no step is dropped.
 */
package weather;

import app.ui.WeatherUtils;
import app.weather.WeatherRequestManager;
import app.weather.WeatherStep;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

import weather.mapping.WorldOnlineFetcher;

import net.HttpResponse;

public class AccuWeatherManager extends WeatherRequestManager {
    /**
     * One instance is created with this manager and handed to every step below, so all steps for
     * all cities use the same HTTP source.
     */
    private final AccuWeatherHttp dailySource = new AccuWeatherHttp(this);

    private final WorldOnlineFetcher indexSource = new WorldOnlineFetcher(this);

    @Override
    public void requestWeather(String tag, City city) {
        // A step counts as existing when its tag is equal and its city matches by
        // WeatherUtils.isSameCity. In that case no new step is added, so the same tag and city
        // never get two steps.
        for (WeatherStep step : steps) {
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                // A matching step keeps running, but if the new City object hashes differently its
                // city is replaced, so later results are written into the newest instance.
                if (step.getCity().hashCode() != city.hashCode()) {
                    step.setCity(city);
                }
                return;
            }
        }
        // Both sources must be set before the step loads, because AccuWeatherSource calls them
        // without checking for null.
        AccuWeatherSource step = new AccuWeatherSource(this, city, tag);
        step.setDataSource(dailySource);
        step.setIndexSource(indexSource);
        steps.add(step);
    }

    @Override
    public void updateCity(City city) {
        super.updateCity(city);
        // After the base update, cached current, hourly, daily and index data are loaded for the
        // city, and then alerts are loaded from the index source.
        dailySource.loadCachedCurrent(city);
        dailySource.loadCachedHourly(city);
        dailySource.loadCachedDaily(city);
        dailySource.loadCachedIndices(city);
        indexSource.loadAlerts(city);
    }

    @Override
    public void requestWeatherList(String tag, List<City> cities) {
        // Unlike requestWeather, this discards every existing step and checks for no duplicates.
        // If a city appears twice in the list it gets two steps, and callbacks reach only the
        // first of them.
        steps.clear();
        for (City city : cities) {
            AccuWeatherSource step = new AccuWeatherSource(this, city, tag);
            step.setDataSource(dailySource);
            step.setIndexSource(indexSource);
            steps.add(step);
        }
    }

    /**
     * The break stops at the first match, so only one step receives the result. A matching step
     * that is not an AccuWeatherSource ignores it.
     */
    public void onCurrentWeatherResult(String tag, City city, HttpResponse<CurrentWeather> response, boolean cache) {
        for (WeatherStep step : steps) {
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                if (step instanceof AccuWeatherSource) {
                    ((AccuWeatherSource) step).onCurrentWeatherResult(response, cache);
                }
                break;
            }
        }
    }

    /**
     * Routes daily results the same way as current-weather results, and only the first matching
     * step sees them.
     */
    public void onDailyWeatherResult(String tag, City city, HttpResponse<List<OneDayWeather>> response, boolean cache) {
        for (WeatherStep step : steps) {
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                if (step instanceof AccuWeatherSource) {
                    ((AccuWeatherSource) step).onDailyWeatherResult(response, cache);
                }
                break;
            }
        }
    }

    /**
     * Routes hourly results with the same first-match rule.
     */
    public void onHourlyWeatherResult(String tag, City city, HttpResponse<List<OneHoursWeather>> response, boolean cache) {
        for (WeatherStep step : steps) {
            if (tag.equals(step.getTag()) && WeatherUtils.isSameCity(step.getCity(), city)) {
                if (step instanceof AccuWeatherSource) {
                    ((AccuWeatherSource) step).onHourlyWeatherResult(response, cache);
                }
                break;
            }
        }
    }

}
