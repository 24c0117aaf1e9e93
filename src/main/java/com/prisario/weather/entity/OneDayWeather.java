/*
 * Holds one forecast day: the date and sun and moon times, min and max temperatures and feel
 * temperatures, air quality and UV values, a tip, and two DayNightWeather halves for day and
 * evening. It extends the shared fields, so a day carries its own wind and precipitation values
 * beside those of its halves. Fields are plain accessors with no checks, apart from the creation
 * time taken when the object is built.
 */
package com.prisario.weather.entity;

/**
 * date and the sun and moon times are in epoch milliseconds.
 */
public class OneDayWeather extends BaseWeather {
    private static final long serialVersionUID = 1L;

    /**
     * date and iso8601Time both describe the day and are set separately; nothing checks that they
     * agree.
     */
    private long date;
    private String iso8601Time;
    /**
     * A time left unset reads 0, which as epoch milliseconds is the start of 1970, so a 0 here
     * cannot be told apart from that instant.
     */
    private long sunRise;
    private long sunSet;
    private long moonRise;
    private long moonSet;
    private String moonPhaseDescribe;
    /**
     * Min and max are stored as given; nothing checks that minTemperature is at most
     * maxTemperature.
     */
    private double minTemperature;
    private double maxTemperature;
    private double minFeelTemperature;
    private double maxFeelTemperature;
    /**
     * An int score beside its text category, set separately; the category is not derived from the
     * number.
     */
    private int airQuality;
    private String airQualityCategory;
    /**
     * Three UV values kept independently: an index value, a level value and a category string.
     */
    private int uVIndexValue;
    private int uVILevelValue;
    private String uVIndexCategory;
    private String weatherTip;
    /**
     * Both halves stay null until set, and setting one stores the reference passed in, so the
     * caller and this day share that object.
     */
    private DayNightWeather daytimeWeather;
    private DayNightWeather eveningWeather;
    /**
     * Starts false and changes only through setRefreshWeather.
     */
    private boolean refreshWeather;
    /**
     * Creation time. It is never set; callers compare it to tell a newly built list from the one
     * already shown.
     */
    private long createTimeMillis = System.currentTimeMillis();

    public int getAirQuality() {
        return airQuality;
    }

    public String getAirQualityCategory() {
        return airQualityCategory;
    }

    /**
     * Returns the wall-clock milliseconds captured at construction; two days built in the same
     * millisecond return equal values.
     */
    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public long getDate() {
        return date;
    }

    public DayNightWeather getDaytimeWeather() {
        return daytimeWeather;
    }

    public DayNightWeather getEveningWeather() {
        return eveningWeather;
    }

    public String getIso8601Time() {
        return iso8601Time;
    }

    public double getMaxFeelTemperature() {
        return maxFeelTemperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinFeelTemperature() {
        return minFeelTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public String getMoonPhaseDescribe() {
        return moonPhaseDescribe;
    }

    public long getMoonRise() {
        return moonRise;
    }

    public long getMoonSet() {
        return moonSet;
    }

    public long getSunRise() {
        return sunRise;
    }

    public long getSunSet() {
        return sunSet;
    }

    public int getUVILevelValue() {
        return uVILevelValue;
    }

    public String getUVIndexCategory() {
        return uVIndexCategory;
    }

    public int getUVIndexValue() {
        return uVIndexValue;
    }

    public String getWeatherTip() {
        return weatherTip;
    }

    public boolean isRefreshWeather() {
        return refreshWeather;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public void setAirQualityCategory(String airQualityCategory) {
        this.airQualityCategory = airQualityCategory;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDaytimeWeather(DayNightWeather daytimeWeather) {
        this.daytimeWeather = daytimeWeather;
    }

    public void setEveningWeather(DayNightWeather eveningWeather) {
        this.eveningWeather = eveningWeather;
    }

    public void setIso8601Time(String iso8601Time) {
        this.iso8601Time = iso8601Time;
    }

    public void setMaxFeelTemperature(double maxFeelTemperature) {
        this.maxFeelTemperature = maxFeelTemperature;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinFeelTemperature(double minFeelTemperature) {
        this.minFeelTemperature = minFeelTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMoonPhaseDescribe(String moonPhaseDescribe) {
        this.moonPhaseDescribe = moonPhaseDescribe;
    }

    public void setMoonRise(long moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(long moonSet) {
        this.moonSet = moonSet;
    }

    public void setRefreshWeather(boolean refreshWeather) {
        this.refreshWeather = refreshWeather;
    }

    public void setSunRise(long sunRise) {
        this.sunRise = sunRise;
    }

    public void setSunSet(long sunSet) {
        this.sunSet = sunSet;
    }

    public void setUVILevelValue(int uVILevelValue) {
        this.uVILevelValue = uVILevelValue;
    }

    public void setUVIndexCategory(String uVIndexCategory) {
        this.uVIndexCategory = uVIndexCategory;
    }

    public void setUVIndexValue(int uVIndexValue) {
        this.uVIndexValue = uVIndexValue;
    }

    public void setWeatherTip(String weatherTip) {
        this.weatherTip = weatherTip;
    }
}
