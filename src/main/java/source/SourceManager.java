/*
 * Routes weather requests, cache loads and city lookups to the source the user has chosen. The
 * chosen key lives in WeatherCacheStore and is read again on every call, so a source switch takes
 * effect on the next call without telling anything here. The lazily built singleton creates four
 * request managers once, keyed by the strings in SOURCE_KEYS, and two locators that wrap the
 * AccuWeather and WorldWeatherOnline managers. Many public methods only forward to updateCity,
 * addCity or requestWeather, and refreshing and previousSource are the only instance fields
 * changed after construction.
 */
package source;

import app.weather.WeatherCacheStore;
import app.weather.WeatherRequestManager;
import app.weather2.OpenWeatherProvider2;

import com.prisario.weather.entity.City;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locale.LocaleManager;
import weather.AccuWeatherManager;
import weather.accu.AccuWeatherLocationManager;
import weather.mapping.WorldOnlineProvider;
import weather.online.WorldOnlineWeatherSource;
import weather.remote.WeatherBitSourceManager;

/**
 * The weather sources by key, and the one the user chose (saved in WeatherCacheStore). Requests,
 * refreshes, cache loads and city lookups go to the manager of the chosen source; AccuWeather looks
 * cities up itself, the other sources through WorldWeatherOnline's search.
 */
public class SourceManager {
    /**
     * Parallel to SOURCE_NAMES: the key at an index belongs to the name at the same index, and
     * index 0 is the fallback source in getManager.
     */
    private static final List<String> SOURCE_KEYS = Arrays.asList(
            "WorldWeatherOnlineSource", "WeatherBitSource", "OpenWeatherSource", "AccuWeatherSource");
    private static final List<String> SOURCE_NAMES = Arrays.asList(
            "WorldWeatherOnline", "WeatherBit", "OpenWeather", "AccuWeather");
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile SourceManager instance;

    private final Map<String, WeatherRequestManager> managers = new HashMap<>();
    private final AccuWeatherLocationManager accuLocator;
    private final WorldOnlineWeatherSource worldOnlineLocator;
    /**
     * One step of undo: set by setCurrentSource and cleared by reset.
     */
    private String previousSource;
    /**
     * Default refreshing value for the three-argument requestWeather; cancelRefresh clears it.
     */
    private boolean refreshing;

    public static SourceManager getInstance() {
        if (instance == null) {
            synchronized (SourceManager.class) {
                if (instance == null) {
                    instance = new SourceManager();
                }
            }
        }
        return instance;
    }

    private SourceManager() {
        managers.put("WorldWeatherOnlineSource", new WorldOnlineProvider());
        managers.put("WeatherBitSource", new WeatherBitSourceManager());
        managers.put("OpenWeatherSource", new OpenWeatherProvider2());
        managers.put("AccuWeatherSource", new AccuWeatherManager());
        // The locators take managers from the map, so they must be built after the puts above.
        accuLocator = new AccuWeatherLocationManager(managers.get("AccuWeatherSource"));
        worldOnlineLocator = new WorldOnlineWeatherSource(managers.get("WorldWeatherOnlineSource"));
    }

    private WeatherRequestManager getManager() {
        WeatherRequestManager manager = managers.get(getCurrentSource());
        // An unknown or missing stored key falls back to the WorldWeatherOnline manager, the first
        // key.
        return manager != null ? manager : managers.get(SOURCE_KEYS.get(0));
    }

    private BaseWeatherSource getLocator() {
        // Every source but AccuWeather, including an unknown key, searches cities through
        // WorldWeatherOnline.
        return "AccuWeatherSource".equals(getCurrentSource()) ? accuLocator : worldOnlineLocator;
    }

    public List<String> getSourceKeys() {
        return SOURCE_KEYS;
    }

    public List<String> getSourceNames() {
        return SOURCE_NAMES;
    }

    public String getSourceKey(int index) {
        return SOURCE_KEYS.get(index);
    }

    /**
     * The key of the chosen source.
     */
    public String getCurrentSource() {
        return WeatherCacheStore.getInstance().getWeatherSource();
    }

    public String getSelectedKey() {
        return getCurrentSource();
    }

    public String getSourceName() {
        // Returns the stored key itself, such as "OpenWeatherSource", not the display name from
        // getSourceName(String).
        return getCurrentSource();
    }

    public String getSourceName(int index) {
        return SOURCE_NAMES.get(index);
    }

    public String getSourceName(String key) {
        int index = SOURCE_KEYS.indexOf(key);
        // A key not in the list comes back unchanged; "OpenWeatherSource" is at index 2 and maps
        // to "OpenWeather".
        return index < 0 ? key : SOURCE_NAMES.get(index);
    }

    public int getSelectedIndex() {
        // Gives -1 when the stored key is not one of SOURCE_KEYS.
        return SOURCE_KEYS.indexOf(getCurrentSource());
    }

