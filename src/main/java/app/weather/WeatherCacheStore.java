/*
 * Stores update timestamps keyed by type, language and city, along with the chosen weather source,
 * in a private SharedPreferences file reached through a lazily created singleton. CacheStrategy
 * reads the timestamps to decide when data is stale, and WeatherStep writes them after network
 * results.
 */
package app.weather;

import android.content.SharedPreferences;

import util.AppContext;
import locale.LocaleManager;

import com.prisario.weather.entity.City;

public class WeatherCacheStore {
    /**
     * Read when the singleton is first built, so the application must already be set on AppContext
     * by then.
     */
    private final SharedPreferences prefs = AppContext.getInstance().getApplication().getSharedPreferences("http_preference", 0);
    private static volatile WeatherCacheStore instance;

    public static WeatherCacheStore getInstance() {
        // Double-checked locking: volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (WeatherCacheStore.class) {
                if (instance == null) {
                    instance = new WeatherCacheStore();
                }
            }
        }
        return instance;
    }

    public long getLastUpdate(String type, City city) {
        if (city == null) {
            return 0;
        }
        String language = LocaleManager.getLocale().getLanguage();
        // The key is type_language_cityKey, so each locale keeps its own timestamps, and a missing
        // key reads as 0.
        return prefs.getLong(type + "_" + language + "_" + city.getCityKey(), 0);
    }

    public String getWeatherSource() {
        return prefs.getString("WeatherSource", "WorldWeatherOnlineSource");
    }

    public void setWeatherSource(String source) {
        prefs.edit().putString("WeatherSource", source).apply();
    }

    public void markUpdated(String type, City city) {
        saveTime(type, city, System.currentTimeMillis());
    }

    public void saveTime(String type, City city, long time) {
        String language = LocaleManager.getLocale().getLanguage();
        // city must not be null here, unlike in getLastUpdate, and apply writes to disk
        // asynchronously.
        prefs.edit().putLong( type + "_" + language + "_" + city.getCityKey(), time).apply();
    }
}
