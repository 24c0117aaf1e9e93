/*
 * Keeps the in-memory list of the user's cities and the selected city, loading the list from
 * CityStore the first time it is needed and saving it back through CityStore whenever a city is
 * added or deleted. Adding or removing a city also updates SourceManager under
 * CurrentWeatherPage.TAG and posts the affected position through MainThreadPoster. Other helpers
 * pick the current hour and today's entry from a city's forecast lists, read a bundled list of top
 * cities from a raw JSON resource, and reorder city and index lists.
 */
package app.notification;

import android.content.res.Resources;
import android.text.TextUtils;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneHoursWeather;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AppContext;
import util.ListUtils;

import app.mainthread.MainThreadPoster;
import app.ui.AppPreferences;
import app.ui.DateFormatter;
import d4.CurrentWeatherPage;
import store.CityStore;
import source.SourceManager;
import weather.model.CodeHolder;
import weather.model.PositionHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import weather.live.radar.weather.forecast.R;

public class CityManager {
    private static volatile CityManager instance;
    /**
     * Order matters to callers that work by position: a location city at the front stays there,
     * because addCity inserts new cities just behind it.
     */
    private final List<City> cities = new ArrayList<>();
    /**
     * Cached result of getCurrentCity; a default placeholder city is never served from this cache,
     * so it is looked up again on the next call.
     */
    private City currentCity;
    private CurrentWeather currentWeather;
    /**
     * Starts from the saved main index and is clamped into range only when getCurrentCity uses it.
     */
    private int currentIndex = AppPreferences.getInstance().getMainIndex();

    /**
     * Double-checked locking on a volatile field, so only the first caller builds the instance.
     */
    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    private CityManager() {
    }

    /**
     * Cities equal to one already listed are ignored. Example: with [Location, Paris], adding Rome
     * gives [Location, Rome, Paris]; with [Paris] it gives [Rome, Paris].
     */
    public void addCity(City city) {
        if (containsCity(city)) {
            return;
        }

        // A lone default placeholder is dropped so the first real city replaces it.
        if (cities.size() == 1 && cities.get(0).isDefault()) {
            cities.clear();
        }

        if (cities.size() == 0) {
            cities.add(city);
        } else if (cities.get(0).isLocation()) {
            cities.add(1, city);
        } else {
            cities.add(0, city);
        }

        SourceManager.getInstance().addCity(CurrentWeatherPage.TAG, city);
        CityStore.getInstance().saveCities(cities);
        // The position is looked up after insertion, so listeners get 0 or 1, where the city now
        // sits.
        MainThreadPoster.getInstance().post(new PositionHolder(CityManager.getInstance().indexOfCity(city)));
    }

    public boolean containsCity(City city) {
        for (City c : cities) {
            if (c.equals(city)) {
                return true;
            }
        }
        return false;
    }

    public void removeCity(City city) {
        if (city == null) {
            return;
        }

        // If this city drives the daily push, or no push city is set and this is the location
        // city, the push time is reset to -1:-1 and the key cleared.
        String cityKey = AppPreferences.getInstance().getDailyPushCityKey();
        if (cityKey.equals(city.getCityKey())
                || TextUtils.isEmpty(cityKey) && city.isLocation()) {
            AppPreferences.getInstance().setDailyPushHours(-1);
            AppPreferences.getInstance().setDailyPushMinutes(-1);
            AppPreferences.getInstance().setDailyPushCityKey("");
        }

        // Taken before removal, so the posted CodeHolder carries the position the city held, or -1
        // if it was not listed.
        int index = cities.indexOf(city);
        cities.remove(city);
        SourceManager.getInstance().removeCity(CurrentWeatherPage.TAG, city);
        AppPreferences.getInstance().setLastCloseAlert(city.getCityKey(), 0L);
        CityStore.getInstance().deleteCity(city);
        MainThreadPoster.getInstance().post(CodeHolder.of(index));
    }