    public int getSourceIndex() {
        return getSelectedIndex();
    }

    public void setCurrentSource(String key) {
        // Each call overwrites previousSource, so after switching A to B to C, reset goes back to
        // B, not A.
        previousSource = getCurrentSource();
        WeatherCacheStore.getInstance().setWeatherSource(key);
    }

    public void setSource(String key) {
        setCurrentSource(key);
    }

    /**
     * Puts back the source chosen before the last change.
     */
    public void reset() {
        // Only the first reset after a change restores anything; a second one finds null and does
        // nothing.
        if (previousSource != null) {
            WeatherCacheStore.getInstance().setWeatherSource(previousSource);
            previousSource = null;
        }
    }

    /**
     * A dirty source reloads every city it holds.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            // Passing false changes nothing; it does not undo an earlier reload.
            getManager().requestAll(true);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Drops the running requests: their results find no step and are not delivered.
     */
    public void cancelRefresh() {
        // Clearing the flag makes later three-argument requestWeather calls pass false until
        // setRefreshing(true).
        refreshing = false;
        getManager().clearSteps();
    }

    public void setLocateTime(long time) {
        // Both locators get the time, since which one serves a lookup depends on the source chosen
        // at lookup time.
        accuLocator.setStartTime(time);
        worldOnlineLocator.setStartTime(time);
    }

    /**
     * Fills the city with the chosen source's last answers from the cache.
     */
    public void updateCity(City city) {
        getManager().updateCity(city);
    }

    public void loadCity(City city) {
        updateCity(city);
    }

    public void loadCachedWeather(City city) {
        updateCity(city);
    }

    public void loadWeather(City city) {
        updateCity(city);
    }

    public void fetchWeather(City city) {
        updateCity(city);
    }

    public void refreshWeather(City city) {
        updateCity(city);
    }

    public void fillCityInfo(City city) {
        updateCity(city);
    }

    public void addCity(String tag, City city) {
        // Cached answers are filled into the city before the request goes out.
        getManager().updateCity(city);
        getManager().requestWeather(tag, city);
    }

    public void setCity(String tag, City city) {
        addCity(tag, city);
    }

    public void addCities(String tag, List<City> cities) {
        for (City city : cities) {
            addCity(tag, city);
        }
    }

    public void saveCities(String tag, List<City> cities) {
        // Unlike refreshWeather(tag, cities), no requestAll follows the list here.
        getManager().requestWeatherList(tag, cities);
    }

    public void removeCity(String tag, City city) {
        getManager().removeStep(tag, city);
    }

    /**
     * True while the city's request under this tag is on its way.
     */
    public boolean isRequesting(String tag, City city) {
        return getManager().isRequesting(tag, city);
    }

    /**
     * Requests the city's weather; force skips the cache when its interval has passed.
     */
    public void requestWeather(String tag, City city, boolean force) {
        requestWeather(tag, city, force, refreshing);
    }

    public void requestWeather(String tag, City city, boolean force, boolean refreshing) {
        WeatherRequestManager manager = getManager();
        // Same pairing as in refresh and refreshIndices: requestWeather for the tag and city
        // first, then the step call.
        manager.requestWeather(tag, city);
        manager.requestStep(tag, city, force, refreshing);
    }

    public void request(String tag, City city, boolean force) {
        requestWeather(tag, city, force);
    }

    public void fetchWeather(String tag, City city, boolean force) {
        requestWeather(tag, city, force);
    }

    public void refreshWeather(String tag, City city, boolean force) {
        requestWeather(tag, city, force);
    }

    /**
     * Rebuilds the steps for these cities and requests them all.
     */
    public void refreshWeather(String tag, List<City> cities) {
        WeatherRequestManager manager = getManager();
        manager.requestWeatherList(tag, cities);
        manager.requestAll(true);
    }

    /**
     * Requests the city's air quality again.
     */
    public void refresh(String tag, City city, boolean force) {
        WeatherRequestManager manager = getManager();
        manager.requestWeather(tag, city);
        // Differs from refreshIndices only in calling reload instead of reloadFromNetwork.
        manager.reload(tag, city, force);
    }

    public void refreshIndices(String tag, City city, boolean force) {
        WeatherRequestManager manager = getManager();
        manager.requestWeather(tag, city);
        manager.reloadFromNetwork(tag, city, force);
    }

    public void searchCity(String text, String language) {
        getLocator().searchByText(text, language);
    }

    /**
     * Looks up the city at "latitude,longitude".
     */
    public void requestByLocationKey(String latLng, boolean useCache) {
        // The lookup language is the current locale's language code, read at call time.
        getLocator().locateByGps(latLng, useCache, LocaleManager.getLocale().getLanguage());
    }
}
