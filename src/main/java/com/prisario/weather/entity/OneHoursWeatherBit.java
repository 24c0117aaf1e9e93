/*
 * Adds a daytime flag and an integer pressure to the shared hour fields for WeatherBit hours. Both
 * are false or 0 until set.
 */
package com.prisario.weather.entity;

/**
 * One hour from the WeatherBit source.
 */
public class OneHoursWeatherBit extends OneHoursWeather {
    private static final long serialVersionUID = 1L;

    private boolean daytime;
    private int pressure;

    public int getPressure() {
        return pressure;
    }

    public boolean isDaytime() {
        return daytime;
    }

    public void setDaytime(boolean daytime) {
        this.daytime = daytime;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }
}
