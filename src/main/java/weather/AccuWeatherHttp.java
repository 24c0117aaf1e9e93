/*
 * Builds weather API request URLs and runs the current, hourly, daily and indices requests for a
 * City, passing each parsed or cached result back to the owning manager. Each async fetch gets its
 * cache mode from the inherited strategy and uses the full URL as its cache key. It also gives
 * WeatherCallback a request code so that the matching parser runs. Current weather and indices
 * first look up a location key from the city's coordinates when the city has none. A
 * current-weather reply with no body in a non-English language stores that language in
 * fallbackLanguage, and later daily, hourly and indices fetches swap it for English. The
 * loadCached methods fill in missing or invalid city data with a synchronous request instead.
 */
package weather;

import util.ListUtils;
import util.Logger;

import android.text.TextUtils;

import app.notification.NativeConfig;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import store.CityStore;
import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;
import weather.accu.AccuUrls;
import http.HttpRequests;
import app.ui.WeatherUtils;
import locale.LocaleManager;
import client.HttpClient;
import net.HttpResponse;
import net.UrlBuilder;

public class AccuWeatherHttp extends CacheStrategy {

    /**
     * Language whose current-weather request came back with no body. It is written only in
     * fetchCurrentWeather's callbacks and read by the daily, hourly and indices fetches to switch
     * to "en". It is shared by the instance and never cleared here, so the switch lasts for later
     * calls too.
     */
    private String fallbackLanguage = "";

    public AccuWeatherHttp(WeatherRequestManager owner) {
        super(owner);
    }

    /**
     * Uses the device locale's language code, as every loadCached method does, with no English
     * fallback.
     */
    private String buildDefaultUrl(String baseUrl) {
        return buildUrl(baseUrl, LocaleManager.getLocale().getLanguage());
    }

    /**
     * Every request carries the key from NativeConfig, the language, details=true and metric=true.
     * Because the whole URL is also the cache key, each language gets its own cache entry.
     */
    private String buildUrl(String baseUrl, String lang) {
        HttpParams params = new HttpParams();
        params.put("apikey", NativeConfig.getInstance().getNativeValue("002"));
        params.put("language", lang);
        params.put("details", "true");
        params.put("metric", "true");
        return UrlBuilder.appendParams(baseUrl, params.urlParamsMap);
    }

