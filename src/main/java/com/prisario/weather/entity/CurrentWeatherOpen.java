package com.prisario.weather.entity;

/**
 * Current weather from the OpenWeather source. It adds no fields; the type names the source.
 */
public class CurrentWeatherOpen extends CurrentWeather {
    private static final long serialVersionUID = 1L;
}
