/*
 * Fetches current, hourly and daily weather for a City, either asynchronously with a cache mode
 * picked per tag, or synchronously to fill a City whose data is missing or in the wrong language.
 * Each async loader builds a URL from coordinates, language and a fixed hours count, logs it with
 * the key value masked, and uses the full URL as the cache key. It then hands the parsed result to
 * the owner when that owner is a WeatherBitSourceManager. The request codes 4000, 4001 and 4002
 * given to WeatherCallback pick the matching parser. A current-weather result with no data in a
 * non-English language stores that language in triedLanguage, and later daily and hourly loads in
 * that language ask for English.
 */
package weather.remote;

import util.ListUtils;
import util.Logger;
import app.notification.NativeConfig;
import app.ui.WeatherUtils;
import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import http.HttpRequests;
import locale.LocaleManager;
import client.HttpClient;
import net.HttpResponse;
import net.UrlBuilder;

public class CityWeatherLoader extends CacheStrategy {

    private String triedLanguage = ""; // 当前天气在该语言下无数据时记下的语言，之后每日/小时请求改用英文

    public CityWeatherLoader(WeatherRequestManager owner) {
        super(owner);
    }

    // ============ URL 构建 ============

    private String buildUrl(City city, String baseUrl) {
        // Uses the LocaleManager's current language and never triedLanguage, so the ensure methods
        // below never take the English fallback.
        return buildUrlWithLanguage(city, baseUrl, LocaleManager.getInstance().getLanguage());
    }

    /**
     * Every endpoint gets the same five parameters, including hours=72 even for current and daily
     * URLs; since these URLs are also the cache keys, changing any parameter starts a fresh cache
     * entry.
     */
    private String buildUrlWithLanguage(City city, String baseUrl, String language) {
        HttpParams params = new HttpParams();
        // The key value comes from NativeConfig and is masked in the log lines before each URL is
        // printed.
        params.put("key", NativeConfig.getInstance().getNativeValue("012"), new boolean[0]);
        params.put("lat", city.getLatitude(), new boolean[0]);
        params.put("lon", city.getLongitude(), new boolean[0]);
        params.put("lang", language, new boolean[0]);
        params.put("hours", 72, new boolean[0]);
        return UrlBuilder.build(baseUrl, params.urlParamsMap);
    }

    // ============ 缓存间隔 ============

    @Override
    public long getIntervalMillis(String tag, City data, boolean forceRefresh, boolean updateOnly) {
        // Tags are the realTag strings that the three load methods pass to getCacheMode; a forced
        // refresh uses the shorter interval, e.g. current weather 1800000 ms (30 min) instead of
        // 5400000 ms (90 min).
        switch (tag) {
            case "weather_current_bit":
                return forceRefresh ? 1800000L : 5400000L;
            case "weather_hours_bit":
                // One hour when forced, two hours otherwise.
                return forceRefresh ? 3600000L : 7200000L;
            case "weather_days_bit":
                // Six hours when forced, twenty-four hours otherwise.
                return forceRefresh ? 21600000L : 86400000L;
            default:
                // Any other tag keeps the base CacheStrategy interval.
                return super.getIntervalMillis(tag, data, forceRefresh, updateOnly);
        }
    }

    // ============ 每日天气 ============

    public void loadDailyWeather(final City city, final boolean forceRefresh, final String requestCode, String language) {
        final String realTag = "weather_days_bit";
        CacheMode cacheMode = getCacheMode(realTag, city, forceRefresh);
        // If the current loader earlier found no data in this same language, daily data is
        // requested in English; otherwise the caller's language is used unchanged.
        String actualLang = WeatherUtils.isSameLanguage(language, triedLanguage) ? "en" : language;
        final String url = buildUrlWithLanguage(city, WeatherUrls.dailyUrl, actualLang);

        // 日志中隐藏 key 参数
        Logger.log("JohnDoe_WeatherUrl", realTag + " Url = " + url.replaceAll("([?&])key=[^&]*", "$1key=***"));
        // Caching by the full URL gives each city, language and parameter set its own cache entry.
        GetRequest getRequest = HttpRequests.get(url).cacheKey(url).cacheMode(cacheMode);
        // Code 4002 makes WeatherConverter parse the body as a daily list.
        getRequest.execute(new WeatherCallback<List<OneDayWeather>>(4002) {
            @Override
            public void onSuccess(HttpResponse<List<OneDayWeather>> response) {
                deliverDaysWeather(response, false);
            }

            @Override
            public void onCache(HttpResponse<List<OneDayWeather>> response) {
                // A cached result takes the same path as a network result, so the owner cannot
                // tell them apart by the isError flag.
                deliverDaysWeather(response, false);
            }

            @Override
            public void onError(HttpResponse<List<OneDayWeather>> response) {
                deliverDaysWeather(response, true);
            }

            private void deliverDaysWeather(HttpResponse<List<OneDayWeather>> response, boolean isError) {
                // When owner is not a WeatherBitSourceManager the response is dropped and nothing
                // is called.
                if (owner instanceof WeatherBitSourceManager) {
                    ((WeatherBitSourceManager) owner).deliverDaysWeather(requestCode, city, response, isError);
                }
            }
        });
    }

