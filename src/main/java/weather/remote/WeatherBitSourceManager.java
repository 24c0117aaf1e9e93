/*
 * Coordinates weather requests for cities by keeping one WeatherBitSourceTask per tag and city in
 * the inherited steps list, and routes each loaded result back to the matching task. The three
 * loaders are created once with this manager and handed to every task, so all tasks share them.
 * Loaded responses arrive through the deliver methods, which find the task with the same
 * tag-and-city test used when requesting. updateCity rebuilds a city's derived data from its
 * stored sources, then recomputes daytime flags and icons through WeatherDataUtils.
 */
package weather.remote;

import app.ui.WeatherUtils;
import app.weather.WeatherRequestManager;
import app.weather.WeatherStep;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

import weather.AccuWeatherHttp;
import weather.mapping.WorldOnlineFetcher;
import net.HttpResponse;

public class WeatherBitSourceManager extends WeatherRequestManager {

    private final CityWeatherLoader currentStep;
    private final AccuWeatherHttp daysStep;
    private final WorldOnlineFetcher hoursStep;

    public WeatherBitSourceManager() {
        this.currentStep = new CityWeatherLoader(this);
        this.daysStep = new AccuWeatherHttp(this);
        this.hoursStep = new WorldOnlineFetcher(this);
    }

    @Override
    public void requestWeather(String tag, City city) {
        // A request that matches an existing task by tag and by WeatherUtils.isSameCity adds no
        // task. If the stored City differs by hashCode, the task is pointed at the new object so
        // later updates land on it.
        for (WeatherStep weatherStep : this.steps) {
            if (tag.equals(weatherStep.getTag()) && WeatherUtils.isSameCity(weatherStep.getCity(), city)) {
                if (weatherStep.getCity().hashCode() != city.hashCode()) weatherStep.setCity(city);
                return;
            }
        }
        WeatherBitSourceTask weatherBitSourceTask = new WeatherBitSourceTask(this, city, tag);
        weatherBitSourceTask.setCurrentStep(this.currentStep);
        weatherBitSourceTask.setDaysStep(this.daysStep);
        weatherBitSourceTask.setHoursStep(this.hoursStep);
        this.steps.add(weatherBitSourceTask);
    }

    @Override
    public void updateCity(City city) {
        super.updateCity(city);
        // Order matters here. Hourly data must be in place before fillCurrentWeather builds
        // current conditions from the entry for this hour. The icon and daytime updates run last
        // because updateCurrentIcon and updateHourlyDaytime return early while the daily list is
        // empty.
        this.currentStep.ensureCurrentWeather(city);
        this.currentStep.ensureHourlyWeather(city);
        WeatherDataUtils.fillCurrentWeather(city, city.getM24HoursWeather());
        this.currentStep.ensureDailyWeather(city);
        this.daysStep.loadCachedIndices(city);
        this.hoursStep.loadAlerts(city);
        WeatherDataUtils.updateCurrentIcon(city);
        WeatherDataUtils.updateHourlyDaytime(city);
        WeatherDataUtils.updateDailyIcons(city);
    }

    @Override
    public void requestWeatherList(String tag, List<City> list) {
        // Replaces every existing step, so tasks for cities absent from list are dropped;
        // duplicate cities in list each get their own task.
        this.steps.clear();
        for (City city : list) {
            WeatherBitSourceTask weatherBitSourceTask = new WeatherBitSourceTask(this, city, tag);
            weatherBitSourceTask.setCurrentStep(this.currentStep);
            weatherBitSourceTask.setDaysStep(this.daysStep);
            weatherBitSourceTask.setHoursStep(this.hoursStep);
            this.steps.add(weatherBitSourceTask);
        }
    }

    public void deliverCurrentWeather(String originalRequestedTag, City requestedCity, HttpResponse<CurrentWeather> httpResponse, boolean fromCache) {
        // Only the first step matching tag and city receives the response. If that step is not a
        // WeatherBitSourceTask, the response is dropped and the search still stops.
        for (WeatherStep weatherStep : this.steps) {
            if (originalRequestedTag.equals(weatherStep.getTag()) && WeatherUtils.isSameCity(weatherStep.getCity(), requestedCity)) {
                if (weatherStep instanceof WeatherBitSourceTask) ((WeatherBitSourceTask) weatherStep).onCurrentWeatherLoaded(httpResponse, fromCache);
                return;
            }
        }
    }

    public void deliverDaysWeather(String originalRequestedTag, City requestedCity, HttpResponse<List<OneDayWeather>> httpResponse, boolean fromCache) {
        for (WeatherStep weatherStep : this.steps) {
            if (originalRequestedTag.equals(weatherStep.getTag()) && WeatherUtils.isSameCity(weatherStep.getCity(), requestedCity)) {
                if (weatherStep instanceof WeatherBitSourceTask) ((WeatherBitSourceTask) weatherStep).onDaysWeatherLoaded(httpResponse, fromCache);
                return;
            }
        }
    }

    public void deliverHoursWeather(String originalRequestedTag, City requestedCity, HttpResponse<List<OneHoursWeather>> httpResponse, boolean fromCache) {
        for (WeatherStep weatherStep : this.steps) {
            if (originalRequestedTag.equals(weatherStep.getTag()) && WeatherUtils.isSameCity(weatherStep.getCity(), requestedCity)) {
                if (weatherStep instanceof WeatherBitSourceTask) ((WeatherBitSourceTask) weatherStep).onHoursWeatherLoaded(httpResponse, fromCache);
                return;
            }
        }
    }
}
