/*
 * Looks up cities from the remote weather API by GPS position or by search text and posts the
 * results through MainThreadPoster. Both lookups build a GET URL with the configured key, JSON
 * format and language. They parse the response with CityResponseCallback type 200 or 203, and
 * repeat the request with "en" when needsEnglishRetry accepts the language. A GPS lookup returns
 * at once while another is still pending, and it holds back a found city until three seconds after
 * requestStartTime. Text searches skip the cache and have no pending guard.
 */
package weather.online;

import util.Logger;
import util.MainHandler;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.mainthread.MainThreadPoster;
import app.notification.NativeConfig;
import app.weather.WeatherRequestManager;

import com.prisario.weather.entity.City;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import source.BaseWeatherSource;
import http.HttpRequests;
import weather.model.BasicEntry;
import weather.model.CityGroup;
import net.HttpResponse;
import net.UrlBuilder;

public class WorldOnlineWeatherSource extends BaseWeatherSource {

    public WorldOnlineWeatherSource(WeatherRequestManager manager) {
        super(manager);
    }

    /**
     * gps is sent as the q value in "lat,lon" form. popular=yes is added only here, not in the
     * text search.
     */
    private String buildCityByGpsUrl(String baseUrl, String gps, String language) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("key", NativeConfig.getInstance().getNativeValue("010"));
        httpParams.put("q", gps);
        httpParams.put("format", "json");
        httpParams.put("timezone", "yes");
        httpParams.put("popular", "yes");
        httpParams.put("lang", language);
        return UrlBuilder.build(baseUrl, httpParams.urlParamsMap);
    }

    /**
     * q is left out here so that searchByText can append the encoded text afterwards.
     */
    private String buildSearchUrl(String language) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("key", NativeConfig.getInstance().getNativeValue("010"));
        httpParams.put("format", "json");
        httpParams.put("timezone", "yes");
        httpParams.put("lang", language);
        return UrlBuilder.build(WeatherApiUrls.searchUrlDefault, httpParams.urlParamsMap);
    }

    @Override
    public void locateByGps(final String gps, final boolean forceRefresh, final String language) {
        if (requesting) {
            return;
        }
        requesting = true;
        final String url = buildCityByGpsUrl(WeatherApiUrls.searchUrl, gps, language);
        // the API key is masked before logging
        Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getCityByGps Url = "+url.replaceAll("([?&])key=[^&]*", "$1key=***"));

        // The full URL, including language and key, is the cache key, so each position and
        // language gets its own cached result.
        GetRequest<City> request = HttpRequests.<City>get(url).cacheKey(url);
        // 200: location city
        request.execute(new CityResponseCallback<City>(200) {
            private void handleGpsResult(HttpResponse<City> response) {
                final City origin = response.getBody();
                try {
                    String[] latitudinal = gps.split(",");
                    // The returned coordinates are replaced by the requested ones. If gps does not
                    // parse as two numbers, the error is swallowed and any value not yet replaced
                    // keeps the server's value.
                    origin.setLatitude(Double.parseDouble(latitudinal[0]));
                    origin.setLongitude(Double.parseDouble(latitudinal[1]));
                } catch (Exception ignored) {
                }
                // An empty city key counts as no result and goes to the retry-or-fail path.
                if (TextUtils.isEmpty(origin.getCityKey())) {
                    handleCity(origin);
                } else {
                    long currentTime = System.currentTimeMillis();
                    // For example, a response 1200 ms after requestStartTime is posted 1800 ms
                    // later, and one that arrives after 4000 ms is posted at once. Math.abs keeps
                    // the interval non-negative.
                    long intervalTime = Math.abs(currentTime - requestStartTime);
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainThreadPoster.getInstance().post(BasicEntry.<City>create(origin, true));
                        }
                    }, intervalTime >= DateUtils.SECOND_IN_MILLIS * 3 ? 0 : (DateUtils.SECOND_IN_MILLIS * 3) - intervalTime);
                }
            }

            private void handleCity(City origin) {
                // When needsEnglishRetry declines, the city is posted with the flag false; after
                // an error the city may be null.
                if (needsEnglishRetry(language)) {
                    locateByGps(gps, forceRefresh, "en");
                } else {
                    MainThreadPoster.getInstance().post(BasicEntry.<City>create(origin, false));
                }
            }

            @Override
            public void onSuccess(HttpResponse<City> response) {
                Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getCityByGps onSuccess");
                // requesting is cleared before the result is handled, so the English retry in
                // handleCity gets past the guard in locateByGps.
                requesting = false;
                handleGpsResult(response);
            }

            @Override
            public void onError(HttpResponse<City> response) {
                Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getCityByGps onError");
                requesting = false;
                handleCity(response.getBody());
            }

            @Override
            public void onCacheSuccess(HttpResponse<City> response) {
                Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getCityByGps onCacheSuccess");
                requesting = false;
                handleGpsResult(response);
            }
        });
    }

    @Override
    public void searchByText(final String text, final String language) {
        String url = buildSearchUrl(language);
        // Uri.encode percent-encodes the text, so spaces and symbols stay intact in the query.
        url += ("&q="+Uri.encode(text));
        // the API key is masked before logging
        Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getSearchCityByText Url = "+url.replaceAll("([?&])key=[^&]*", "$1key=***"));

        GetRequest<List<City>> request = HttpRequests.<List<City>>get(url);
        request.cacheMode(CacheMode.NO_CACHE);
        // 203: search results
        request.execute(new CityResponseCallback<List<City>>(203) {

            @Override
            public void onSuccess(HttpResponse<List<City>> response) {
                // A null or empty list counts as a miss and can trigger the English retry.
                // Otherwise the list is posted, tagged with the source name.
                if ((response.getBody() == null || response.getBody().size() == 0) && needsEnglishRetry(language)) {
                    searchByText(text, "en");
                } else {
                    Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getSearchCityByText onSuccess");
                    MainThreadPoster.getInstance().post(CityGroup.of("WorldWeatherOnlineSource", response.getBody()));
                }
            }

            @Override
            public void onError(HttpResponse<List<City>> response) {
                Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getSearchCityByText onError");
                if (needsEnglishRetry(language)) {
                    searchByText(text, "en");
                } else {
                    MainThreadPoster.getInstance().post(CityGroup.of("WorldWeatherOnlineSource", response.getBody()));
                }
            }

            @Override
            public void onCacheSuccess(HttpResponse<List<City>> response) {
                super.onCacheSuccess(response);
                Logger.info("DevLog_WeatherUrl", "WorldOnlineLocation getSearchCityByText onCacheSuccess");
            }
        });
    }
}