    /**
     * Fetches synchronously on the calling thread, and only when the stored list has no items or
     * its first item is not in the current language; an exception leaves the city's list as it
     * was, while a fetch whose data is null replaces the list with null.
     */
    public void ensureDailyWeather(City city) {
        try {
            if (ListUtils.size(city.getM10DayWeather()) <= 0 || !WeatherUtils.isFirstItemInCurrentLanguage(city.getM10DayWeather())) {
                String url = buildUrl(city, WeatherUrls.dailyUrl);
                // The raw List cast skips generic checks, so readers of the city rely on the
                // fetched data already being OneDayWeather items.
                city.setM10DayWeather((List) HttpClient.getInstance().fetch(url).getData());
            }
        } catch (Exception ignored) {}
    }

    // ============ 小时天气 ============

    public void loadHourlyWeather(final City city, final boolean forceRefresh, final String requestCode, String language) {
        final String realTag = "weather_hours_bit";
        CacheMode cacheMode = getCacheMode(realTag, city, forceRefresh);
        // Same English fallback as the daily loader, keyed on triedLanguage.
        String actualLang = WeatherUtils.isSameLanguage(language, triedLanguage) ? "en" : language;
        final String url = buildUrlWithLanguage(city, WeatherUrls.hourlyUrl, actualLang);

        // 日志中隐藏 key 参数
        Logger.log("JohnDoe_WeatherUrl", realTag + " Url = " + url.replaceAll("([?&])key=[^&]*", "$1key=***"));
        GetRequest getRequest = HttpRequests.get(url).cacheKey(url).cacheMode(cacheMode);
        // Code 4001 selects the hourly parser.
        getRequest.execute(new WeatherCallback<List<OneHoursWeather>>(4001) {
            @Override
            public void onSuccess(HttpResponse<List<OneHoursWeather>> response) {
                deliverHoursWeather(response, false);
            }

            @Override
            public void onCache(HttpResponse<List<OneHoursWeather>> response) {
                deliverHoursWeather(response, false);
            }

            @Override
            public void onError(HttpResponse<List<OneHoursWeather>> response) {
                deliverHoursWeather(response, true);
            }

            private void deliverHoursWeather(HttpResponse<List<OneHoursWeather>> response, boolean isError) {
                if (owner instanceof WeatherBitSourceManager) {
                    ((WeatherBitSourceManager) owner).deliverHoursWeather(requestCode, city, response, isError);
                }
            }
        });
    }

    public void ensureHourlyWeather(City city) {
        try {
            // Same rule as ensureDailyWeather, applied to the hourly list.
            if (ListUtils.size(city.getM24HoursWeather()) <= 0 || !WeatherUtils.isFirstItemInCurrentLanguage(city.getM24HoursWeather())) {
                String url = buildUrl(city, WeatherUrls.hourlyUrl);
                city.setM24HoursWeather((List) HttpClient.getInstance().fetch(url).getData());
            }
        } catch (Exception ignored) {}
    }

    // ============ 当前天气 ============

    public void loadCurrentWeather(final City city, final boolean forceRefresh, final String requestCode, String language) {
        final String realTag = "weather_current_bit";
        // Current weather always uses the requested language and never reads triedLanguage; the
        // callbacks below are the only places that set it.
        String actualLang = language;
        final String url = buildUrlWithLanguage(city, WeatherUrls.currentUrl, actualLang);

        // 日志中隐藏 key 参数
        Logger.log("JohnDoe_WeatherUrl", realTag + " Url = " + url.replaceAll("([?&])key=[^&]*", "$1key=***"));
        GetRequest getRequest = HttpRequests.get(url).cacheKey(url);
        // The cache mode follows realTag and forceRefresh; forceRefresh also travels to the
        // English retry.
        getRequest.cacheMode(getCacheMode(realTag, city, forceRefresh)).execute(new WeatherCallback<CurrentWeather>(4000) {
            @Override
            public void onSuccess(HttpResponse<CurrentWeather> response) {
                // 该语言无数据时记下该语言，并改用英文重试
                if (response.getData() == null && isNotEnglish(actualLang)) {
                    // Stored before the retry so later daily and hourly loads in this language
                    // switch to English; the retry passes "en", and the recursion ends once
                    // isNotEnglish is false for it.
                    triedLanguage = actualLang;
                    loadCurrentWeather(city, forceRefresh, requestCode, "en");
                    return;
                }
                deliverCurrentWeather(response, false);
            }

            @Override
            public void onCache(HttpResponse<CurrentWeather> response) {
                // 该语言无数据时记下该语言，并改用英文重试
                if (response.getData() == null && isNotEnglish(actualLang)) {
                    triedLanguage = actualLang;
                    // An empty cached result triggers the same English retry, so a cached entry
                    // can also change the language state.
                    loadCurrentWeather(city, forceRefresh, requestCode, "en");
                    return;
                }
                deliverCurrentWeather(response, false);
            }

            @Override
            public void onError(HttpResponse<CurrentWeather> response) {
                // Errors are never retried in English; they go straight to the owner with isError
                // set.
                deliverCurrentWeather(response, true);
            }

            private void deliverCurrentWeather(HttpResponse<CurrentWeather> response, boolean isError) {
                if (owner instanceof WeatherBitSourceManager) {
                    ((WeatherBitSourceManager) owner).deliverCurrentWeather(requestCode, city, response, isError);
                }
            }
        });
    }

    public void ensureCurrentWeather(City city) {
        try {
            // Only a null current weather, or one not in the current language, triggers the
            // blocking fetch; exceptions are swallowed and the old value stays.
            if (city.getCurrentWeather() == null || !WeatherUtils.isWeatherInCurrentLanguage(city.getCurrentWeather())) {
                String url = buildUrl(city, WeatherUrls.currentUrl);
                city.setCurrentWeather((CurrentWeather) HttpClient.getInstance().fetch(url).getData());
            }
        } catch (Exception ignored) {}
    }
}
