/*
 * Fetches OpenWeather data for a city, either asynchronously with caching or synchronously.
 * buildUrl assembles the query from the city's coordinates and a language code. requestWeather
 * runs it through a cached GET and sends the parsed result to the owning manager if that manager
 * is a WeatherCallback. A non-English request with no parsed body is retried once more in English.
 * refreshWeather skips cities whose current weather already matches the current language.
 * Otherwise it requests synchronously and hands the entity to OpenWeatherConverter2.
 */
package app.weather2;

import app.notification.NativeConfig;
import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;

import util.Logger;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.openweather.OpenWeatherEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.List;
import java.util.Map;

import app.ui.WeatherUtils;

import http.HttpRequests;
import net.UrlBuilder;
import net.HttpResponse;
import locale.LocaleManager;
import client.HttpClient;

/**
 * OpenWeather 天气数据请求
 */
public class OpenWeatherProvider extends CacheStrategy {


    public OpenWeatherProvider(WeatherRequestManager owner) {
        super(owner);
    }

    private String buildUrl(City city, String language) {
        HttpParams httpParams = new HttpParams();
        // The appid comes from NativeConfig under key "014".
        httpParams.put("appid", NativeConfig.getInstance().getNativeValue("014"));
        httpParams.put("lat", city.getLatitude());
        httpParams.put("lon", city.getLongitude());
        httpParams.put("units", "metric");
        // Metric units; the minutely and alerts sections are left out of the response.
        httpParams.put("exclude", "minutely,alerts");
        httpParams.put("lang", language);


        Map<String, List<String>> params = httpParams.urlParamsMap; // 获取参数
        return UrlBuilder.createUrl(OpenWeatherUrls.url, params);
    }

    @Override
    public long getIntervalMillis(String serverFlag, City city, boolean isActivity, boolean isFirstRequest) {
        // Only the "open_weather" flag gets these intervals: 1800000 ms (30 min) when isActivity
        // is true, 5400000 ms (90 min) otherwise. Other flags use the base rule.
        if ("open_weather".equals(serverFlag)) {
            // 间隔：30分钟或90分钟
            return isActivity ? 1800000L : 5400000L;


        }
        return super.getIntervalMillis(serverFlag, city, isActivity, isFirstRequest);
    }

    public void requestWeather(final City city, final boolean activity, final String serverFlag, final String language) {


        // The base strategy picks the cache mode under the "open_weather" key, not under
        // serverFlag.
        final CacheMode cacheMode = getCacheMode("open_weather", city, activity);

        final String url = buildUrl(city, language);
        // 日志中隐藏 appid
        Logger.log("Dev_WeatherUrl", "open_weather Url = " + url.replaceAll("appid=[^&]*", "appid=***"));

        // The full URL is the cache key, so each city, coordinate and language combination is
        // cached on its own.
        final GetRequest request = (GetRequest) ((GetRequest) HttpRequests.get(url).cacheKey(url)).cacheMode(cacheMode);

        // Request type 5000 is the one value for which OpenWeatherConverter parses the body into
        // an OpenWeatherEntity; with any other value the body is null.
        request.execute(new TimeoutCallback<OpenWeatherEntity>(5000) {
            @Override
            public void onSuccess(HttpResponse<OpenWeatherEntity> response) {
                // A null body, whether from an unparseable response or a missing "current" object,
                // triggers a fresh request with "en". The result is reported only from that new
                // request.
                if (response.getBody() == null && isNotEnglish(language)) {
                    requestWeather(city, activity, serverFlag, "en");
                    return;
                }
                dispatchResult(response, false);
            }

            @Override
            public void onError(HttpResponse<OpenWeatherEntity> response) {
                if (response.getBody() == null && isNotEnglish(language)) {
                    requestWeather(city, activity, serverFlag, "en");
                    return;
                }
                dispatchResult(response, false);
            }

            @Override
            public void onCacheSuccess(HttpResponse<OpenWeatherEntity> response) {
                // Cached results are passed on with isCache true and never trigger the English
                // retry.
                dispatchResult(response, true);
            }

            private void dispatchResult(HttpResponse<OpenWeatherEntity> response, boolean isCache) {
                // If the owner does not implement WeatherCallback, the result is dropped.
                if (owner instanceof WeatherCallback) {
                    ((WeatherCallback) owner).onWeatherResult(serverFlag, city, response, isCache);
                }
            }
        });


    }

    public void refreshWeather(City city) {
        try {
            // This returns early when weather is already present in the current language, so no
            // request is made.
            if (city.getCurrentWeather() != null && WeatherUtils.isWeatherInCurrentLanguage(city.getCurrentWeather())) {
                return;
            }
            String language = LocaleManager.getLocale().getLanguage();


            String url = buildUrl(city, language);
            // Any exception here, including a null city or a missing result, is caught and
            // ignored, so the city is left unchanged.
            OpenWeatherConverter2.convert(city, (OpenWeatherEntity) HttpClient.getInstance().requestSync(url).getData());
        } catch (Exception e) {

        }
    }
}
