/*
 * Extends the shared hour fields with values that only the World Weather Online hour carries. Each
 * is a plain field behind a getter and setter, with no checks and no conversion.
 */
package com.prisario.weather.entity;

/**
 * One hour from the World Weather Online source.
 */
public class OneHoursWeatherWo extends OneHoursWeather {
    private static final long serialVersionUID = 1L;

    /**
     * daytime and pressure repeat the fields of the other hour types but are declared in this
     * class, not in OneHoursWeather.
     */
    private boolean daytime;
    private int pressure;
    /**
     * heatIndexC and windChillC are floats, while the inherited temperature fields are doubles. A
     * double must be cast to store here, and 21.123456789 becomes about 21.123457.
     */
    private float heatIndexC;
    private float windChillC;
    /**
     * The seven chance fields are ints with no range check. Any int given is stored as is, and
     * each one is 0 until set.
     */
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

    public int getPressure() {
        return pressure;
    }

    public float getWindChillC() {
        return windChillC;
    }

    public boolean isDaytime() {
        return daytime;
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

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public void setHeatIndexC(float heatIndexC) {
        this.heatIndexC = heatIndexC;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setWindChillC(float windChillC) {
        this.windChillC = windChillC;
    }
}
