/*
 * Holds the current-conditions part of a One Call result, next to the day and hour items in
 * OpenWeatherEntity. The weather id and description come from OpenWeatherItem. Values pass through
 * the setters unchanged, so any unit conversion must happen before the setters are called.
 */
package com.prisario.weather.entity.openweather;

/**
 * Times are in epoch milliseconds and visibility in kilometres.
 */
public class OpenWeatherCurrent extends OpenWeatherItem {
    private static final long serialVersionUID = 1L;

    private long dt;
    /**
     * sunrise and sunset are plain longs. Nothing checks that sunrise comes before sunset or that
     * either falls on the day given by dt.
     */
    private long sunrise;
    private long sunset;
    private double temp;
    private double feels_like;
    private int pressure;
    private int humidity;
    private double dew_point;
    /**
     * uvi is an int, so a fractional index must be rounded or truncated by the caller. A cast
     * turns 6.8 into 6.
     */
    private int uvi;
    private int clouds;
    /**
     * visibility, wind_speed and wind_deg are doubles stored as given. wind_deg is not wrapped
     * into 0..360.
     */
    private double visibility;
    private double wind_speed;
    private double wind_deg;

    public int getClouds() {
        return clouds;
    }

    public double getDew_point() {
        return dew_point;
    }

    public long getDt() {
        return dt;
    }

    public double getFeels_like() {
        return feels_like;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public double getTemp() {
        return temp;
    }

    public int getUvi() {
        return uvi;
    }

    public double getVisibility() {
        return visibility;
    }

    public double getWind_deg() {
        return wind_deg;
    }

    public double getWind_speed() {
        return wind_speed;
    }

    public void setClouds(int clouds) {
        this.clouds = clouds;
    }

    public void setDew_point(double dew_point) {
        this.dew_point = dew_point;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setFeels_like(double feels_like) {
        this.feels_like = feels_like;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWind_deg(double wind_deg) {
        this.wind_deg = wind_deg;
    }

    public void setWind_speed(double wind_speed) {
        this.wind_speed = wind_speed;
    }
}
