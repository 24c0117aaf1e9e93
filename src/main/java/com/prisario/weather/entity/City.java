/*
 * Holds one city's keys, its names in English and localized forms, its coordinates and its latest
 * weather data, and picks which of these values to show. The name getters choose between the
 * English and localized variants through LocaleManager.isEnglish(), falling back to the other
 * variant when the preferred one is null or empty. Most weather setters ignore null or empty
 * input, so new data only replaces old data, and reset() is how that data is cleared.
 * getTimeZone() derives a zone and caches it. It uses the stored zone name and hour offset, then
 * the hourly forecast, then the device default. setAlerts and setM10DayWeather pass this city to
 * DateFormatter to drop expired alerts and the days before today.
 */
package com.prisario.weather.entity;

import util.ListUtils;
import util.Logger;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.ui.DateFormatter;

import locale.LocaleManager;

public class City implements Serializable {
    private static final long serialVersionUID = -3721080713429672028L;
    private String cityKey;
    private String cityKeyAccu;
    private String localizedCityName;
    private String enCityName;
    private String localizedRegionName;
    private String enRegionName;
    private String localizedCountryName;
    private String enCountryName;
    private String localizedAreaName;
    private String enAreaName;
    /**
     * The value -100 means no offset has been set. getTimeZone only uses timeOffset and
     * timeZoneName when the offset differs from it. The offset is in hours, since getTimeZone
     * multiplies it by 3,600,000 to get milliseconds.
     */
    private float timeOffset = -100;
    private double latitude;
    private double longitude;
    private String localParentCityName;
    private String enParentCityName;
    /**
     * This list starts empty rather than null, but reset() sets it and the other weather lists to
     * null, so callers of the getters must handle both cases.
     */
    private List<OneDayWeather> m10DayWeather = new ArrayList<>();
    private List<OneHoursWeather> m24HoursWeather = new ArrayList<>();
    private CurrentWeather currentWeather;
    private List<Indices> indices = new ArrayList<>();
    /**
     * Unlike the other weather lists, this one starts as null until setAlerts is called.
     */
    private List<Alert> alerts;
    private boolean isAdded = false;
    /**
     * getTimeZone() fills this cache on first use, and only reset() clears it; calling
     * setTimeOffset or setTimeZoneName afterwards does not change an already cached zone.
     */
    private TimeZone timeZone;
    private String timeZoneName;
    private boolean isLocation;
    private AirQuality mAirQuality;
    private String countryId;
    private String selectCityName;
    private boolean isDefault;
    private String analysisCityName;

    /**
     * The returned city has no keys or names, and equals rejects empty city keys, so it compares
     * equal only to itself.
     */
    public static City getDefault() {
        City city = new City();
        city.setDefault(true);
        return city;
    }