    /**
     * Refresh interval in milliseconds for each cache key, with forced refreshes using the shorter
     * value. For example, weather_current_accu gives 30*60*1000 = 1,800,000 ms when forced and
     * 5,400,000 ms otherwise, and daily data gets 6 hours when forced or 24 hours otherwise.
     */
    @Override
    public long getIntervalMillis(
            String key, City city, boolean forceRefresh, boolean isFromWidget) {
        switch (key) {
            case "weather_current_accu":
                return forceRefresh ? 30 * 60 * 1000L : 90 * 60 * 1000L;
            case "weather_hours_accu":
                return forceRefresh ? 60 * 60 * 1000L : 180 * 60 * 1000L;
            case "weather_days_accu":
                return forceRefresh ? 360 * 60 * 1000L : 1440 * 60 * 1000L;
            case "weather_indices_accu":
                // Indices refresh every 24 hours only for widget requests; any other caller gets
                // -1 after the debug logging.
                if (isFromWidget) {
                    return 1440 * 60 * 1000L;
                }

                if (Logger.enabled) {
                    Logger.log("JohnDoe_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
                    Logger.log("JohnDoe_WeatherInterval", "应用不可见 生活指数不自动更新数据");
                    Logger.log("JohnDoe_WeatherInterval", "******************************************");
                }
                return -1L;
            // Alerts use 1 hour when forced, and otherwise 4 hours for widgets and 18 hours for
            // other callers.
            case "weather_alert_accu":
                if (forceRefresh) {
                    return 60 * 60 * 1000L;
                } else {
                    return isFromWidget ? 240 * 60 * 1000L : 1080 * 60 * 1000L;
                }
            // Keys not listed here fall back to the inherited strategy.
            default:
                return super.getIntervalMillis(key, city, forceRefresh, isFromWidget);
        }
    }

    /**
     * 10 天天气
     */
    public void fetchDailyWeather(
            final City city, boolean forceRefresh, final String key, final String lang) {
        // The cache mode comes from the inherited strategy for this key and depends on the city
        // and forceRefresh.
        CacheMode cacheMode = getCacheMode("weather_days_accu", city, forceRefresh);
        // If the current-weather fetch has marked this language as returning nothing, the request
        // asks in English instead.
        String finalLang = WeatherUtils.equalsText(lang, fallbackLanguage) ? "en" : lang;
        String url = buildUrl(ApiUrls.dailyForecastUrl + city.getRequestWeatherKey(), finalLang);
        Logger.log("JohnDoe_WeatherUrl", "weather_days_accu Url = " + url);
        GetRequest<List<OneDayWeather>> request = HttpRequests.get(url);
        // The URL doubles as the cache key, and request code 1002 makes WeatherResponseConverter
        // run the daily parser.
        request.cacheKey(url).cacheMode(cacheMode).execute(
                new WeatherCallback<List<OneDayWeather>>(1002) {

                    private void deliver(
                            HttpResponse<List<OneDayWeather>> response, boolean fromCache) {
                        // Results reach the owner only when it is an AccuWeatherManager; with any
                        // other owner they are dropped.
                        if (owner instanceof AccuWeatherManager) {
                            ((AccuWeatherManager) owner)
                                    .onDailyWeatherResult(key, city, response, fromCache);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<List<OneDayWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_days_accu onSuccess");
                        deliver(response, false);
                    }

                    @Override
                    public void onError(HttpResponse<List<OneDayWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_days_accu onError");
                        // Errors take the same path as successes, so the manager must cope with a
                        // response that has no usable body.
                        deliver(response, false);
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<List<OneDayWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_days_accu onCacheSuccess");
                        deliver(response, true);
                    }
                });
    }

    public void loadCachedDaily(City city) {
        try {
            // Returns without a request when the stored list is non-empty and valid; an empty or
            // invalid list triggers a fresh fetch.
            if (ListUtils.getSize(city.getM10DayWeather()) > 0) {
                if (WeatherUtils.isListValid(city.getM10DayWeather())) {
                    return;
                }
            }
            String url = buildDefaultUrl(ApiUrls.dailyForecastUrl + city.getRequestWeatherKey());
            // The raw data from HttpClient.requestSync is cast to the list type. An exception
            // anywhere in the request leaves the city's list as it was.
            city.setM10DayWeather((List<OneDayWeather>) HttpClient.getInstance().requestSync(url).getData());
        } catch (Exception es) {
        }
    }

    /**
     * 24 小时天气
     */
    public void fetchHourlyWeather(
            final City city, boolean forceRefresh, final String key, final String lang) {
        CacheMode cacheMode = getCacheMode("weather_hours_accu", city, forceRefresh);
        String finalLang = WeatherUtils.equalsText(lang, fallbackLanguage) ? "en" : lang;
        // Uses the same language swap and cache-key scheme as the daily fetch, with request code
        // 1001 selecting the hourly parser.
        String url = buildUrl(ApiUrls.hourlyForecastUrl + city.getRequestWeatherKey(), finalLang);
        Logger.log("JohnDoe_WeatherUrl", "weather_hours_accu Url = " + url);
        GetRequest<List<OneHoursWeather>> request = HttpRequests.get(url);
        request.cacheKey(url).cacheMode(cacheMode).execute(
                new WeatherCallback<List<OneHoursWeather>>(1001) {

                    private void deliver(
                            HttpResponse<List<OneHoursWeather>> response, boolean fromCache) {
                        if (owner instanceof AccuWeatherManager) {
                            ((AccuWeatherManager) owner)
                                    .onHourlyWeatherResult(key, city, response, fromCache);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<List<OneHoursWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_hours_accu onSuccess");
                        deliver(response, false);
                    }

                    @Override
                    public void onError(HttpResponse<List<OneHoursWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_hours_accu onError");
                        deliver(response, false);
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<List<OneHoursWeather>> response) {
                        Logger.log("JohnDoe_WeatherUrl", "weather_hours_accu onCacheSuccess");
                        deliver(response, true);
                    }
                });
    }

    public void loadCachedHourly(City city) {
        try {
            // Uses the same skip rule as loadCachedDaily, applied to the 24-hour list.
            if (ListUtils.getSize(city.getM24HoursWeather()) > 0) {
                if (WeatherUtils.isListValid(city.getM24HoursWeather())) {
                    return;
                }
            }
            String url = buildDefaultUrl(ApiUrls.hourlyForecastUrl + city.getRequestWeatherKey());
            city.setM24HoursWeather((List<OneHoursWeather>) HttpClient.getInstance().requestSync(url).getData());
        } catch (Exception es) {
        }
    }

    /**
     * 查询城市信息
     */
    public void getCityKeyByGps(
            final City city,
            final boolean forceRefresh,
            final String lang,
            final CityKeyCallback callback) {
        // The coordinates follow the common parameters as q=latitude,longitude, for example
        // ...&metric=true&q=31.2,121.5.
        String url = buildUrl(AccuUrls.geoSearchUrl, lang)
                + "&q=" + city.getLatitude() + "," + city.getLongitude();
        Logger.log("JohnDoe_WeatherUrl", "AccuHttpManager getCityKeyByGps Url = " + url);
        GetRequest<City> request = HttpRequests.get(url);
        // IF_NONE_CACHE_REQUEST serves a stored lookup for the same URL and goes to the network
        // only when none exists, so repeated lookups for the same coordinates and language can be
        // answered from cache.
        request.cacheKey(url).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).execute(
                new WeatherCallback<City>(1006) {

                    private void handleResponse(HttpResponse<City> response) {
                        City respCity = response.body();
                        // A missing body or an empty location key counts as failure, the same as a
                        // network error.
                        if (respCity == null || TextUtils.isEmpty(respCity.getCityKeyAccu())) {
                            fallback(city);
                        } else {
                            // The key is written into the caller's City and saved through
                            // CityStore before the callback runs, so the callback's recursive
                            // fetch sees the key.
                            city.setCityKeyAccu(respCity.getCityKeyAccu());
                            CityStore.getInstance().updateCity(city);
                            if (callback != null) {
                                callback.onCityKey(city);
                            }
                        }
                    }

                    private void fallback(City city) {
                        // A non-English lookup is retried in English with the same callback;
                        // otherwise the failure is reported to the callback, if there is one.
                        if (isNotEnglish(lang)) {
                            getCityKeyByGps(city, forceRefresh, "en", callback);
                        } else if (callback != null) {
                            callback.onCityKeyFailed(city);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<City> response) {
                        Logger.log("JohnDoe_WeatherUrl", "AccuHttpManager getCityKeyByGps onSuccess");
                        handleResponse(response);
                    }

                    @Override
                    public void onError(HttpResponse<City> response) {
                        Logger.log("JohnDoe_WeatherUrl", "AccuHttpManager getCityKeyByGps onError");
                        fallback(city);
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<City> response) {
                        Logger.log("JohnDoe_WeatherUrl", "AccuHttpManager getCityKeyByGps onCacheSuccess");
                        handleResponse(response);
                    }
                });
    }

    /**
     * 当前天气
     */
    public void fetchCurrentWeather(
            final City city,
            final boolean forceRefresh,
            final String key,
            final String lang,
            final boolean hasFetchCityKey) {
        // A location key is looked up only when the caller allows it, the city has no key for this
        // API, and its general city key is not valid.
        if (hasFetchCityKey
                && TextUtils.isEmpty(city.getCityKeyAccu())
                && !WeatherUtils.isValidCityKey(city.getCityKey())) {
            getCityKeyByGps(city, forceRefresh, lang, new CityKeyCallback() {
                @Override
                public void onCityKey(City city) {
                    // Retries with hasFetchCityKey false so that a city still lacking a key cannot
                    // go through the lookup again.
                    fetchCurrentWeather(city, forceRefresh, key, lang, false);
                }

                @Override
                public void onCityKeyFailed(City city) {
                    // A failed lookup is reported as a null response that did not come from cache.
                    if (owner instanceof AccuWeatherManager) {
                        ((AccuWeatherManager) owner).onCurrentWeatherResult(key, city, null, false);
                    }
                }
            });
            return;
        }

        CacheMode cacheMode = getCacheMode("weather_current_accu", city, forceRefresh);
        // There is no fallbackLanguage swap here, because this request is the one that finds the
        // language to avoid.
        String url = buildUrl(ApiUrls.currentConditionsUrl + city.getRequestWeatherKey(), lang);
        Logger.log("JohnDoe_WeatherUrl", "weather_current_accu Url = " + url);
        GetRequest<CurrentWeather> request = HttpRequests.get(url);
        request.cacheKey(url).cacheMode(cacheMode).execute(
                new WeatherCallback<CurrentWeather>(1000) {
                    @Override
                    public void onSuccess(HttpResponse<CurrentWeather> response) {
                        // 结果为空且不是英文时，记下该语言并改用英文重新请求
                        if (response.body() == null && isNotEnglish(lang)) {
                            // Setting the shared field before the retry makes later daily, hourly
                            // and indices fetches in this language use English as well.
                            fallbackLanguage = lang;
                            fetchCurrentWeather(city, forceRefresh, key, "en", false);
                            return;
                        }
                        Logger.log("JohnDoe_WeatherUrl", "weather_current_accu onSuccess");
                        deliver(response, false);
                    }

                    private void deliver(HttpResponse<CurrentWeather> response, boolean fromCache) {
                        if (owner instanceof AccuWeatherManager) {
                            ((AccuWeatherManager) owner).onCurrentWeatherResult(key, city, response, fromCache);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<CurrentWeather> response) {
                        // Errors with no body get the same English retry as empty successes.
                        if (response.body() == null && isNotEnglish(lang)) {
                            fallbackLanguage = lang;
                            fetchCurrentWeather(city, forceRefresh, key, "en", false);
                            return;
                        }
                        Logger.log("JohnDoe_WeatherUrl", "weather_current_accu onError");
                        deliver(response, false);
                    }

                    @Override
                    public void onCacheSuccess(HttpResponse<CurrentWeather> response) {
                        // Cached results are delivered as they are, without the empty-body check
                        // or the English retry.
                        Logger.log("JohnDoe_WeatherUrl", "weather_current_accu onCacheSuccess");
                        deliver(response, true);
                    }
                });
    }

    public void loadCachedCurrent(City city) {
        try {
            CurrentWeather weather = city.getCurrentWeather();
            if (weather != null) {
                // Skips the request when the city already holds a current-weather object that
                // passes validation.
                if (WeatherUtils.isWeatherValid(weather)) {
                    return;
                }
            }
            String url = buildDefaultUrl(ApiUrls.currentConditionsUrl + city.getRequestWeatherKey());
            city.setCurrentWeather((CurrentWeather) HttpClient.getInstance().requestSync(url).getData());
        } catch (Exception es) {
        }
    }

    /**
     * 生活指数
     */
    public void fetchIndices(City city, boolean forceRefresh, String key, String lang) {
        // Unlike current weather, indices look up a location key whenever one is missing, with no
        // flag to turn this off.
        if (WeatherUtils.equalsText(lang, fallbackLanguage)) {
            lang = "en";
        }
        if (TextUtils.isEmpty(city.getCityKeyAccu()) && !WeatherUtils.isValidCityKey(city.getCityKey())) {
            // lang is reassigned above, so the anonymous callback needs this final copy.
            final String finalLang = lang;
            getCityKeyByGps(city, forceRefresh, lang, new CityKeyCallback() {
                @Override
                public void onCityKey(City city) {
                    // After a successful lookup the city has a key for this API, so the recursive
                    // call takes the request branch.
                    fetchIndices(city, forceRefresh, key, finalLang);
                }

                @Override
                public void onCityKeyFailed(City city) {
                    // Indices results go straight to owner.updateIndices, without the
                    // AccuWeatherManager check used by the other fetches.
                    owner.updateIndices(key, city, null, false);
                }
            });
        } else {
            CacheMode cacheMode = getCacheMode("weather_indices_accu", city, forceRefresh);
            String url = buildUrl(ApiUrls.indicesUrl + city.getRequestWeatherKey(), lang);
            Logger.log("JohnDoe_WeatherUrl", "weather_indices_accu Url = " + url);
            GetRequest<List<Indices>> request = HttpRequests.get(url);
            request.cacheKey(url).cacheMode(cacheMode).execute(
                    new WeatherCallback<List<Indices>>(1003) {
                        @Override
                        public void onSuccess(HttpResponse<List<Indices>> response) {
                            Logger.log("JohnDoe_WeatherUrl", "weather_indices_accu onSuccess");
                            owner.updateIndices(key, city, response, false);
                        }

                        @Override
                        public void onError(HttpResponse<List<Indices>> response) {
                            Logger.log("JohnDoe_WeatherUrl", "weather_indices_accu "
                                    + (response == null ? "onError" : response.getError()));
                            owner.updateIndices(key, city, response, false);
                        }

                        @Override
                        public void onCacheSuccess(HttpResponse<List<Indices>> response) {
                            Logger.log("JohnDoe_WeatherUrl", "weather_indices_accu onCacheSuccess");
                            owner.updateIndices(key, city, response, true);
                        }
                    });
        }
    }

    public void loadCachedIndices(City city) {
        try {
            // Uses the same skip-then-fetch rule as the other loadCached methods, applied to the
            // indices list.
            if (ListUtils.getSize(city.getIndices()) > 0) {
                if (WeatherUtils.isListValid(city.getIndices())) {
                    return;
                }
            }
            String url = buildDefaultUrl(ApiUrls.indicesUrl + city.getRequestWeatherKey());
            city.setIndices((List<Indices>) HttpClient.getInstance().requestSync(url).getData());
        } catch (Exception es) {
        }
    }

    /**
     * Reports the outcome of getCityKeyByGps: onCityKey with the city after its key is stored, or
     * onCityKeyFailed once the lookup, including any English retry, finds no key.
     */
    private interface CityKeyCallback {
        void onCityKey(City city);

        void onCityKeyFailed(City city);
    }
}
