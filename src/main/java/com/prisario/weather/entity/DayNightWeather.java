/*
 * Holds the forecast for half of one day: short and long descriptions, rain, snow and ice
 * probabilities and amounts, and cloud cover, on top of the shared fields. The half is passed to
 * the constructor, stored in a final field and read through isDayTime; there is no no-argument
 * constructor.
 */
package com.prisario.weather.entity;

/**
 * The day or night half of one forecast day; which half is fixed at construction.
 */
public class DayNightWeather extends BaseWeather {
    private static final long serialVersionUID = 1L;

    /**
     * The short and long descriptions are independent strings; either may stay null.
     */
    private String weatherDescribe;
    private String weatherDescribeLong;
    /**
     * These three probabilities sit beside the inherited precipitationProbability and are not
     * combined into it.
     */
    private int rainProbability;
    private int snowProbability;
    private int iceProbability;
    /**
     * Amounts are doubles starting at 0 until set, and nothing sums them into the inherited
     * precipitation.
     */
    private double rainfall;
    private double snowfall;
    private double icefall;
    private int cloudCover;

    /**
     * Final, so a half cannot be switched after construction; a caller needing the other half
     * builds a new object.
     */
    private final boolean isDay;

    public DayNightWeather(boolean isDay) {
        this.isDay = isDay;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public double getIcefall() {
        return icefall;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public double getRainfall() {
        return rainfall;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public String getWeatherDescribe() {
        return weatherDescribe;
    }

    public String getWeatherDescribeLong() {
        return weatherDescribeLong;
    }

    public boolean isDayTime() {
        return isDay;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public void setIcefall(double icefall) {
        this.icefall = icefall;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setRainfall(double rainfall) {
        this.rainfall = rainfall;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setWeatherDescribe(String weatherDescribe) {
        this.weatherDescribe = weatherDescribe;
    }

    public void setWeatherDescribeLong(String weatherDescribeLong) {
        this.weatherDescribeLong = weatherDescribeLong;
    }
}
