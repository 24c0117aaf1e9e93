/*
 * Runs one OpenWeather load for a single city and tag: loadData starts the request, handleResult
 * converts and publishes the response, and saveWeather passes the city on for storage. The three
 * helpers arrive through setters and must all be set before any load, reload or save, because each
 * is used without a null check.
 */
package app.weather2;

import util.Logger;

import app.mainthread.MainThreadPoster;
import app.weather.WeatherCacheStore;
import app.weather.WeatherStep;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;

import weather.AccuWeatherHttp;
import weather.mapping.WorldOnlineFetcher;
import weather.model.OpenWeatherEntry;
import weather.model.WeatherItem;
import net.HttpResponse;

public class OpenWeatherSource extends WeatherStep {
    private OpenWeatherProvider memoryCache;
    private AccuWeatherHttp diskCache;
    private WorldOnlineFetcher dbCache;

    public OpenWeatherSource(OpenWeatherProvider2 owner, City city, String tag) {
        super(owner, "OpenWeatherSource", city, tag);
    }

    @Override
    public void reloadData(boolean isForcedRefresh) {
        // A reload goes only through diskCache.fetchIndices, not through the full weather request
        // that loadData makes.
        diskCache.fetchIndices(city, isForcedRefresh, this.tag, getLanguage2());
    }

    @Override
    public void loadData(boolean isForcedRefresh) {
        // Runs once per step; requesting is set before the request so a repeat call is ignored.
        if (requesting)
            return;
        // started keeps whether this load was forced; handleResult later hands it on through
        // saveWeather.
        started = isForcedRefresh;
        requesting = true;
        memoryCache.requestWeather(city, isForcedRefresh, this.tag, getLanguage2());
        fetch(started);
    }

    public void handleResult(HttpResponse<OpenWeatherEntity> response, boolean isCached) {
        // A response counts as a success only when it carries data.
        boolean success = response.getData() != null;
        // Cached data is converted only when the city has no current weather, isWeatherMissing
        // reports a gap, or the owner is refreshing; fresh data is always converted.
        Logger.info("Lumo_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " OpenWeather success = " + success + "; cache = " + isCached);
        // 保存到City中
        if (success && (city.getCurrentWeather() == null || isWeatherMissing() || !isCached || owner.isRefreshing()))
            OpenWeatherConverter2.convert(city, response.getData());
        // Only a fresh network success marks the update in the cache store; a cached success does
        // not.
        if (success && !isCached)
            WeatherCacheStore.getInstance().markUpdated("open_weather", city);
        // 通知主页
        WeatherItem item = new OpenWeatherEntry(city, success, response.getData());
        // The item is posted even on failure, with success false, so the main page hears of every
        // result; it is enabled for fresh data or while the owner is refreshing.
        item.setEnabled(!isCached || owner.isRefreshing());
        item.setMessage(this.tag);
        MainThreadPoster.getInstance().post(item);
        // 保存数据
        saveWeather(started);
    }

    public void saveWeather(boolean isForcedRefresh) {
        // Hands the city to dbCache together with the force flag that loadData recorded in
        // started.
        dbCache.refreshWeather(city, started, this.tag, getLanguage2());
    }

    public void setDiskCache(AccuWeatherHttp diskCache) {
        this.diskCache = diskCache;
    }

    public void setMemoryCache(OpenWeatherProvider memoryCache) {
        this.memoryCache = memoryCache;
    }

    public void setDbCache(WorldOnlineFetcher dbCache) {
        this.dbCache = dbCache;
    }
}