    /**
     * Returns the first city whose key matches, or null for an empty key or no match.
     */
    public City findCityByKey(String cityKey) {
        if (TextUtils.isEmpty(cityKey)) {
            return null;
        }

        for (City c : cities) {
            if (cityKey.equals(c.getCityKey())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Hands out the live list, not a copy, so changes made by callers alter this manager's state
     * without being saved to CityStore.
     */
    public List<City> getCities() {
        return cities;
    }

    /**
     * Returns the last entry whose time is in the past by less than one hour, else 0. Example: at
     * 10:30 with entries at 9:00, 10:00 and 11:00, 9:00 is 1.5 hours back and 11:00 is ahead, so
     * index 1 is chosen.
     */
    public int getCurrentHourIndex(City city) {
        int idx = 0;
        if (city.getM24HoursWeather() != null) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < city.getM24HoursWeather().size(); i++) {
                OneHoursWeather one = city.getM24HoursWeather().get(i);
                // The millisecond gap is divided by 3,600,000 to get hours.
                if (now > one.getDate() && (now - one.getDate()) / (60 * 60 * 1000f) < 1f) {
                    idx = i;
                }
            }
        }
        return idx;
    }

    public OneHoursWeather getCurrentHourWeather(City city) {
        int todayIndex = getCurrentHourIndex(city);
        // The size check returns null for an empty list, where the fallback index 0 does not
        // exist.
        if (city.getM24HoursWeather() != null && city.getM24HoursWeather().size() > todayIndex) {
            return city.getM24HoursWeather().get(todayIndex);
        }
        return null;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public City getCurrentCity() {
        if (currentCity != null && !currentCity.isDefault()) {
            return currentCity;
        }

        // Before picking, the stored index is clamped into the list. Example: index 5 with 3
        // cities becomes 2, and -1 becomes 0; the clamped value is kept.
        ensureCitiesLoaded();
        int size = ListUtils.size(cities);
        if (size == 0) {
            return null;
        }

        currentIndex = Math.min(size - 1, currentIndex);
        currentIndex = Math.max(0, currentIndex);
        currentCity = cities.get(currentIndex);
        return currentCity;
    }

    public List<City> getTopCities() {
        return loadTopCityList();
    }

    public int indexOfCity(City city) {
        return cities.indexOf(city);
    }

    /**
     * The city must not be null, since its ten-day list is read before the search.
     */
    public OneDayWeather getTodayWeather(City city) {
        return findDayWeather(city, city.getM10DayWeather());
    }

    /**
     * Returns the first entry that is today in the city's own time, else falls back to the first
     * entry; null only when the list is null or empty.
     */
    public OneDayWeather findDayWeather(City city, List<OneDayWeather> oneDayWeathers) {
        if (oneDayWeathers == null) {
            return null;
        }

        for (OneDayWeather one : oneDayWeathers) {
            if (DateFormatter.isToday(one.getDate(), city)) {
                return one;
            }
        }

        if (oneDayWeathers.size() != 0) {
            return oneDayWeathers.get(0);
        }

        return null;
    }

    public boolean hasFirstCityKey() {
        return cities.size() > 0 && !TextUtils.isEmpty(cities.get(0).getCityKey());
    }

    /**
     * Loads only when the list is empty, so a list already holding cities is never reloaded from
     * CityStore.
     */
    public void ensureCitiesLoaded() {
        if (ListUtils.size(cities) == 0) {
            cities.addAll(CityStore.getInstance().loadCities());
            SourceManager.getInstance().addCities(CurrentWeatherPage.TAG, cities);
        }
    }

    /**
     * True when ppf is 50 or more or severe falls in one of the listed codes. Example: (5, 60) and
     * (29, 0) give true, (20, 10) gives false.
     */
    public boolean isSevereWeather(int severe, int ppf) {
        return ppf >= 50
                || (severe >= 12 && severe <= 18)
                || severe == 29
                || (severe >= 39 && severe <= 42);
    }

    // Callers' name for isSevereWeather (whether the rain probability is shown).
    public boolean shouldShowRain(int icon, int ppf) { return isSevereWeather(icon, ppf); }

    /**
     * Reads the whole raw resource into one string, dropping line breaks, then maps each JSON
     * object to a City; a read failure returns an empty list.
     */
    public List<City> loadTopCityList() {
        StringBuilder stringBuilder;
        List<City> cityList;
        try {
            stringBuilder = new StringBuilder();

            Resources resources = AppContext.getInstance().getContext().getResources();
            BufferedReader bf = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.top_city_list)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();

            cityList = new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }

        try {
            JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonCity = jsonArray.optJSONObject(i);

                City city = new City();
                city.setCityKey(jsonCity.optString("a1_cityKey"));
                city.setLocalizedCityName(jsonCity.optString("a2_cityLocalizedName"));
                city.setEnCityName(jsonCity.optString("a3_cityEnglishName"));
                // The admin names fill both the area names and the parent city names.
                city.setLocalizedAreaName(jsonCity.optString("adminLocalizedName"));
                city.setEnAreaName(jsonCity.optString("adminEnglishName"));
                city.setCountryId(jsonCity.optString("countryId"));
                city.setLocalizedCountryName(jsonCity.optString("countryLocalizedName"));
                city.setEnCountryName(jsonCity.optString("countryEnglishName"));
                city.setLatitude(jsonCity.optDouble("a4_cityLatitude"));
                city.setLongitude(jsonCity.optDouble("a5_cityLongitude"));
                city.setLocalParentCityName(jsonCity.optString("adminLocalizedName"));
                city.setEnParentCityName(jsonCity.optString("adminEnglishName"));
                city.setLocalizedRegionName(jsonCity.optString("regionLocalizedName"));
                city.setEnRegionName(jsonCity.optString("regionEnglishName"));
                city.setTimeZoneName(jsonCity.optString("timezoneName"));
                // org.json's optDouble yields NaN for a missing key, which the cast keeps as a
                // float NaN.
                city.setTimeOffset((float) jsonCity.optDouble("timezoneGmtOffset"));
                cityList.add(city);
            }
        } catch (Exception e) {
            // a broken entry ends parsing; the cities read so far are kept
        }
        return cityList;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    /**
     * No bounds check here; dropping the cached city makes the next getCurrentCity clamp and apply
     * this index.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        currentCity = null;
    }

    /**
     * Moves cities whose country id matches the default locale's country, ignoring case, to the
     * front in their existing order, editing and returning the list passed in. Example: US locale,
     * [FR-a, US-b, DE-c, US-d] becomes [US-b, US-d, FR-a, DE-c].
     */
    public List<City> sortByCountry(List<City> cities) {
        String country = Locale.getDefault().getCountry();
        List<City> fromList = new ArrayList<>();
        for (City city : cities) {
            if (country.equalsIgnoreCase(city.getCountryId())) {
                fromList.add(city);
            }
        }
        if (!cities.isEmpty() && !fromList.isEmpty()) {
            cities.removeAll(fromList);
            cities.addAll(0, fromList);
        }
        return cities;
    }

    /**
     * Lists shorter than 40 are left as they are.
     */
    public void reorderIndices(List<Indices> indicesList) {
        if (indicesList.size() < 40) {
            return;
        }
        // Removing from the highest position down keeps the earlier positions valid for the next
        // removal.
        Indices ppfWaterIndice = indicesList.remove(39);
        Indices cloudForecast = indicesList.remove(25);
        String cloudName = cloudForecast.getName();
        // Only "Forecast" is removed, so "Cloud Forecast" becomes "Cloud " with its space kept.
        if (cloudName.contains("Forecast")) {
            cloudForecast.setName(cloudName.replace("Forecast", ""));
        }

        // Traced from original entries e0 to e39, the result is e0, e39, e25, e3 to e15, e1, e2,
        // e16 to e24, e26 to e38, still 40 entries.
        Indices randomIndice = indicesList.remove(2);
        indicesList.add(14, indicesList.remove(1));
        indicesList.add(15, randomIndice);
        indicesList.add(1, ppfWaterIndice);
        indicesList.add(2, cloudForecast);
    }
}
