/*
 * Extends the current weather fields with a heat index, a wind chill, a precipitation amount and
 * nine chance values. It adds no logic: each field is set and read unchanged, and a value whose
 * setter never runs stays 0.
 */
package com.prisario.weather.entity;

/**
 * Current weather from the World Weather Online source, with the extra readings of the current
 * hour.
 */
public class CurrentWeatherWo extends CurrentWeather {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as floats, unlike the doubles inherited from CurrentWeather, so a caller mixing them
     * widens the float to double.
     */
    private float heatIndexC;
    private float windChillC;
    /**
     * precipMM is separate from the inherited precipitation double; nothing here copies one into
     * the other, so which one a screen reads decides what it shows.
     */
    private float precipMM;
    /**
     * The nine chance values are ints with no range check, and chanceofrain is kept apart from the
     * inherited precipitationProbability; neither is derived from the other.
     */
    private int chanceofrain;
    private int chanceofsnow;
    private int chanceoffrost;
    private int chanceofthunder;
    private int chanceoffog;
    private int chanceofwindy;
    private int chanceofovercast;
    private int chanceofsunshine;
    private int chanceofhightemp;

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

    public int getChanceofrain() {
        return chanceofrain;
    }

    public int getChanceofsnow() {
        return chanceofsnow;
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

    public float getHeatIndexC() {
        return heatIndexC;
    }

    public float getPrecipMM() {
        return precipMM;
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

    public void setChanceofrain(int chanceofrain) {
        this.chanceofrain = chanceofrain;
    }

    public void setChanceofsnow(int chanceofsnow) {
        this.chanceofsnow = chanceofsnow;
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

    public void setHeatIndexC(float heatIndexC) {
        this.heatIndexC = heatIndexC;
    }

    public void setPrecipMM(float precipMM) {
        this.precipMM = precipMM;
    }

    public void setWindChillC(float windChillC) {
        this.windChillC = windChillC;
    }
}
