/*
 * One city's unit of work for this source. loadData starts the weather request through the shared
 * fetcher and the parent's fetch. handleResult, reached through the provider, maps the response
 * into the city and posts a WorldWeatherEntry to the main thread. Both fetchers must be set before
 * loadData or reloadData runs, and the provider sets them right after construction.
 */
package weather.mapping;

import util.Logger;

import app.mainthread.MainThreadPoster;
import app.weather.WeatherCacheStore;
import app.weather.WeatherStep;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import weather.AccuWeatherHttp;
import weather.model.WeatherItem;
import weather.model.WorldWeatherEntry;

import net.HttpResponse;

public class WorldOnlineTask extends WeatherStep {

    private WorldOnlineFetcher fetcher;
    private AccuWeatherHttp extraFetcher;

    public WorldOnlineTask(WorldOnlineProvider provider, City city, String tag) {
        super(provider, "WorldWeatherOnlineSource", city, tag);
    }

    @Override
    public void reloadData(boolean isForce) {
        // Reload only refreshes indices through the extra fetcher. The main weather request is not
        // sent again here.
        extraFetcher.fetchIndices(city, isForce, tag, getLanguage2());
    }

    @Override
    public void loadData(boolean isForce) {
        // requesting is set before the request is sent, so each task issues its request once, even
        // if a second call arrives before the response.
        if (requesting) {
            return;
        }
        // started records whether this load was forced and is passed on to fetch and later to
        // onFinished.
        started = isForce;
        requesting = true;
        fetcher.requestWeather(city, isForce, tag, getLanguage2());
        fetch(started);
    }

    public void handleResult(HttpResponse<WorldWeatherOnline> response, boolean isCache) {
        boolean isSuccess = response.body() != null;
        Logger.log("Kestrel_WeatherStep", getClass().getSimpleName() + " " + city.getCityName()
                + " WorldWeather success = " + isSuccess + "; cache = " + isCache);
        // Cached data is written only when the city has no current weather, isWeatherMissing() is
        // true, or the owner is refreshing. A fresh network response is always written.
        if (isSuccess && (city.getCurrentWeather() == null || isWeatherMissing() || !isCache || owner.isRefreshing())) {
            WeatherMapper.fillWeatherData(city, response.body());
        }
        if (isSuccess && !isCache) {
            // Only network successes mark this source as updated in the cache store.
            WeatherCacheStore.getInstance().markUpdated("world_weather_online", city);
        }
        WeatherItem item = new WorldWeatherEntry(city, isSuccess, response.body());
        // Cached results are posted disabled unless a refresh is running, and the tag travels as
        // the message.
        item.setEnabled(!isCache || owner.isRefreshing());
        item.setMessage(tag);
        MainThreadPoster.getInstance().post(item);
        onFinished(started);
    }


    public void onFinished(boolean refresh) {

    }

    public void setExtraFetcher(AccuWeatherHttp extraFetcher) {
        this.extraFetcher = extraFetcher;
    }

    public void setFetcher(WorldOnlineFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
