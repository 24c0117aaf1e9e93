/*
 * Chooses a cache mode for a weather request. It compares the time since the last stored update
 * for that type and city with a refresh interval. Subclasses can vary that interval by type, by
 * city, by whether the user asked, and by whether any activity is in the foreground.
 */
package app.weather;

import util.AppContext;
import util.Logger;

import com.prisario.weather.entity.City;
import com.lzy.okgo.cache.CacheMode;

public abstract class CacheStrategy {
    protected final WeatherRequestManager owner;

    public CacheStrategy(WeatherRequestManager owner) {
        this.owner = owner;
    }

    public CacheMode getCacheMode(String str, City city, boolean requested) {
        boolean running = AppContext.getInstance().getForegroundActivityCount() > 0;
        long intervalMillis = getIntervalMillis(str, city, requested, running);
        // An interval of -1 skips the age check and returns the cache-first mode.
        if (intervalMillis == -1) {
            return CacheMode.IF_NONE_CACHE_REQUEST;
        }
        // A city with no stored update reads 0, so the difference is huge and a request is made.
        // With the default one hour, an update 90 minutes ago gives 5400000 > 3600000, so the data
        // counts as stale.
        boolean isUpdated = Math.abs(System.currentTimeMillis() - WeatherCacheStore.getInstance().getLastUpdate(str, city)) > intervalMillis;
        if (Logger.debug) {
            Logger.log("Jaren_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
            Logger.log("Jaren_WeatherInterval", "用户是否手动 = " + requested);
            Logger.log("Jaren_WeatherInterval", "应用是否可见 = " + running);
            Logger.log("Jaren_WeatherInterval", "类型 = " + str);
            // Intervals under an hour are logged in minutes, longer ones in hours.
            Logger.log("Jaren_WeatherInterval", "间隔 = " + (intervalMillis < 3600000 ? (intervalMillis / 60000.0f) + " 分钟" : (intervalMillis / 3600000.0f) + " 小时"));
            Logger.log("Jaren_WeatherInterval", "是否请求数据 = " + isUpdated);
            Logger.log("Jaren_WeatherInterval", "******************************************");
        }
        return isUpdated ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.IF_NONE_CACHE_REQUEST;
    }

    /**
     * The default is one hour in milliseconds (3600000), and all the arguments are ignored here.
     */
    public long getIntervalMillis(String tag, City city, boolean requested, boolean running) {
        return 60 * 60 * 1000;
    }

    /**
     * Returns true for null and for any language code other than "en".
     */
    public boolean isNotEnglish(String language) {
        return !"en".equals(language);
    }
}
