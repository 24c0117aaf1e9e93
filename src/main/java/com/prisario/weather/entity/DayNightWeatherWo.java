/*
 * Adds to a day or night half the readings kept in floats and ints: feels-like, dew point, heat
 * index, wind chill, visibility, humidity, pressure and seven chance values. The constructor only
 * forwards the half flag, and the added fields are plain accessors that start at 0.
 */
package com.prisario.weather.entity;

/**
 * Half of a World Weather Online day, with the readings of the hour chosen for it.
 */
public class DayNightWeatherWo extends DayNightWeather {
    private static final long serialVersionUID = 1L;

    /**
     * Temperatures here are floats, unlike the double temperatures elsewhere in this package, so a
     * caller mixing them widens float to double.
     */
    private float feelsLikeC;
    private float dewPointC;
    private float heatIndexC;
    private float windChillC;
    /**
     * A float, while CurrentWeather keeps visibility as a double; the two classes share no field
     * for it.
     */
    private float visibility;
    /**
     * Humidity and pressure are ints stored as given, with no range check.
     */
    private int humidity;
    private int pressure;
    /**
     * Seven chance values; rain, snow and ice chances come from the inherited probability fields
     * instead, so no chanceofrain or chanceofsnow is declared here.
     */
    private int chanceoffrost;
    private int chanceofthunder;
    private int chanceoffog;
    private int chanceofwindy;
    private int chanceofovercast;
    private int chanceofsunshine;
    private int chanceofhightemp;

    /**
     * Forwards the half flag to DayNightWeather, whose final field needs it at construction; the
     * parent has no no-argument constructor, so this call is required.
     */
    public DayNightWeatherWo(boolean isDay) {
        super(isDay);
    }

    public int getChanceoffog() {
        return chanceoffog;
    }

    public int getChanceoffrost() {
        return chanceoffrost;
    }

    public int getChanceofhightemp() {
        return chanceofhightemp;
    }

    public int getChanceofovercast() {
        return chanceofovercast;
    }

    public int getChanceofsunshine() {
        return chanceofsunshine;
    }

    public int getChanceofthunder() {
        return chanceofthunder;
    }

    public int getChanceofwindy() {
        return chanceofwindy;
    }

    public float getDewPointC() {
        return dewPointC;
    }

    public float getFeelsLikeC() {
        return feelsLikeC;
    }

    public float getHeatIndexC() {
        return heatIndexC;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public float getVisibility() {
        return visibility;
    }

    public float getWindChillC() {
        return windChillC;
    }

    public void setChanceoffog(int chanceoffog) {
        this.chanceoffog = chanceoffog;
    }

    public void setChanceoffrost(int chanceoffrost) {
        this.chanceoffrost = chanceoffrost;
    }

    public void setChanceofhightemp(int chanceofhightemp) {
        this.chanceofhightemp = chanceofhightemp;
    }

    public void setChanceofovercast(int chanceofovercast) {
        this.chanceofovercast = chanceofovercast;
    }

    public void setChanceofsunshine(int chanceofsunshine) {
        this.chanceofsunshine = chanceofsunshine;
    }

    public void setChanceofthunder(int chanceofthunder) {
        this.chanceofthunder = chanceofthunder;
    }

    public void setChanceofwindy(int chanceofwindy) {
        this.chanceofwindy = chanceofwindy;
    }

    public void setDewPointC(float dewPointC) {
        this.dewPointC = dewPointC;
    }

    public void setFeelsLikeC(float feelsLikeC) {
        this.feelsLikeC = feelsLikeC;
    }

    public void setHeatIndexC(float heatIndexC) {
        this.heatIndexC = heatIndexC;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setVisibility(float visibility) {
        this.visibility = visibility;
    }

    public void setWindChillC(float windChillC) {
        this.windChillC = windChillC;
    }
}
