/*
 * Adds a single snowfall amount, a double starting at 0, to the current weather fields.
 */
package com.prisario.weather.entity;

/**
 * Current weather from the WeatherBit source.
 */
public class CurrentWeatherBit extends CurrentWeather {
    private static final long serialVersionUID = 1L;

    private double snowfall;

    public double getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(double snowfall) {
        this.snowfall = snowfall;
    }
}
