/*
 * Holds the daily readings that the WeatherBit path adds on top of OneDayWeather. Each value is a
 * plain field behind one getter and one setter, and nothing links one field to another. The code
 * that fills an instance therefore decides units and ranges.
 */
package com.prisario.weather.entity;

/**
 * One day from the WeatherBit source.
 */
public class OneDayWeatherBit extends OneDayWeather {
    private static final long serialVersionUID = 1L;

    /**
     * moon_phase and moonPhaseNumber are two separate doubles, and setting one leaves the other
     * unchanged. Code that reads both must fill both.
     */
    private double moon_phase;
    private double moonPhaseNumber;
    /**
     * Numeric fields start at 0 until they are set, so an unset reading cannot be told apart from
     * a real zero.
     */
    private int relativeHumidity;
    private int pressure;
    private double dewPoint;
    private double visibility;
    private int cloudCover;
    /**
     * snowfall is a double stored exactly as given; no range or sign is checked.
     */
    private double snowfall;

    public int getCloudCover() {
        return cloudCover;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getMoonPhaseNumber() {
        return moonPhaseNumber;
    }

    public double getMoon_phase() {
        return moon_phase;
    }

    public int getPressure() {
        return pressure;
    }

    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    public double getSnowfall() {
        return snowfall;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setMoonPhaseNumber(double moonPhaseNumber) {
        this.moonPhaseNumber = moonPhaseNumber;
    }

    public void setMoon_phase(double moon_phase) {
        this.moon_phase = moon_phase;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }
}
