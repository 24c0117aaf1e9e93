/*
 * Requests 14-day weather data for a city's coordinates and hands the results to the owning
 * request manager. requestWeather is asynchronous and cache-aware. Its cache mode comes from the
 * inherited cache strategy, whose intervals getIntervalMillis overrides, and the request URL
 * serves as the cache key. loadAlerts and loadForecast make blocking calls instead and write
 * parsed data straight into the City. Each of them skips the request when the City already holds
 * valid data. All requests share buildRequestUrl.
 */
package weather.mapping;

import util.ListUtils;
import util.Logger;

import app.notification.NativeConfig;
import app.ui.WeatherUtils;
import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.worldonline.WorldWeatherOnline;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import http.HttpRequests;
import locale.LocaleManager;
import client.HttpClient;
import net.HttpResponse;
import net.UrlBuilder;

/**
 * 缓存策略： 三个小时缓存，刷新为 0.5h  没有刷新为 1.5h，加载为3h
 * <p>
 */
public class WorldOnlineFetcher extends CacheStrategy {

    public WorldOnlineFetcher(WeatherRequestManager owner) {
        super(owner);
    }

    /**
     * The query holds the natively configured key, the coordinates as "lat,lon" (latitude 48.85
     * and longitude 2.35 give "48.85,2.35"), JSON format, 14 days, one result and alerts on. The
     * language code passed in selects the response language.
     */
    private String buildRequestUrl(City city, String iso) {
        final HttpParams urlParams = new HttpParams();
        urlParams.put("key", NativeConfig.getInstance().getNativeValue("010"), new boolean[0]);
        urlParams.put("q", city.getLatitude() + "," + city.getLongitude(), new boolean[0]);
        urlParams.put("format", "json", new boolean[0]);
        urlParams.put("num_of_days", "14", new boolean[0]);
        urlParams.put("num_of_results", "1", new boolean[0]);
        urlParams.put("tp", "1", new boolean[0]);
        urlParams.put("alerts", "yes", new boolean[0]);
        urlParams.put("lang", iso, new boolean[0]);
        return UrlBuilder.buildUrl(WorldOnlineConfig.weatherUrl, urlParams.urlParamsMap);
    }

    /**
     * Intervals for this action only, in ms. noCache is checked first and gives 30 min
     * (1,800,000). A network error gives 90 min (5,400,000), and anything else gives 180 min
     * (10,800,000). Other actions use the parent's values.
     */
    @Override
    public long getIntervalMillis(String action, City city, boolean noCache, boolean networkError) {
        if ("world_weather_online".equals(action)) {
            return noCache ? 30 * 60 * 1000 : networkError ? 90 * 60 * 1000 : 180 * 60 * 1000;
        }
        return super.getIntervalMillis(action, city, noCache, networkError);
    }

    /**
     * Delegates to requestWeather with the same arguments.
     */
    public void refreshWeather(City city, boolean noCache, String point, String iso) {
        requestWeather(city, noCache, point, iso);
    }

    /**
     * Fetches alerts synchronously in the locale's language unless the city already has alerts
     * that WeatherUtils judges valid. Alert times are adjusted on the parsed list before it is
     * stored. Any exception, such as a failed request or a null parse result, is swallowed, and
     * the city's alerts stay as they were.
     */
    public void loadAlerts(City city) {
        try {
            if (ListUtils.size(city.getAlerts()) > 0 && WeatherUtils.hasValidAlerts(city.getAlerts())) {
                return;
            }

            final WorldWeatherOnline worldWeatherOnline = (WorldWeatherOnline) HttpClient.getInstance().requestSync(
                    buildRequestUrl(city, LocaleManager.getLocale().getLanguage())).getData();

            WeatherMapper.adjustAlertTimes(city, worldWeatherOnline.getWorldWeatherAlertList());
            city.setAlerts(worldWeatherOnline.getWorldWeatherAlertList());
        } catch (Exception ignored) {
        }

    }

    public void requestWeather(final City city, final boolean noCache, final String point, final String iso) {
        // The full URL, language included, is the cache key, so each language has its own cache
        // entry.
        final CacheMode cacheMode = getCacheMode("world_weather_online", city, noCache);
        String url = buildRequestUrl(city, iso);
        Logger.log("Kestrel_WeatherUrl", "world_weather_online "+"Url = " + url);
        HttpRequests.get(url).cacheKey(url).cacheMode(cacheMode).execute(new TimedJsonCallback<WorldWeatherOnline>(3000) {
            @Override
            public void onSuccess(HttpResponse<WorldWeatherOnline> response) {
                // A null body for a non-English language sends the same request again with "en"
                // instead of reporting, so the owner only hears about that later request.
                if (response.body() == null && isNotEnglish(iso)) {
                    requestWeather(city, noCache, point, "en");
                } else {
                    Logger.log("Kestrel_WeatherUrl", "world_weather_online " + "onSuccess");
                    // The provider's matching task handles the data first. Alert and weather
                    // updates then go to the owner, with the success flag set.
                    if (owner instanceof WorldOnlineProvider) {
                        ((WorldOnlineProvider) owner).deliverResult(point, city, response, false);
                    }
                    owner.updateAlerts(point, city, response, false);
                    owner.updateWeather(point, city, true, false);
                }
            }

            @Override
            public void onError(HttpResponse<WorldWeatherOnline> response) {
                // Same language fallback as onSuccess, but the update reports failure.
                if (response.body() == null && isNotEnglish(iso)) {
                    requestWeather(city, noCache, point, "en");
                } else {
                    Logger.log("Kestrel_WeatherUrl", "world_weather_online " +"onError");
                    if (owner instanceof WorldOnlineProvider) {
                        ((WorldOnlineProvider) owner).deliverResult(point, city, response, false);
                    }
                    owner.updateAlerts(point, city, response, false);
                    owner.updateWeather(point, city, false, false);
                }
            }

            // Cached responses get no language fallback and are reported with the cache flag set
            // and success false.
            @Override
            public void onCacheSuccess(HttpResponse<WorldWeatherOnline> response) {
                Logger.log("Kestrel_WeatherUrl", "world_weather_online " +"onCacheSuccess");
                if (owner instanceof WorldOnlineProvider) {
                    ((WorldOnlineProvider) owner).deliverResult(point, city, response, true);
                }
                owner.updateAlerts(point, city, response, true);
                owner.updateWeather(point, city, false, true);
            }
        });
    }

    /**
     * Same pattern as loadAlerts. It skips when current, 24-hour and 10-day weather are all
     * present and the current weather is valid. Otherwise it fetches synchronously and maps the
     * whole response into the city, and failures are swallowed.
     */
    public void loadForecast(City city) {
        try {
            if (city.getCurrentWeather() != null && ListUtils.size(city.getM24HoursWeather()) > 0
                    && ListUtils.size(city.getM10DayWeather()) > 0
                    && WeatherUtils.isWeatherValid(city.getCurrentWeather())) {
                return;
            }
            final WorldWeatherOnline worldWeatherOnline = (WorldWeatherOnline) HttpClient.getInstance().requestSync(
                    buildRequestUrl(city, LocaleManager.getLocale().getLanguage())).getData();

            WeatherMapper.fillWeatherData(city, worldWeatherOnline);


        } catch (Exception ignored) {
        }

    }
}
