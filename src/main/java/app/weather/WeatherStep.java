/*
 * Holds one city's weather request for a tag and applies the results to that city. Each apply
 * method decides whether a result replaces the city's data. Some also record a network update time
 * in WeatherCacheStore. Each then posts an entry to the main thread, marked enabled when the data
 * came from the network or the owner is refreshing. Subclasses supply loading through loadData and
 * reloadData, while air quality fetching goes through the owner's loader.
 */
package app.weather;

import util.ListUtils;
import util.Logger;
import net.HttpResponse;
import locale.LocaleManager;

import app.mainthread.MainThreadPoster;
import app.ui.WeatherUtils;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;

import java.util.List;

import weather.mapping.WeatherMapper;
import weather.model.AlertEntry;
import weather.model.IndicesEntry;
import weather.model.SimpleEntry;
import weather.model.TaggedEntry;

public abstract class WeatherStep {
    /**
     * type labels the TaggedEntry results, while tag and city identify this step within the
     * owner's list.
     */
    protected final String type;
    protected final WeatherRequestManager owner;
    protected City city;
    protected final String tag;

    protected boolean started = false;
    /**
     * Cleared in applyWeather; nothing in this class sets it to true.
     */
    protected boolean requesting = false;

    public WeatherStep(WeatherRequestManager owner, String type, City city, String tag) {
        this.owner = owner;
        this.type = type;
        this.city = city;
        this.tag = tag;
    }

    public City getCity() {
        return city;
    }

    public String getLanguage2() {
        return LocaleManager.getLocale().getLanguage();
    }

    public String getTag() {
        return tag;
    }

    public boolean isWeatherMissing() {
        // Current weather counts as missing when it is null or rejected by WeatherUtils.isValid,
        // and the apply methods then accept even cached results.
        return city.getCurrentWeather() == null || !WeatherUtils.isValid(city.getCurrentWeather());
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void applyAirQuality(HttpResponse<AirQuality> response, boolean cache) {
        // response must not be null here, unlike in applyIndices.
        AirQuality airQuality = response.getData();
        boolean success = airQuality != null;
        Logger.log("Jaren_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " AirQuality success = " + success + "; cache = " + cache);
        // A result replaces the stored air quality when the city has none, its weather is missing,
        // or the result came from the network; otherwise cached data does not overwrite existing
        // data.
        if (success && (city.getAirQuality() == null || isWeatherMissing() || !cache)) {
            city.setAirQuality(airQuality);
        }
        if (response.getData() != null && !cache) {
            // Only network results refresh the timestamp that CacheStrategy compares against.
            WeatherCacheStore.getInstance().markUpdated("waqi_weather_aqi", city);
        }
        SimpleEntry simpleEntry = new SimpleEntry(city, success);
        // A cached result is marked enabled only while the owner is refreshing, and network
        // results always are.
        simpleEntry.setEnabled(!cache || owner.isRefreshing());
        simpleEntry.setMessage(tag);
        MainThreadPoster.getInstance().post(simpleEntry);
    }

    public void applyAlerts(HttpResponse<WorldWeatherOnline> response, boolean cache) {
        WorldWeatherOnline onlineWeather = response.getData();
        List<Alert> alerts = onlineWeather == null ? null : onlineWeather.getWorldWeatherAlertList();
        // A missing or empty alert list counts as failure.
        boolean success = ListUtils.size(alerts) > 0;
        Logger.log("Jaren_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " AlertsWeatherWorld success = " + success + "; cache = " + cache);
        if (success && (ListUtils.size(city.getAlerts()) == 0 || isWeatherMissing() || !cache)) {
            // Alert times are adjusted before storing, and no update time is recorded for alerts.
            WeatherMapper.adjustAlertTimes(city, alerts);
            city.setAlerts(alerts);
        }
        AlertEntry bean = new AlertEntry(city, success, alerts);
        bean.setEnabled(!cache || owner.isRefreshing());
        bean.setMessage(tag);
        MainThreadPoster.getInstance().post(bean);
    }

    public void applyWeather(boolean success, boolean fromCache) {
        // The request has ended, so isRequesting reports false until a subclass sets it again.
        requesting = false;
        TaggedEntry taggedEntry = new TaggedEntry(city, success);
        taggedEntry.setTag(type);
        taggedEntry.setEnabled(!fromCache || owner.isRefreshing());
        taggedEntry.setMessage(tag);
        MainThreadPoster.getInstance().post(taggedEntry);
    }

    public void applyIndices(HttpResponse<List<Indices>> response, boolean cache) {
        // A null response is treated like an empty list.
        List<Indices> indices = response == null ? null : response.getData();
        boolean success = ListUtils.size(indices) > 0;
        Logger.log("Jaren_WeatherStep", getClass().getSimpleName() + " " + city.getCityName() + " IndicesWeather success = " + success + "; cache = " + cache);
        if (success && (ListUtils.size(city.getIndices()) == 0 || isWeatherMissing() || !cache)) {
            city.setIndices(indices);
        }
        if (success && !cache) {
            // Recorded only for network results with at least one index.
            WeatherCacheStore.getInstance().markUpdated("weather_indices_accu", city);
        }
        IndicesEntry indicesEntry = new IndicesEntry(city, success, indices);
        indicesEntry.setEnabled(!cache || owner.isRefreshing());
        indicesEntry.setMessage(tag);
        MainThreadPoster.getInstance().post(indicesEntry);
    }

    public void fetch(boolean cache) {
        // Hands the city, the cache flag and this step's tag to the owner's loader.
        owner.getDispatcher().fetchAqi(city, cache, false, tag);
    }

    public abstract void reloadData(boolean cache);

    public abstract void loadData(boolean cache);

    public void setCity(City city) {
        this.city = city;
    }
}
