/*
 * Loads one city's data as a chain of requests. loadData asks for current conditions, that result
 * asks for hourly data, the hourly result asks for daily data, and the daily result asks the index
 * source for its data. Each result handler decides whether to overwrite the data stored on the
 * City, marks the cache store when the data came from the network, and posts a WeatherItem to the
 * main thread. The owner must set dataSource and indexSource before loadData or reloadData runs,
 * and the started flag saved by loadData is passed down every link of the chain.
 */
package weather;

import app.mainthread.MainThreadPoster;
import app.weather.WeatherCacheStore;
import app.weather.WeatherStep;

import util.ListUtils;
import util.Logger;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

import weather.model.CurrentWeatherEntry;
import weather.model.DailyWeatherEntry;
import weather.model.HourlyWeatherEntry;
import weather.model.WeatherItem;

import weather.mapping.WorldOnlineFetcher;

import net.HttpResponse;

public class AccuWeatherSource extends WeatherStep {


    /**
     * Set through setDataSource. It is null until then, and every fetch in this class uses it.
     */
    private AccuWeatherHttp dataSource;
    private WorldOnlineFetcher indexSource;

    public AccuWeatherSource(AccuWeatherManager owner, City city, String tag) {
        super(owner, "AccuWeatherSource", city, tag);
    }

    /**
     * Reload asks the data source only for indices and does not restart the current, hourly and
     * daily chain.
     */
    @Override
    public void reloadData(boolean started) {
        dataSource.fetchIndices(city, started, tag, getLanguage2());
    }

    @Override
    public void loadData(boolean started) {
        // requesting makes loadData start the chain at most once per step.
        if (requesting) {
            return;
        }
        // Saved in the field so that every later link in the chain passes the same flag as this
        // first request.
        this.started = started;
        requesting = true;
        dataSource.fetchCurrentWeather(city, this.started, tag, getLanguage2(), true);
    }

    public void onCurrentWeatherResult(HttpResponse<CurrentWeather> response, boolean cache) {
        // A null response and a response with null data both count as failure. A failed result is
        // still posted and still moves the chain on.
        CurrentWeather mCurrentWeather = response == null ? null : response.getData();
        boolean success = mCurrentWeather != null;
        Logger.log("Jordan_WeatherStep", this.getClass().getSimpleName() + " " + city.getCityName() + " CurrentWeather success = " + success + "; cache = " + cache);
        // Network data (cache false) always replaces what is stored. Cached data replaces it only
        // when the city has no current weather, isWeatherMissing is true, or the owner is
        // refreshing. For example, with cache true, stored weather present, nothing missing and no
        // refresh, the stored weather is kept.
        if (success && (city.getCurrentWeather() == null || isWeatherMissing() || !cache || owner.isRefreshing())) {
            city.setCurrentWeather(mCurrentWeather);
        }
        // Only a successful network result marks this city as updated under the current-weather
        // key, so a cache hit never refreshes that mark.
        if (success && !cache) {
            WeatherCacheStore.getInstance().markUpdated("weather_current_accu", city);
        }
        WeatherItem item = new CurrentWeatherEntry(city, success, mCurrentWeather);
        // The item is enabled for network results or during a refresh, so a cached result outside
        // a refresh is posted disabled.
        item.setEnabled(!cache || owner.isRefreshing());
        item.setMessage(tag);
        MainThreadPoster.getInstance().post(item);

        // The next link, hourly data, is requested whether or not this result succeeded.
        dataSource.fetchHourlyWeather(city, started, tag, getLanguage2());

        fetch(started);
    }

    public void onDailyWeatherResult(HttpResponse<List<OneDayWeather>> response, boolean cache) {
        List<OneDayWeather> mDaysWeather = response.getData();
        // An empty list counts as failure. The overwrite rule below matches the one for current
        // weather, with an empty stored list standing in for a missing value.
        boolean success = ListUtils.size(mDaysWeather) > 0;
        Logger.log("Jordan_WeatherStep", this.getClass().getSimpleName() + " " + city.getCityName() + " DaysWeather success = " + success + "; cache = " + cache);
        if (success && (ListUtils.size(city.getM10DayWeather()) == 0 || isWeatherMissing() || !cache || owner.isRefreshing())) {
            city.setM10DayWeather(mDaysWeather);
        }
        if (success && !cache) {
            WeatherCacheStore.getInstance().markUpdated("weather_days_accu", city);
        }
        WeatherItem item = new DailyWeatherEntry(city, success, response.getData());
        item.setEnabled(!cache || owner.isRefreshing());
        item.setMessage(tag);
        MainThreadPoster.getInstance().post(item);

        // The last link: index data comes from the separate index source, not from dataSource.
        requestIndices(started);
    }

    public void onHourlyWeatherResult(HttpResponse<List<OneHoursWeather>> response, boolean cache) {
        List<OneHoursWeather> mHoursWeather = response.getData();
        // An empty hourly list counts as failure, and the overwrite checks the stored 24-hour list
        // the same way.
        boolean success = ListUtils.size(mHoursWeather) > 0;
        Logger.log("Jordan_WeatherStep", this.getClass().getSimpleName() + " " + city.getCityName() + " HoursWeather success = " + success + "; cache = " + cache);
        if (success && (ListUtils.size(city.getM24HoursWeather()) == 0 || isWeatherMissing() || !cache || owner.isRefreshing())) {
            city.setM24HoursWeather(mHoursWeather);
        }
        if (success && !cache) {
            WeatherCacheStore.getInstance().markUpdated("weather_hours_accu", city);
        }
        WeatherItem item = new HourlyWeatherEntry(city, success, response.getData());
        item.setEnabled(!cache || owner.isRefreshing());
        item.setMessage(tag);
        MainThreadPoster.getInstance().post(item);

        // Daily data is requested next, whatever the hourly outcome was.
        dataSource.fetchDailyWeather(city, started, tag, getLanguage2());
    }

    /**
     * Passes the started value saved by loadData, not its own parameter.
     */
    public void requestIndices(boolean started) {
        indexSource.refreshWeather(city, this.started, tag, getLanguage2());
    }

    public void setDataSource(AccuWeatherHttp dataSource) {
        this.dataSource = dataSource;
    }

    public void setIndexSource(WorldOnlineFetcher indexSource) {
        this.indexSource = indexSource;
    }

}
