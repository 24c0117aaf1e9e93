/*
 * Fetches air quality for a city through the cached HTTP client and restores it from disk cache,
 * on top of the base cache strategy. The request URL doubles as the cache key and is built either
 * from the city name or from its coordinates. A name-based request that comes back empty is
 * retried once by coordinates. Live and cached results both go to owner.updateAirQuality, with a
 * flag saying whether they came from cache.
 */
package app.aqi;

import client.HttpClient;

import http.HttpRequests;

import net.HttpResponse;

import app.notification.NativeConfig;

import app.ui.WeatherUtils;

import net.UrlBuilder;

import util.Logger;

import app.weather.CacheStrategy;
import app.weather.WeatherRequestManager;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * 空气质量请求与缓存加载器
 * <p>
 * 在基类缓存策略之上，增加空气质量的刷新间隔与缓存恢复逻辑：
 * <ul>
 *   <li>应用可见时: 20分钟 或 1小时</li>
 *   <li>应用不可见时: 不自动更新</li>
 * </ul>
 * </p>
 */
public class AqiCacheLoader extends CacheStrategy {

    public AqiCacheLoader(WeatherRequestManager manager) {
        super(manager);
    }

    // ==================== 缓存生命周期覆写 ====================

    /**
     * 空气质量自定义刷新间隔（20 分钟或 1 小时，应用不可见时返回 -1）
     */
    @Override
    public long getIntervalMillis(String isAqi, City city,
                                  boolean isAutoFetch, boolean isAuto) {
        // Only the waqi_weather_aqi type gets these intervals; any other type falls through to the
        // base strategy.
        if ("waqi_weather_aqi".equals(isAqi)) {
            if (isAuto) {
                // 20 * 60000 is 1,200,000 ms when isAutoFetch is set, otherwise 3,600,000 ms.
                return isAutoFetch ? 20 * 60000 : 60 * 60000;
            }
            if (Logger.enabled) {
                Logger.log("Tracer_WeatherInterval", "请求数据 CityName = " + city.getLocalizedCityName());
                Logger.log("Tracer_WeatherInterval", "应用不可见 空气质量不自动更新数据");
                Logger.log("Tracer_WeatherInterval", "******************************************");
            }

            // -1 is returned whenever isAuto is false, after the trace lines when logging is
            // enabled.
            return -1;
        }
        return super.getIntervalMillis(isAqi, city, isAutoFetch, isAuto);
    }


    // ==================== 公开 API ====================

    /**
     * 请求空气质量数据，按城市名请求失败时改用经纬度重新请求
     *
     * @param city        目标城市
     * @param isAutoFetch 用于选择缓存模式
     * @param isAuto      是否按城市名请求（否则按经纬度）
     * @param token       回调时传回的标识
     */
    public void fetchAqi(final City city, final boolean isAutoFetch, final boolean isAuto,
                              final String token) {
        CacheMode cacheMode = getCacheMode("waqi_weather_aqi", city, isAutoFetch);

        String token1 = buildCacheKey(city, isAuto);

        Logger.log("Tracer_WeatherUrl", "waqi_weather_aqi Url requested");
        GetRequest<AirQuality> request =HttpRequests.<AirQuality>get(token1);
        // The full URL is also the cache key, so loadCachedAqi finds this entry by rebuilding the
        // same URL.
        request.cacheKey(token1);
        request.cacheMode(cacheMode).execute(new AirQualityCallback<AirQuality>(2000) {
            @Override
            public void onSuccess(HttpResponse<AirQuality> response) {
                // The retry passes isAuto as false, so a coordinate request with an empty body is
                // delivered as is, and recursion stops after one fallback. onError follows the
                // same rule.
                if (response.body() == null && isAuto) {
                    Logger.log("Tracer_WeatherInterval", "城市名获取空气质量失败 改用经纬度获取");
                    fetchAqi(city, isAutoFetch, false, token);
                }else{
                    Logger.log("Tracer_WeatherUrl", "waqi_weather_aqi onSuccess");
                    owner.updateAirQuality(token, city, response, false);
                }

            }

            @Override
            public void onError(HttpResponse<AirQuality> response) {
                if (response.body() == null && isAuto) {
                    Logger.log("Tracer_WeatherInterval", "城市名获取空气质量失败 改用经纬度获取");
                    fetchAqi(city, isAutoFetch, false, token);
                }else{
                    Logger.log("Tracer_WeatherUrl", "waqi_weather_aqi onError");
                    owner.updateAirQuality(token, city, response, false);
                }

            }

            @Override
            public void onCacheSuccess(HttpResponse<AirQuality> response) {
                Logger.log("Tracer_WeatherUrl", "waqi_weather_aqi onCacheSuccess");
                // true marks a delivery from cache, unlike the false used for network results.
                owner.updateAirQuality(token, city, response, true);
            }
        });
    }

    /**
     * 内部工具：构建空气质量请求地址（同时用作缓存 Key）
     */
    private String buildCacheKey(City city, boolean isTrue) {
        // Example: latitude 31.2 and longitude 121.5 with isTrue false give the prefix, then
        // geo:31.2;121.5, then the platform file separator, before the token query parameter is
        // appended.
        String path = AqiConstants.cachePrefix + (isTrue ? city.getCityName() :String.format("geo:%s;%s",city.getLatitude(), city.getLongitude()))  + File.separator;
        HttpParams params = new HttpParams();
        params.put("token", NativeConfig.getInstance().getNativeValue("004"));
        String baseUrl = UrlBuilder.buildUrl(path, params.urlParamsMap);
        return baseUrl;
    }

    /**
     * 从 OkGo 磁盘缓存中恢复空气质量数据
     *
     * @param city 目标城市
     */
    public void loadCachedAqi(City city) {
        // Any exception inside, such as a cached entry that is not an AirQuality, is swallowed and
        // leaves the city as it was.
        try {
            AirQuality cached = city.getAirQuality();
            // Returns early when the city already holds a loaded result in the current language,
            // so a fresh value is not replaced by disk cache.
            if (cached != null && cached.isLoadSuccessful() && WeatherUtils.isCurrentLanguage(cached.getLanguage())) {
                return;
            }
            String key = buildCacheKey(city, true);
            CacheEntity<?> entity = HttpClient.getInstance().getCacheEntity(key);
            // The coordinate key is tried only when the name key has no cached data, in the same
            // order fetchAqi requests.
            if (entity == null || entity.getData() == null) {
                key = buildCacheKey(city, false);
                entity = HttpClient.getInstance().getCacheEntity(key);
            }
            if (entity != null && entity.getData() != null) {
                AirQuality aq = (AirQuality) entity.getData();
                // Cached beans are marked loaded so they pass the loaded test above on later
                // calls.
                aq.setLoadSuccessful(true);
                city.setAirQuality(aq);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
