/*
 * Resolves cities for the weather source through HTTP location searches, either by GPS coordinates
 * or by free text. buildUrl builds each request, HttpRequests sends it, and CityCallback parses
 * the body into City objects according to a numeric parse type. Results are posted on
 * MainThreadPoster: a BasicEntry for a GPS lookup, or a CityGroup for a text search. When a lookup
 * fails or finds nothing, needsFallback decides whether to repeat it with language "en"; otherwise
 * the result is posted as is.
 */
package weather.accu;

import util.Logger;
import util.MainHandler;

import app.mainthread.MainThreadPoster;
import app.notification.NativeConfig;
import http.HttpRequests;
import net.HttpResponse;
import net.UrlBuilder;
import app.ui.WeatherUtils;
import app.weather.WeatherRequestManager;

import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import weather.model.BasicEntry;
import weather.model.CityGroup;

import source.BaseWeatherSource;

public class AccuWeatherLocationManager extends BaseWeatherSource {

	public AccuWeatherLocationManager(WeatherRequestManager manager) {
		super(manager);
	}

	/**
	 * Adds four fixed query parameters to the base URL: the value NativeConfig returns for "002",
	 * the requested language, details=true and metric=true. Callers supply q themselves.
	 */
	private String buildUrl(String baseUrl, String language) {
		HttpParams params = new HttpParams();
		params.put("apikey", NativeConfig.getInstance().getNativeValue("002"), new boolean[0]);
		params.put("language", language, new boolean[0]);
		params.put("details", "true", new boolean[0]);
		params.put("metric", "true", new boolean[0]);
		return UrlBuilder.build(baseUrl, params.urlParamsMap);
	}

	@Override
	public void locateByGps(final String coords, boolean useCache, final String language) {
		// Only one GPS lookup runs at a time, and calls made while one is in flight are dropped.
		// Each callback clears busy before handling the result, so the English retry started from
		// onLocationFailed is not dropped.
		if (busy) {
			return;
		}
		busy = true;
		String baseUrl = AccuUrls.geoSearchUrl;
		// The coordinates are appended unencoded in the "lat,lng" form that onCityLoaded later
		// splits on the comma.
		String url = buildUrl(baseUrl, language) + "&q=" + coords;
		Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getCityByGps Url = " + baseUrl + "&q=" + coords);
		// Type 200 parses a single city and marks it as a located city. With useCache,
		// IF_NONE_CACHE_REQUEST serves a cached copy when one exists and otherwise goes to the
		// network; without it, NO_CACHE always goes to the network.
		HttpRequests.<City>get(url).cacheKey(url).cacheMode(useCache ? CacheMode.IF_NONE_CACHE_REQUEST : CacheMode.NO_CACHE).execute(new CityCallback<City>(200) {
			@Override
			public void onSuccess(HttpResponse<City> response) {
				Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getCityByGps onSuccess");
				busy = false;
				onCityLoaded(response);
			}

			@Override
			public void onError(HttpResponse<City> response) {
				Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getCityByGps onError");
				busy = false;
				onLocationFailed(response.getBody());
			}

			@Override
			public void onCacheSuccess(HttpResponse<City> response) {
				Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getCityByGps onCacheSuccess");
				busy = false;
				onCityLoaded(response);
			}

			// Overwrites the parsed position with the requested coordinates. If coords does not
			// split into two numbers, the exception is swallowed and the position from the
			// response is kept.
			private void onCityLoaded(HttpResponse<City> response) {
				final City city = response.getBody();
				try {
					String[] latLng = coords.split(",");
					city.setLatitude(Double.parseDouble(latLng[0]));
					city.setLongitude(Double.parseDouble(latLng[1]));
				} catch (Exception ignored) {
				}
				// A city without a key counts as a failure, which can lead to an English retry.
				if (TextUtils.isEmpty(city.getCityKey())) {
					onLocationFailed(city);
					return;
				}
				// deliver the result no sooner than 3 seconds after the request started
				long elapsed = Math.abs(System.currentTimeMillis() - startTime);
				// For example, a reply 1200 ms after startTime is posted 1800 ms later, and one
				// after 3500 ms is posted at once. Math.abs keeps the delay between 0 and 3000
				// even if the clock goes backwards.
				MainHandler.getInstance().postDelayed(new Runnable() {
					@Override
					public void run() {
						MainThreadPoster.getInstance().post(BasicEntry.create(city, true));
					}
				}, elapsed >= 3000 ? 0 : 3000 - elapsed);
			}

			// When needsFallback allows, repeats the whole GPS lookup in English with the same
			// coordinates and cache choice. Otherwise it posts the city, which after an error is
			// whatever the error body holds, with the flag false instead of true.
			private void onLocationFailed(City city) {
				if (needsFallback(language)) {
					locateByGps(coords, useCache, "en");
				} else {
					MainThreadPoster.getInstance().post(BasicEntry.create(city, false));
				}
			}
		});
	}

	@Override
	public void searchByText(final String keyword, final String language) {
		// An all-digit keyword is sent to the postal-code search and anything else to
		// autocomplete. Unlike the GPS lookup, there is no busy guard and no cache setup here, and
		// q goes in as a request parameter.
		String baseUrl = WeatherUtils.isAllDigits(keyword) ? AccuUrls.postalCodeSearchUrl : AccuUrls.autocompleteUrl;
		String url = buildUrl(baseUrl, language);
		Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getSearchCityByText Url = " + baseUrl + "&q=" + keyword);
		// Type 203 parses the body as a JSON array through CityJsonParser.parseCityList.
		HttpRequests.<List<City>>get(url).params("q", keyword, new boolean[0]).execute(new CityCallback<List<City>>(203) {
			@Override
			public void onSuccess(HttpResponse<List<City>> response) {
				// Precedence groups this as (non-empty list) || (no fallback allowed). A null or
				// empty list is posted only when no English retry is allowed; otherwise the search
				// is repeated in English.
				if (response.getBody() != null && response.getBody().size() != 0 || !needsFallback(language)) {
					Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getSearchCityByText onSuccess");
					MainThreadPoster.getInstance().post(CityGroup.of("AccuWeatherSource", response.getBody()));
					return;
				}
				searchByText(keyword, "en");
			}

			@Override
			public void onError(HttpResponse<List<City>> response) {
				Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getSearchCityByText onError");
				if (needsFallback(language)) {
					searchByText(keyword, "en");
				} else {
					MainThreadPoster.getInstance().post(CityGroup.of("AccuWeatherSource", response.getBody()));
				}
			}

			@Override
			public void onCacheSuccess(HttpResponse<List<City>> response) {
				Logger.log("Tomlin_WeatherUrl", "AccuLocationHttpManager getSearchCityByText onCacheSuccess");
				// Logs, then leaves handling to the parent callback's onCacheSuccess.
				super.onCacheSuccess(response);
			}
		});
	}
}