    public AirQuality getAirQuality() {
        return mAirQuality;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public String getAnalysisCityName() {
        return analysisCityName;
    }

    /**
     * An English locale prefers enAreaName and other locales prefer localizedAreaName. Each falls
     * back to the other when the preferred one is null or empty, so the result is still null when
     * both are unset.
     */
    public String getAreaName() {
        if (LocaleManager.isEnglish()) {
            if (!TextUtils.isEmpty(enAreaName)) {
                return enAreaName;
            }
            return localizedAreaName;
        }
        if (TextUtils.isEmpty(localizedAreaName)) {
            return enAreaName;
        }
        return localizedAreaName;
    }

    public String getCityKey() {
        return cityKey;
    }

    public String getCityKeyAccu() {
        return cityKeyAccu;
    }

    /**
     * A user-chosen name wins first, then analysisCityName. Only when both are empty does the
     * locale-based choice between the English and localized names apply.
     */
    public String getCityName() {
        if (!TextUtils.isEmpty(selectCityName)) {
            return selectCityName;
        }
        if (!TextUtils.isEmpty(analysisCityName)) {
            return analysisCityName;
        }
        if (LocaleManager.isEnglish()) {
            if (!TextUtils.isEmpty(enCityName)) {
                return enCityName;
            }
            return localizedCityName;
        }
        if (TextUtils.isEmpty(localizedCityName)) {
            return enCityName;
        }
        return localizedCityName;
    }

    public String getCountryId() {
        return countryId;
    }

    /**
     * Uses the same locale preference and fallback as getAreaName, applied to the country names.
     */
    public String getCountryName() {
        if (LocaleManager.isEnglish()) {
            if (!TextUtils.isEmpty(enCountryName)) {
                return enCountryName;
            }
            return localizedCountryName;
        }
        if (TextUtils.isEmpty(localizedCountryName)) {
            return enCountryName;
        }
        return localizedCountryName;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public String getEnAreaName() {
        return enAreaName;
    }

    public String getEnCityName() {
        return enCityName;
    }

    public String getEnCountryName() {
        return enCountryName;
    }

    public String getEnParentCityName() {
        return enParentCityName;
    }

    public String getEnRegionName() {
        return enRegionName;
    }

    public List<Indices> getIndices() {
        return indices;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocalParentCityName() {
        return localParentCityName;
    }

    public String getLocalizedAreaName() {
        return localizedAreaName;
    }

    public String getLocalizedCityName() {
        return localizedCityName;
    }

    public String getLocalizedCountryName() {
        return localizedCountryName;
    }

    public String getLocalizedRegionName() {
        return localizedRegionName;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<OneDayWeather> getM10DayWeather() {
        return m10DayWeather;
    }

    public List<OneHoursWeather> getM24HoursWeather() {
        return m24HoursWeather;
    }

    /**
     * Tries both parent city names before falling back to the area names. Within each pair, the
     * locale's preferred language comes first, e.g. a non-English locale with only enAreaName set
     * gets enAreaName.
     */
    public String getParentCityName() {
        if (LocaleManager.isEnglish()) {
            if (!TextUtils.isEmpty(enParentCityName)) {
                return enParentCityName;
            }
            if (!TextUtils.isEmpty(localParentCityName)) {
                return localParentCityName;
            }
            if (!TextUtils.isEmpty(enAreaName)) {
                return enAreaName;
            }
            return localizedAreaName;
        }
        if (!TextUtils.isEmpty(localParentCityName)) {
            return localParentCityName;
        }
        if (!TextUtils.isEmpty(enParentCityName)) {
            return enParentCityName;
        }
        if (!TextUtils.isEmpty(localizedAreaName)) {
            return localizedAreaName;
        }
        return enAreaName;
    }

    /**
     * Uses the same locale preference and fallback as getAreaName, applied to the region names.
     */
    public String getRegionName() {
        if (LocaleManager.isEnglish()) {
            if (!TextUtils.isEmpty(enRegionName)) {
                return enRegionName;
            }
            return localizedRegionName;
        }
        if (TextUtils.isEmpty(localizedRegionName)) {
            return enRegionName;
        }
        return localizedRegionName;
    }

    /**
     * Prefers cityKeyAccu; cityKey is used only when cityKeyAccu is null or empty.
     */
    public String getRequestWeatherKey() {
        if (TextUtils.isEmpty(cityKeyAccu)) {
            return cityKey;
        } else {
            return cityKeyAccu;
        }
    }

    public String getSelectCityName() {
        return selectCityName;
    }

    public float getTimeOffset() {
        return timeOffset;
    }

    public TimeZone getTimeZone() {
        // A cached zone is returned as is, even if the offset or name has changed since it was
        // built.
        if (timeZone != null) {
            return timeZone;
        }
        // Both a zone name and a real offset are required to build the zone from the stored
        // values.
        if (!TextUtils.isEmpty(timeZoneName) && timeOffset != -100) {
            timeZone = TimeZone.getTimeZone(timeZoneName);
            // Hours are converted to milliseconds, e.g. 8 becomes 28,800,000, and compared with
            // the named zone's offset at this moment, which includes any daylight saving.
            float offsetFromAcc = timeOffset * 3600f * 1000f;
            int offsetFromApi = timeZone.getOffset(System.currentTimeMillis());
            // 时区名与偏移量不一致时，改用GMT偏移时区
            if (offsetFromAcc != offsetFromApi) {
                timeZone = null;
            }
            if (timeZone == null) {
                // The formatter prints in the device's default zone, so subtracting that zone's
                // raw offset leaves the absolute offset as clock time. For example, 5.5 hours is
                // 19,800,000 ms, which prints as "05:30" and gives "GMT+05:30". The sign is taken
                // from timeOffset separately.
                String s = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format((float) Math.abs(timeOffset) * 3600f * 1000f - TimeZone.getDefault().getRawOffset());
                timeZone = TimeZone.getTimeZone("GMT" + (timeOffset >= 0 ? "+" : "-") + s);
            }
        }
        // This is reached when the name or offset is missing. It uses the zone id that
        // DateFormatter derives from the first hourly entry's ISO 8601 time.
        if (timeZone == null && ListUtils.size(m24HoursWeather) > 0) {
            String time = m24HoursWeather.get(0).getIso8601Time();
            String timeZoneId = DateFormatter.getTimeZoneId(time);
            timeZone = TimeZone.getTimeZone(timeZoneId);
        }
        // The last fallback, so the method never returns null.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * With no 10-day forecast or with only one day, every time counts as daytime. Otherwise the
     * time must lie strictly between sunrise and sunset of the first or second day, so it must use
     * the same unit as getSunRise() and getSunSet().
     */
    public boolean isDayTime(long time) {
        if (m10DayWeather == null || m10DayWeather.size() <= 1) {
            return true;
        }
        return (time > m10DayWeather.get(0).getSunRise() && time < m10DayWeather.get(0).getSunSet())
                || (time > m10DayWeather.get(1).getSunRise() && time < m10DayWeather.get(1).getSunSet());
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isLocation() {
        return isLocation;
    }

    /**
     * Afterwards the weather getters return null and the next getTimeZone() call builds the zone
     * again. Names, keys, coordinates and the offset are kept.
     */
    public void reset() { // 重置天气数据
        timeZone = null;
        currentWeather = null;
        m24HoursWeather = null;
        m10DayWeather = null;
        indices = null;
        alerts = null;
        mAirQuality = null;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    /**
     * A null value is ignored, so an earlier air quality value survives an update that brought
     * none.
     */
    public void setAirQuality(AirQuality mAirQuality) {
        if (mAirQuality == null) {
            return;
        }
        this.mAirQuality = mAirQuality;
    }

    /**
     * Stores the given list itself and removes, in place, each alert whose end time is at or
     * before the city's current time. The list must therefore support Iterator.remove, and a null
     * list is stored as null.
     */
    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
        if (alerts != null) {
            Iterator<Alert> iterator = alerts.iterator();
            while (iterator.hasNext()) {
                Alert alert = iterator.next();
                if(DateFormatter.getCurrentTime(this)>=alert.getEndTime()){
                    iterator.remove();
                }
            }
        }
    }

    public void setAnalysisCityName(String analysisCityName) {
        this.analysisCityName = analysisCityName;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    public void setCityKeyAccu(String cityKeyAccu) {
        this.cityKeyAccu = cityKeyAccu;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * A null value is ignored and the previous current weather is kept.
     */
    public void setCurrentWeather(CurrentWeather currentWeather) {
        if (currentWeather == null) {
            return;
        }
        this.currentWeather = currentWeather;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setEnAreaName(String enAreaName) {
        this.enAreaName = enAreaName;
    }

    public void setEnCityName(String enCityName) {
        this.enCityName = enCityName;
    }

    public void setEnCountryName(String enCountryName) {
        this.enCountryName = enCountryName;
    }

    public void setEnParentCityName(String enParentCityName) {
        this.enParentCityName = enParentCityName;
    }

    public void setEnRegionName(String enRegionName) {
        this.enRegionName = enRegionName;
    }

    /**
     * A list that ListUtils.size reports as size zero is ignored, so the previous indices stay.
     */
    public void setIndices(List<Indices> indices) {
        if (ListUtils.size(indices) == 0) {
            return;
        }
        this.indices = indices;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocalParentCityName(String localParentCityName) {
        this.localParentCityName = localParentCityName;
    }

    public void setLocalizedAreaName(String localizedAreaName) {
        this.localizedAreaName = localizedAreaName;
    }

    public void setLocalizedCityName(String localizedCityName) {
        this.localizedCityName = localizedCityName;
    }

    public void setLocalizedCountryName(String localizedCountryName) {
        this.localizedCountryName = localizedCountryName;
    }

    public void setLocalizedRegionName(String localizedRegionName) {
        this.localizedRegionName = localizedRegionName;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * A non-empty list replaces the forecast and is trimmed at once by modify10DayWeather. That
     * trimming changes the caller's list in place, so the list must be modifiable.
     */
    public void setM10DayWeather(List<OneDayWeather> m10DayWeather) {
        if (ListUtils.size(m10DayWeather) == 0) {
            return;
        }
        this.m10DayWeather = m10DayWeather;
        modify10DayWeather();
    }

    /**
     * An empty list is ignored and the previous hourly data is kept. The list is stored without
     * trimming.
     */
    public void setM24HoursWeather(List<OneHoursWeather> m24HoursWeather) {
        if (ListUtils.size(m24HoursWeather) == 0) {
            return;
        }
        this.m24HoursWeather = m24HoursWeather;
    }

    private void modify10DayWeather() {
        if (m10DayWeather == null || m10DayWeather.isEmpty()) {
            return;
        }
        // 直接删除今日之前的数据，并保留首项的天气提示
        String weatherTip = m10DayWeather.get(0).getWeatherTip();
        OneDayWeather todayWeather = null; // 今日天气
        // The loop does not stop at the first match, so if several entries count as today, the
        // last one is used.
        for (OneDayWeather oneDay : m10DayWeather) {
            if (DateFormatter.isToday(oneDay.getDate(), this)) {
                todayWeather = oneDay;
            }
        }
        boolean hasToday = todayWeather != null;
        if (hasToday) {
            int indexOfToDay = m10DayWeather.indexOf(todayWeather);
            // Trims only when today sits at index 1 to 8. For example, with 10 days and today at
            // index 2, the first two entries are removed and 8 remain. With today at index 0, or
            // at index 9 or later, the list stays as it is.
            if (indexOfToDay > 0 && indexOfToDay < 9) {
                List<OneDayWeather> subList = m10DayWeather.subList(0, indexOfToDay);
                // Clearing the subList view removes those entries from m10DayWeather itself.
                subList.clear();
            }
        }
        // The tip read from the old first entry before trimming is placed on the new first entry.
        // When nothing was trimmed, it is simply written back.
        if (ListUtils.size(m10DayWeather) > 0) {
            m10DayWeather.get(0).setWeatherTip(weatherTip);
        }
    }

    private void modify24HoursWeather() {
        if (ListUtils.size(m24HoursWeather) > 0) {
            OneHoursWeather oneHoursWeather = m24HoursWeather.get(0);
            long cityCurrentTime = DateFormatter.getCurrentTime(this);
            if (Logger.isEnabled) {
                Logger.log("CityLog", "小时天气首项 = " + (oneHoursWeather.getDate() / 1000 / 3600));
                Logger.log("CityLog", "城市当前小时 = " + (cityCurrentTime / 1000 / 3600));
            }
            if (oneHoursWeather.getDate() / 1000 / 3600 < cityCurrentTime / 1000 / 3600) {
                Logger.log("CityLog", "去掉小时天气第一个数据");
                m24HoursWeather.remove(0);
            } else {
                Logger.log("CityLog", "小时天气不处理");
            }
        }
    }

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public void setTimeOffset(float timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    /**
     * Lists the keys, names, offset, coordinates and weather lists, but not alerts, indices, air
     * quality, the flags or the time zone.
     */
    @Override
    public String toString() {
        return "City{" +
                "cityKey='" + cityKey + '\'' +
                ", localizedCityName='" + localizedCityName + '\'' +
                ", enCityName='" + enCityName + '\'' +
                ", localizedRegionName='" + localizedRegionName + '\'' +
                ", enRegionName='" + enRegionName + '\'' +
                ", localizedCountryName='" + localizedCountryName + '\'' +
                ", enCountryName='" + enCountryName + '\'' +
                ", localizedAreaName='" + localizedAreaName + '\'' +
                ", enAreaName='" + enAreaName + '\'' +
                ", timeOffset=" + timeOffset +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localParentCityName='" + localParentCityName + '\'' +
                ", enParentCityName='" + enParentCityName + '\'' +
                ", m10DayWeather=" + m10DayWeather +
                ", m24HoursWeather=" + m24HoursWeather +
                ", currentWeather=" + currentWeather +
                '}';
    }

    /**
     * Two cities match only when their isLocation flags agree and both have the same non-empty
     * cityKey. Cities with empty keys are unequal unless they are the same object, and cityKeyAccu
     * and the names are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        City city = (City) o;
        if (this.isLocation() != city.isLocation()) {
            return false;
        }
        if (TextUtils.isEmpty(this.getCityKey()) || TextUtils.isEmpty(((City) o).getCityKey())) {
            return false;
        }
        return getCityKey().equals(city.getCityKey());
    }

}
