/*
 * Runs one city's load sequence for a tag as a chain of callbacks. loadData starts the
 * current-weather load, and each handler stores what arrived, updates derived data and starts the
 * next load. Current weather is followed by the hourly load and fetch, days by loadHourly, and
 * hours by the daily load. The loaders are shared with the manager and must be set through the
 * three setters before loadData or reloadData runs. Each handler keeps existing city data when a
 * cached result arrives, unless that data is missing or the manager is refreshing.
 */
package weather.remote;

import util.ListUtils;
import util.Logger;

import app.mainthread.MainThreadPoster;
import app.weather.WeatherCacheStore;
import app.weather.WeatherStep;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

import weather.AccuWeatherHttp;
import weather.mapping.WorldOnlineFetcher;
import weather.model.DailyWeatherEntry;
import weather.model.HourlyWeatherEntry;
import weather.model.WeatherItem;
import net.HttpResponse;

public class WeatherBitSourceTask extends WeatherStep {

    private CityWeatherLoader currentStep;
    private AccuWeatherHttp daysStep;
    private WorldOnlineFetcher hoursStep;
    private final WeatherBitSourceManager manager;

    public WeatherBitSourceTask(WeatherBitSourceManager manager, City city, String tag) {
        super(manager, "WeatherBitSource", city, tag);
        this.manager = manager;
    }

    @Override
    public void reloadData(boolean useCache) {
        // Reloading only requests indices through daysStep; it does not touch requesting or
        // started.
        daysStep.fetchIndices(city, useCache, tag, getLanguage2());
    }

    @Override
    public void loadData(boolean useCache) {
        // requesting blocks a second start. started records whether this run uses the cache and is
        // passed to every later stage instead of each callback's fromCache.
        if (requesting) return;
        started = useCache;
        requesting = true;
        currentStep.loadCurrentWeather(city, useCache, tag, getLanguage2());
    }

    public void onCurrentWeatherLoaded(HttpResponse<CurrentWeather> currentWeatherHttpResponse, boolean fromCache) {
        CurrentWeather currentWeather = currentWeatherHttpResponse.getData();
        boolean success = currentWeather != null;
        Logger.debug("Tavi_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " CurrentWeather success = " + success + "; cache = " + fromCache);
        // A cached response replaces the stored value only when none exists or isWeatherMissing
        // reports a gap; a network response or a manager refresh always replaces it. For example,
        // fromCache true with existing current weather and no refresh leaves the city unchanged.
        if (success && (city.getCurrentWeather() == null || isWeatherMissing() || !fromCache || manager.isRefreshing()))
            city.setCurrentWeather(currentWeather);
        // Only a successful network result marks the cache entry as updated.
        if (success && !fromCache)
            WeatherCacheStore.getInstance().markUpdated("weather_current_bit", city);
        // The next load runs even when this one failed, so a missing current result does not stop
        // the chain; it is passed started, not fromCache.
        currentStep.loadHourlyWeather(city, started, tag, getLanguage2());
        fetch(started);
    }

    public void onDaysWeatherLoaded(HttpResponse<List<OneDayWeather>> httpResponse, boolean fromCache) {
        List<OneDayWeather> list = httpResponse.getData();
        boolean success = ListUtils.getSize(list) > 0;
        Logger.debug("Tavi_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " DaysWeather success = " + success + "; cache = " + fromCache);
        if (success && (ListUtils.getSize(city.getM10DayWeather()) == 0 || isWeatherMissing() || !fromCache || manager.isRefreshing())) {
            city.setM10DayWeather(list);
            // Daily data carries the sunrise and sunset times that the icon and daytime updates
            // need, so those updates are redone whenever the list is replaced.
            WeatherDataUtils.updateCurrentIcon(city);
            WeatherDataUtils.updateHourlyDaytime(city);
            WeatherDataUtils.updateDailyIcons(city);
        }
        if (success && !fromCache)
            WeatherCacheStore.getInstance().markUpdated("weather_days_bit", city);
        // The entry is posted even on failure, with success false, so the main thread learns the
        // outcome. It is enabled only for fresh or refreshing results, and the tag travels as its
        // message.
        WeatherItem dailyWeatherEntry = new DailyWeatherEntry(city, success, httpResponse.getData());
        dailyWeatherEntry.setEnabled(!fromCache || manager.isRefreshing());
        dailyWeatherEntry.setMessage(tag);
        MainThreadPoster.getInstance().post(dailyWeatherEntry);
        loadHourly(started);
    }

    public void onHoursWeatherLoaded(HttpResponse<List<OneHoursWeather>> httpResponse, boolean fromCache) {
        List<OneHoursWeather> list = httpResponse.getData();
        boolean success = ListUtils.getSize(list) > 0;
        Logger.debug("Tavi_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " HoursWeather success = " + success + "; cache = " + fromCache);
        if (success) {
            if (ListUtils.getSize(city.getM24HoursWeather()) == 0 || isWeatherMissing() || !fromCache || manager.isRefreshing())
                city.setM24HoursWeather(list);
            // Current conditions are rebuilt from the received list even when that list was not
            // stored in the city, replacing whatever setCurrentWeather stored earlier.
            WeatherDataUtils.fillCurrentWeather(city, list);
            WeatherDataUtils.updateCurrentIcon(city);
            WeatherDataUtils.updateHourlyDaytime(city);
        }
        if (success && !fromCache)
            WeatherCacheStore.getInstance().markUpdated("weather_hours_bit", city);
        WeatherItem hourlyWeatherEntry = new HourlyWeatherEntry(city, success, httpResponse.getData());
        hourlyWeatherEntry.setEnabled(!fromCache || manager.isRefreshing());
        hourlyWeatherEntry.setMessage(tag);
        MainThreadPoster.getInstance().post(hourlyWeatherEntry);
        currentStep.loadDailyWeather(city, started, tag, getLanguage2());
    }

    public void loadHourly(boolean cache) {
        hoursStep.refreshWeather(city, started, tag, getLanguage2());
    }

    public void setDaysStep(AccuWeatherHttp daysStep) {
        this.daysStep = daysStep;
    }

    public void setCurrentStep(CityWeatherLoader currentStep) {
        this.currentStep = currentStep;
    }

    public void setHoursStep(WorldOnlineFetcher hoursStep) {
        this.hoursStep = hoursStep;
    }
}
