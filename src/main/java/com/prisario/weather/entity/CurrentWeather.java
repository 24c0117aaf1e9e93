/*
 * Extends the shared wind and precipitation fields with the readings of one current observation:
 * temperatures, humidity, UV, visibility, cloud cover, ceiling, pressure, past-24-hour summaries
 * and a day flag. It adds no logic; every field is set and read unchanged, so values arrive in
 * whatever units the code that fills it uses.
 */
package com.prisario.weather.entity;

public class CurrentWeather extends BaseWeather {
    /**
     * Declared again because each serializable class carries its own version id; the one in
     * BaseWeather does not cover the fields added below.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three temperatures and dewPoint are doubles kept as set; no conversion between units
     * happens here.
     */
    private double temperature;
    private double feelTemperature;
    private double wetBulbTemperature;
    private double dewPoint;
    /**
     * Both humidity values are ints stored without a range check.
     */
    private int relativeHumidity;
    private int indoorRelativeHumidity;
    /**
     * uVIndexValue and uVIndexCategory are set separately, so the category is not derived from the
     * number.
     */
    private int uVIndexValue;
    private String uVIndexCategory;
    private double visibility;
    private int cloudCover;
    private double ceiling;
    /**
     * An int, while ceiling and visibility are doubles; all three start at zero until set.
     */
    private int pressure;
    /**
     * The past-24-hour values start at 0, which cannot be told apart from a real reading of 0.
     */
    private double past24HoursRainSummary;
    private double past24HoursMaxTemp;
    private double past24HoursMinTemp;
    /**
     * False until setDaytime(true) runs; the getter is named isDaytime per the boolean bean
     * convention.
     */
    private boolean daytime;

    public double getCeiling() {
        return ceiling;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getFeelTemperature() {
        return feelTemperature;
    }

    public int getIndoorRelativeHumidity() {
        return indoorRelativeHumidity;
    }

    public double getPast24HoursMaxTemp() {
        return past24HoursMaxTemp;
    }

    public double getPast24HoursMinTemp() {
        return past24HoursMinTemp;
    }

    public double getPast24HoursRainSummary() {
        return past24HoursRainSummary;
    }

    public int getPressure() {
        return pressure;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getUVIndexCategory() {
        return uVIndexCategory;
    }

    public int getUVIndexValue() {
        return uVIndexValue;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public boolean isDaytime() {
        return daytime;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setFeelTemperature(double feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
    }

    public void setPast24HoursMaxTemp(double past24HoursMaxTemp) {
        this.past24HoursMaxTemp = past24HoursMaxTemp;
    }

    public void setPast24HoursMinTemp(double past24HoursMinTemp) {
        this.past24HoursMinTemp = past24HoursMinTemp;
    }

    public void setPast24HoursRainSummary(double past24HoursRainSummary) {
        this.past24HoursRainSummary = past24HoursRainSummary;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setUVIndexCategory(String uVIndexCategory) {
        this.uVIndexCategory = uVIndexCategory;
    }

    public void setUVIndexValue(int uVIndexValue) {
        this.uVIndexValue = uVIndexValue;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }
}
